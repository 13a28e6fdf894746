/*
 * Runs downloads requested by start intents, of two kinds. Course videos are requested with
 * DOWN_ALL_VIDEO or DOWN_VIDEO plus a course id and position. TPO packages are requested when
 * neither flag is set, with the position as the key into the manager's TPO map. Video jobs wait in
 * their course's downing list, and the first waiting job starts whenever one finishes, fails or is
 * refused. TPO jobs go through tpoDownQueue: after three, new ones wait with status 2, and a freed
 * slot starts the job at index 2. The listener finishes each job, unzips TPO packages, and stops
 * the service once the provider has nothing queued.
 */
package cn.dalsalia.com.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassVideo;
import cn.dalsalia.com.toefl.domain.CourseDirectoryAllData;
import cn.dalsalia.com.toefl.domain.TpoEntity;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.UnZipAsyncTask;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;
import cn.dalsalia.com.toefl.utils.down.DownloadJobListener;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;
import cn.dalsalia.com.toefl.utils.down.DownloadProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {

	private static final String THIS_FILE = "DownloadService";

	public static final String DOWN_ENTRY_ID = "down_tpo_id";

	public static final String DOWN_COURSE_ID = "down_course_id";

	public static final String DOWN_ALL_VIDEO = "down_all_video";

	public static final String DOWN_VIDEO = "dwon_video";
	
	public static final String DOWN_ALL_MP = "down_all_mp";

	private static final String SERVICE_TOKEN = "YOUR_SERVICE_TOKEN";

	private DownloadManager mDownloadManager;

	private DownloadProvider mDownloadProvider;

	private LogHelper logHelper;

	private ToeflDBAdapter dbAdapter;

	/**
	 * Set only on a TPO request, and read afterwards by the listener and by addToDownloadQueue.
	 */
	private Map<String, DownloadJob> downMap;

	/**
	 * TPO jobs in request order; the first three entries are the ones allowed to run.
	 */
	private List<DownloadJob> tpoDownQueue;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only by start intents.
		return null;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate() {
		super.onCreate();
		mDownloadManager = ToeflEduApplication.getInstance()
				.getDownloadManager();
		mDownloadProvider = mDownloadManager.getProvider();
		logHelper = LogHelper.getInstance();
		dbAdapter = ToeflDBAdapter.getInstance(this);
		tpoDownQueue = new ArrayList<>();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		DownloadJob entry = null;
		// A null intent does nothing.
		if (intent != null) {
			int tpoPosition = intent.getIntExtra(DOWN_ENTRY_ID, 0);
			int courseId = intent.getIntExtra(DOWN_COURSE_ID, 0);
			boolean isDownAllVideo = intent.getBooleanExtra(DOWN_ALL_VIDEO,
					false);
			boolean isDownVideo = intent.getBooleanExtra(DOWN_VIDEO, false);
			if (isDownAllVideo || isDownVideo) {
				CourseDirectoryAllData allData = mDownloadProvider
						.getDirectoryData(courseId);
				// Download all: every job whose video status is not 4 gets status 5 and joins the
				// course's waiting list. Then the first waiting job is started, unless the course
				// already had waiting jobs.
				if (!isDownVideo) {
					List<DownloadJob> allJobs = allData.getDownloadJobs();
					List<DownloadJob> allWaitJobs = allData.getDowningJobs();
					boolean hadWaitingJobs = allWaitJobs.size() > 0;
					for (int i = 0; i < allJobs.size(); i++) {
						DownloadJob downloadJob = allJobs.get(i);
						ClassVideo questionEntity = downloadJob
								.getmDownEntry().getVideoEntity();
						if (questionEntity.getStatus() != 4
								&& !allWaitJobs.contains(downloadJob)) {
							downloadJob.setCourseId(courseId);
							questionEntity
									.setStatus(5);
							allWaitJobs.add(downloadJob);
						}
					}
					// With every video downloaded already there is nothing to start.
					if (allWaitJobs.size() == 0) {
						return;
					}
					// If the course already had waiting jobs, one is already being handled, so the
					// new jobs only join the list.
					if (hadWaitingJobs) {
						mDownloadProvider.notifyVideoDownStatusChange();
						return;
					}
					entry = allWaitJobs.get(0);
				} else {
					logHelper.loge(THIS_FILE, "allData" + allData);
					// The position indexes the course's full job list, not the waiting list.
					entry = allData.getDownloadJobs().get(tpoPosition);
					List<DownloadJob> downingJobList = allData.getDowningJobs();

					if (downingJobList.size() > 0) {
						// When another job is active, a new entry waits with status 5. Requesting
						// an entry already in the list removes it: a waiting entry (status 5) goes
						// back to status 3, while any other entry falls through to
						// addToDownloadQueue.
						if (!downingJobList.contains(entry)) {
							entry.getmDownEntry().getVideoEntity()
									.setStatus(5);
							downingJobList.add(entry);
							mDownloadProvider.notifyVideoDownStatusChange();
							return;
						} else {
							downingJobList.remove(entry);
							if (entry.getmDownEntry().getVideoEntity()
									.getStatus() == 5) {
								entry.getmDownEntry()
										.getVideoEntity()
										.setStatus(3);
								mDownloadProvider.notifyVideoDownStatusChange();
								return;
							}
						}
					} else {
						downingJobList.add(entry);
					}
				}
			} else {
				downMap = mDownloadManager.getTpoDownMap();
				entry = downMap.get(tpoPosition + "");
				// A package still marked as waiting for its unzip is refused with a toast.
				if (entry.getmDownEntry().getTpoEntity().isParseWaiting()) {
					Toast.makeText(getApplicationContext(),
							R.string.download_db_store, Toast.LENGTH_LONG)
							.show();
					return;
				}
				// Requesting a queued entry a second time removes it. A waiting entry (status 2)
				// is then dropped from downMap without starting, while a running one falls through
				// to addToDownloadQueue.
				if (tpoDownQueue.size() >= 3) {
					if (!tpoDownQueue.contains(entry)) {
						entry.getmDownEntry()
								.getTpoEntity()
								.setStatus(2);
						tpoDownQueue.add(entry);
						mDownloadProvider.notifyVideoDownStatusChange();
						return;
					} else {
						tpoDownQueue.remove(entry);
						if (entry.getmDownEntry().getTpoEntity().getStatus() == 2) {
							downMap.remove(entry.getmDownEntry()
									.getTpoEntity().getId());
							mDownloadProvider.notifyVideoDownStatusChange();
							return;
						}
					}
				} else {
					if (tpoDownQueue.contains(entry)) {
						tpoDownQueue.remove(entry);
					} else {
						tpoDownQueue.add(entry);
					}
				}
			}
			// Whether the entry starts or pauses depends on the provider's queueDownload result
			// there.
			addToDownloadQueue(entry, courseId);
		}
	}

	private DownloadJobListener mDownloadJobListener = new DownloadJobListener() {

		@Override
		public void downloadStarted() {
		}

		@Override
		public void downloadError(DownloadJob job) {
			if (job.getmDownEntry().getType() == 1) {
				TpoEntity tpoEntity = job.getmDownEntry().getTpoEntity();
				tpoEntity.setStatus(8);
				job.getmDownloadManager().notifyObservers();
				// The database row is deleted by the package path, which buildTpoDownPath has
				// already rewritten to the full URL.
				dbAdapter.delete(tpoEntity.getPackage_path());
				if (tpoDownQueue.contains(job)) {
					tpoDownQueue.remove(job);
				}
				downMap.remove(job.getmDownEntry().getTpoEntity().getId());
				job.pause();
				// Example: with queue [A,B,C,D], a failing A leaves [B,C,D], so D at index 2 is
				// the first waiting job and is started.
				if (tpoDownQueue.size() >= 3) {
					DownloadJob downloadJob = tpoDownQueue.get(2);
					downloadJob.getmDownEntry().getTpoEntity().setWaiting(false);
					addToDownloadQueue(downloadJob, 0);
				}
			} else {
				ClassVideo videoEntity = job.getmDownEntry().getVideoEntity();
				videoEntity.setStatus(8);
				job.getmDownloadManager().notifyObservers();
				dbAdapter.delete(videoEntity.getVideoname());
				job.pause();
				List<DownloadJob> waitingJob = mDownloadProvider
						.getDirectoryData(job.getCourseId()).getDowningJobs();
				if (waitingJob.contains(job)) {
					waitingJob.remove(job);
				}
				// After the failed job leaves the course list, the head of the list is started
				// next.
				if (waitingJob.size() > 0) {
					addToDownloadQueue(waitingJob.get(0), job.getCourseId());
				}
			}
		}

		@Override
		public void downloadEnded(DownloadJob job) {
			if (job.getmDownEntry().getType() == 1) {
				handleTpoComplete(job);
			} else {
				handleVideoComplete(job);
			}
			// The provider is told only after the type-specific handling, and the service stops
			// once no downloads remain queued.
			mDownloadProvider.downloadCompleted(job);
			if (mDownloadProvider.getQueuedDownloads().size() == 0) {
				stopSelf();
			}
		}

		@Override
		public void downloadUnzip(DownloadJob job) {
			logHelper.loge(THIS_FILE, "downloadUnzip");
			TpoEntity tempEntity = job.getmDownEntry().getTpoEntity();
			String rootPath = CommonUtils.getTPOPath(DownloadService.this);
			String zipPath = rootPath + "/" + tempEntity.getSubject();
			// The zip is deleted here, after extraction, and the version and new flags are written
			// to the database before the in-memory flags are reset.
			FileUtils.deleteAssignFile(zipPath + ".zip");
			if (tempEntity.isUpdate()) {
				dbAdapter.updateTpoVersion(tempEntity.getSubject(),
						tempEntity.getTempVersion());
			}
			if (tempEntity.isNew()) {
				dbAdapter.updateTpoNew(tempEntity.getSubject());
			}
			tempEntity.setNew(false);
			tempEntity.setDownloaded(true);
			tempEntity.setParseWaiting(false);
			tempEntity.setUpdate(false);
			job.setUnzip(false);
			downMap.remove(tempEntity.getId());
			tpoDownQueue.remove(job);
			// Frees this job's slot the same way as a failed job, by starting index 2.
			if (tpoDownQueue.size() >= 3) {
				DownloadJob downloadJob = tpoDownQueue.get(2);
				downloadJob.getmDownEntry().getTpoEntity().setWaiting(false);
				addToDownloadQueue(downloadJob, 0);
			}
			mDownloadProvider.notifyVideoDownStatusChange();
			logHelper.loge(THIS_FILE, "通知完成");
		}
	};

	private void handleVideoComplete(DownloadJob job) {
		int courseId = job.getCourseId();
		ClassVideo questionEntity = job.getmDownEntry().getVideoEntity();
		logHelper
				.loge(THIS_FILE, "通知service" + questionEntity.getVideoname()
						+ "下载完成");
		// buildVideoDownPath swapped "mp4" for "temp" in the save path, and this rename and the
		// replaceLast call switch the finished file and the stored path back.
		FileUtils.fileReName(questionEntity.getLocalSavePath(), "temp", "mp4");
		String videoPath = FileUtils.replaceLast(questionEntity.getLocalSavePath(), "temp", "mp4");
		questionEntity.setLocalSavePath(videoPath);
		// Two passes over the file, first with the service token and then with the device id.
		FileUtils.EnDecodeVideo(videoPath, SERVICE_TOKEN);
		FileUtils.EnDecodeVideo(videoPath,
				CommonUtils.getDeviceId(this));
		questionEntity.setStatus(4);

		CourseDirectoryAllData allData = mDownloadProvider
				.getDirectoryData(courseId);
		List<DownloadJob> waitingDownloadJobs = allData.getDowningJobs();
		if (waitingDownloadJobs.contains(job)) {
			waitingDownloadJobs.remove(job);
		}
		// Starting the head of the course's waiting list keeps video downloads moving one after
		// another.
		if (waitingDownloadJobs.size() > 0) {
			DownloadJob downloadJob = waitingDownloadJobs.get(0);
			addToDownloadQueue(downloadJob, courseId);
		}
		mDownloadProvider.notifyVideoDownStatusChange();
		Intent completeIntent = new Intent(
				"cn.dalsalia.com.toefl.video_complete");
		// Listeners of this action receive the full download URL, since buildVideoDownPath stored
		// it in the video name.
		completeIntent.putExtra("video_name", questionEntity.getVideoname());
		sendBroadcast(completeIntent);
	}

	private void handleTpoComplete(DownloadJob job) {
		String tpoName = job.getmDownEntry().getTpoEntity().getSubject();
		logHelper.loge(THIS_FILE, "通知service" + tpoName + "下载完成");
		job.getmDownEntry().getTpoEntity().setParseWaiting(true);
		String unZipPath = job.getmDownEntry().getTpoEntity()
				.getPackage_path();
		job.setUnzip(true);
		mDownloadProvider.notifyVideoDownStatusChange();
		// Keeps the last segment with its slash: a path ending in "/packages_android/tpo1.zip"
		// gives "/tpo1.zip".
		unZipPath = unZipPath.substring(unZipPath.lastIndexOf("/"),
				unZipPath.length());
		logHelper.loge(THIS_FILE, "开始解压" + unZipPath);
		decompressionZipData(unZipPath, job, tpoName);
	}

	private void decompressionZipData(String unZipPath, DownloadJob job,
			String tpoName) {
		try {
			job.getmDownEntry().getTpoEntity()
					.setStatus(5);
			String path = CommonUtils.getTPOPath(this);
			// Source is the TPO root plus "/tpo1.zip" and target is the TPO root plus "/tpo1", cut
			// at the first dot of that name.
			UnZipAsyncTask zipAsyncTask = new UnZipAsyncTask(job, path
					+ unZipPath, path
					+ unZipPath.substring(0, unZipPath.indexOf(".")), this,
					tpoName);
			zipAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addToDownloadQueue(DownloadJob entry, int courseId) {
		// Type 1 is a TPO package and every other type a video; the status (6 or 7) is set before
		// the provider is asked to queue the job.
		int type = entry.getmDownEntry().getType();
		if (type == 1) {
			buildTpoDownPath(entry);
			entry.getmDownEntry().getTpoEntity()
					.setStatus(6);
		} else {
			buildVideoDownPath(entry);
			entry.getmDownEntry().getVideoEntity()
					.setStatus(7);
			entry.setCourseId(courseId);
		}
		// Only an accepted job gets the listener and starts.
		if (mDownloadProvider.queueDownload(entry)) {
			mDownloadProvider.addDownlaod(entry);
			entry.setListener(mDownloadJobListener);
			entry.start();

		} else if (type == 2) {
			entry.getmDownEntry().getVideoEntity()
					.setStatus(3);
			entry.pause();
			List<DownloadJob> waitingJob = mDownloadProvider.getDirectoryData(
					courseId).getDowningJobs();
			waitingJob.remove(entry);
			if (waitingJob.size() > 0) {
				addToDownloadQueue(waitingJob.get(0), courseId);
			}
		} else {
			// A refused TPO package leaves downMap and gives its slot to index 2 of tpoDownQueue.
			downMap.remove(entry.getmDownEntry().getTpoEntity().getId());
			entry.pause();
			if (tpoDownQueue.size() >= 3) {
				DownloadJob downloadJob = tpoDownQueue.get(2);
				downloadJob.getmDownEntry().getTpoEntity().setWaiting(false);
				addToDownloadQueue(downloadJob, 0);
			}
		}
	}

	private void buildVideoDownPath(DownloadJob entry) {
		ClassVideo questionEntity = entry.getmDownEntry().getVideoEntity();
		String rootPath = CommonUtils.getVideoPath(this);
		rootPath = rootPath + "/" + questionEntity.getTpoName();
		File rootFile = new File(rootPath);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}
		String downPath = questionEntity.getVideoname();
		String localfile = questionEntity.getLocalSavePath();
		String urlstr = "";
		// The base URL is added only when it is absent, so repeated calls for one job do not
		// prefix it twice.
		if (downPath.contains(DalsaLiaEduProjectClient.BASE_URL_DOWN_URL)) {
			urlstr = downPath;
		} else {
			urlstr = DalsaLiaEduProjectClient.BASE_URL_DOWN_URL + downPath;
		}
		// String.replace changes every "mp4" in the path, not just the extension.
		localfile = localfile.replace("mp4", "temp");
		questionEntity.setVideoname(urlstr);
		questionEntity.setLocalSavePath(localfile);
	}

	private void buildTpoDownPath(DownloadJob entry) {
		String rootPath = CommonUtils.getTPOPath(this);
		File rootFile = new File(rootPath);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}
		TpoEntity tpoEntity = entry.getmDownEntry().getTpoEntity();
		// Packages download to the TPO root as subject.zip, the file deleted after unzip.
		String localfile = rootPath + "/" + tpoEntity.getSubject() + ".zip";
		String packagePath = tpoEntity.getPackage_path();
		String urlstr = "";
		if (packagePath.contains(DalsaLiaEduProjectClient.BASE_URL_DOWN_URL)) {
			urlstr = packagePath;
		} else {
			urlstr = DalsaLiaEduProjectClient.BASE_URL_DOWN_URL
					+ tpoEntity.getPackage_path();
			// The "packages" segment is renamed only when the base URL is being added.
			urlstr = urlstr.replace("packages", "packages_android");
		}
		tpoEntity.setPackage_path(urlstr);
		tpoEntity.setLocalFile(localfile);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
