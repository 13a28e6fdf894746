/*
 * Keeps download state in memory: a queue of jobs, lists of all jobs and of one course set's
 * videos loaded lazily from DownloadDatabaseImpl, and maps from course id to directory and
 * picture-voice data. The manager that constructs it is handed to the database for new jobs and
 * receives every observer notification. None of its methods are synchronized.
 */
package cn.dalsalia.com.toefl.utils.down;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.dalsalia.com.toefl.domain.CourseDirectoryAllData;
import cn.dalsalia.com.toefl.domain.PictureVoiceAllData;
import cn.dalsalia.com.toefl.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadProviderDbImpl implements DownloadProvider {
	private static final String THIS_FILE = "DownloadProviderDbImpl";

	private LogHelper logHelper;
	
	private List<DownloadJob> allDownJobs;
	
	private DownloadDatabase mDb;
	
	private DownloadManager mDownloadManager;

	private ArrayList<DownloadJob> mQueuedJobs;
	
	private Map<Integer,CourseDirectoryAllData> directoryMap;
	
	private Map<Integer,PictureVoiceAllData> PictureVoiceMap;
	
	
	private List<DownloadJob> allDownVieos;

	/**
	 * Course set whose videos allDownVieos holds; compared with TextUtils.equals, so null matches
	 * null.
	 */
	private String allDownVieosCourseId;

	@SuppressLint("UseSparseArrays")
	public DownloadProviderDbImpl(DownloadManager downloadManager) {
		logHelper = LogHelper.getInstance();
		this.mDownloadManager = downloadManager;
		directoryMap = new HashMap<Integer,CourseDirectoryAllData>();
		PictureVoiceMap = new HashMap<Integer,PictureVoiceAllData>();
		mQueuedJobs = new ArrayList<DownloadJob>();
		allDownVieos = new ArrayList<DownloadJob>();
		allDownJobs = new ArrayList<DownloadJob>();
	}

	@Override
	public List<DownloadJob> getAllDownloads() {

		ArrayList<DownloadJob> allDownloads = new ArrayList<DownloadJob>();
		// Loaded only while the cache is empty, so an empty result from the database is queried
		// again on the next call. The cached list itself is returned, so callers that change it
		// change the cache.
		if (allDownJobs.size() == 0) {
			allDownJobs = db().getAllDownloadJobs();
		}
		allDownloads.addAll(allDownJobs);

		return allDownJobs;
	}

	/** The stored jobs, opened on first use (the application builds the provider at start). */
	private DownloadDatabase db() {
		if (mDb == null) {
			mDb = new DownloadDatabaseImpl(mDownloadManager);
		}
		return mDb;
	}

	@Override
	public void addDownlaod(DownloadJob job) {
		mQueuedJobs.add(job);
	}

	@Override
	public ArrayList<DownloadJob> getCompletedDownloads() {
		return null;
	}

	@Override
	public ArrayList<DownloadJob> getQueuedDownloads() {
		return mQueuedJobs;
	}

	@Override
	public void downloadCompleted(DownloadJob job) {
		mQueuedJobs.remove(job);
		mDownloadManager.notifyObservers();
	}

	@Override
	public boolean queueDownload(DownloadJob downloadJob) {
		// Returns true when the job was not in the queue; a queued job is removed and false is
		// returned, so calling twice with a queued job gives false then true.
		boolean absentFromQueue = true;
		if (mQueuedJobs.contains(downloadJob)) {
			mQueuedJobs.remove(downloadJob);
			logHelper.logv(THIS_FILE, "queueDownload 已下载");
			absentFromQueue = false;
		}else {
			logHelper.logv(THIS_FILE, "queueDownload 未下载");
		}
		return absentFromQueue;
		
	}

	@Override
	public void removeDownload(DownloadJob job) {
	}

	@Override
	public List<DownloadJob> getAllVideoDownloads(String courseSetId) {
		// Lazy rule: the database is queried while the cached list is empty or holds another course.
		if (allDownVieos.size() == 0 || !TextUtils.equals(courseSetId, allDownVieosCourseId)) {
			allDownVieos = db().getAllDownloadVideos(courseSetId);
			allDownVieosCourseId = courseSetId;
		}

		return allDownVieos;
	}

	@Override
	public void setDirectoryData(CourseDirectoryAllData directoryAllData) {
		// Keyed by the data's own course id, so setting data for a course again replaces the
		// earlier entry.
		directoryMap.put(directoryAllData.getCourseId(), directoryAllData);
	}

	@Override
	public CourseDirectoryAllData getDirectoryData(int courseId) {
		// Null when no data was set for the course, for example before setDirectoryData or after
		// clearAllDirectoryData.
		return directoryMap.size() > 0 && 
				directoryMap.containsKey(courseId) ? 
				directoryMap.get(courseId) : null;
	}

	@Override
	public void clearAllDirectoryData() {
		directoryMap.clear();
	}

	@Override
	public void deleteAssignVideo(int position, int courseId) {
		// The course must have directory data and position must index its download jobs, otherwise
		// the lookup fails with an exception.
		CourseDirectoryAllData directoryAllData = directoryMap.get(courseId);
		directoryAllData.getDownloadJobs().get(position).getmDownEntry().getVideoEntity().setStatus(3);
		mDownloadManager.notifyObservers();
	}

	@Override
	public void deleteAssignVideo(int courseId) {
		CourseDirectoryAllData directoryAllData = directoryMap.get(courseId);
		List<DownloadJob> allDownloadJobs = directoryAllData.getDownloadJobs();
		for (int i=0; i<allDownloadJobs.size(); i++) {
			DownloadJob downloadJob = allDownloadJobs.get(i);
			// Only videos at status 4 are changed to 3; all others keep their status.
			if (downloadJob.getmDownEntry().getVideoEntity().getStatus() == 4) {
				downloadJob.getmDownEntry().getVideoEntity().setStatus(3);
			}
		}
		mDownloadManager.notifyObservers();
	}

	@Override
	public void notifyVideoDownStatusChange() {
		mDownloadManager.notifyObservers();
	}

	@Override
	public void setPictureVoiceData(PictureVoiceAllData directoryAllData) {
		// Same replace-by-course-id rule as setDirectoryData.
		PictureVoiceMap.put(directoryAllData.getCourseId(), directoryAllData);
	}

	@Override
	public PictureVoiceAllData getPictureVoiceAllData(int courseId) {
		return PictureVoiceMap.size() > 0 && 
				PictureVoiceMap.containsKey(courseId) ? 
						PictureVoiceMap.get(courseId) : null;
	}

}
