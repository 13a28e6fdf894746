/*
 * Implements DownloadManager by sending intents to DownloadService for each download request and
 * delegating job lists and per-course directory data to a DownloadProviderDbImpl built in the
 * constructor. Pausing, deleting and refreshing videos change the status of each affected video
 * entry, then notify observers through the provider. Observers are kept in a list guarded by this
 * object's lock, and a map keyed by string holds TPO download jobs.
 */
package cn.dalsalia.com.toefl.utils.down;

import android.content.Context;
import android.content.Intent;

import cn.dalsalia.com.service.DownloadService;
import cn.dalsalia.com.toefl.domain.CourseDirectoryAllData;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManagerImpl implements DownloadManager {
	private static final String THIS_FILE = "DownloadManagerImpl";

	private DownloadProvider mProvider;

	private Context mContext;

	private ArrayList<DownloadObserver> mObservers;
	
	private LogHelper logHelper;
	
	private Map<String,DownloadJob> mDownMap;

	public DownloadManagerImpl(Context context) {
		this.mContext = context;
		this.mObservers = new ArrayList<DownloadObserver>();
		this.mProvider = new DownloadProviderDbImpl(this);
		logHelper = LogHelper.getInstance();
		mDownMap = new HashMap<String, DownloadJob>();
	}

	@Override
	public void download(int itemId) {
		logHelper.loge(THIS_FILE, "download" + itemId);
		// Only the item id is sent, under "down_tpo_id", with no video or course extras.
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra("down_tpo_id", itemId);
		mContext.startService(i);
	}

	@Override
	public void downloadAllVideo(int courseId) {
		logHelper.loge(THIS_FILE, "downloadAllVideo");
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra("down_all_video", true);
		i.putExtra("down_course_id", courseId);
		mContext.startService(i);
	}
	
	@Override
	public void downloadVideo(int postiton, int courseId) {
		logHelper.loge(THIS_FILE, "download-video" + postiton);
		Intent i = new Intent(mContext, DownloadService.class);
		// The video position travels under the same "down_tpo_id" key as a TPO id, sent alongside
		// the "dwon_video" flag and the course id.
		i.putExtra("down_tpo_id", postiton);
		i.putExtra("dwon_video", true);
		i.putExtra("down_course_id", courseId);
		mContext.startService(i);
	}
	
	@Override
	public void pauseAllDowning(int courseId) {
		CourseDirectoryAllData allData = getDirectoryData(courseId);
		List<DownloadJob> allDownloadJobs = allData.getDowningJobs();
		for (int i=0; i<allDownloadJobs.size(); i++) {
			// Only the first downing job is taken out of the provider's queue and paused through
			// its task; later jobs only get status 3, and their tasks are not touched here.
			if (i == 0) {
				DownloadJob downloadJob = allDownloadJobs.get(0);
				mProvider.queueDownload(downloadJob);
				downloadJob.getmDownEntry().getVideoEntity().setStatus(3);
				downloadJob.pause();
			}else {
				allDownloadJobs.get(i).getmDownEntry().getVideoEntity().setStatus(3);
			}
		}
		// Clearing the downing list makes getVideoDowning return false for this course afterwards.
		allData.getDowningJobs().clear();
		mProvider.notifyVideoDownStatusChange();
	}

	@Override
	public String getTrackPath(DownEntry playlistEntry) {
		return null;
	}

	@Override
	public List<DownloadJob> getAllDownloads() {
		return mProvider.getAllDownloads();
	}

	@Override
	public ArrayList<DownloadJob> getCompletedDownloads() {
		return mProvider.getCompletedDownloads();
	}

	@Override
	public ArrayList<DownloadJob> getQueuedDownloads() {
		return mProvider.getQueuedDownloads();
	}

	@Override
	public DownloadProvider getProvider() {
		return mProvider;
	}

	@Override
	public void deleteDownload(DownloadJob job) {
		mProvider.removeDownload(job);
		removeDownloadFromDisk(job);
	}

	private void removeDownloadFromDisk(DownloadJob job) {
	}

	@Override
	public synchronized void deregisterDownloadObserver(DownloadObserver observer) {
		mObservers.remove(observer);
	}

	@Override
	public synchronized void registerDownloadObserver(DownloadObserver observer) {
		mObservers.add(observer);
	}

	/**
	 * Callbacks run while this object's lock is held and the list is iterated directly, so an
	 * observer must not register or deregister from inside onDownloadChanged.
	 */
	@Override
	public synchronized void notifyObservers() {
		for (DownloadObserver observer : mObservers) {
			observer.onDownloadChanged(this);
		}
	}

	@Override
	public List<DownloadJob> getAllVideoDownloads(String courseSetId) {
		return mProvider.getAllVideoDownloads(courseSetId);
	}

	@Override
	public void setDirectoryData(CourseDirectoryAllData directoryAllData) {
		mProvider.setDirectoryData(directoryAllData);
	}

	@Override
	public CourseDirectoryAllData getDirectoryData(int courseId) {
		return mProvider.getDirectoryData(courseId);
	}

	@Override
	public void clearAllDirectoryData() {
		mProvider.clearAllDirectoryData();
	}

	@Override
	public void deleteAssignVideo(int position, int courseId) {
		logHelper.loge(THIS_FILE, "deleteAssignVideo");
		mProvider.deleteAssignVideo(position, courseId);
	}

	@Override
	public void deleteAllVideo(int courseId) {
		// Uses the provider's one-argument overload, which resets every video of the course at
		// status 4 back to 3; files on disk are not touched there.
		mProvider.deleteAssignVideo(courseId);
	}

	@Override
	public boolean getVideoDowning(int courseId) {
		// True only when directory data exists for the course and its downing list is non-empty; a
		// course never set gives false.
		boolean flag = false;
		CourseDirectoryAllData directoryData = getDirectoryData(courseId);
		if (directoryData != null 
				&& directoryData.getDowningJobs().size() > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Status follows the disk: a job whose local save path exists gets 4, any other gets 3, and
	 * observers are told once after the whole list.
	 */
	@Override
	public void updateDirectoryData(int courseId) {
		CourseDirectoryAllData directoryData = getDirectoryData(courseId);
		if (directoryData != null) {
			List<DownloadJob> downloadJobs = directoryData.getDownloadJobs();
			for (int i=0; i<downloadJobs.size(); i++) {
				DownloadJob downloadJob = downloadJobs.get(i);
				boolean flag = FileUtils.fileExists(downloadJob.getmDownEntry().getVideoEntity().getLocalSavePath());
				if (flag) {
					downloadJob.getmDownEntry().getVideoEntity().setStatus(4);
				}else {
					downloadJob.getmDownEntry().getVideoEntity().setStatus(3);
				}
			}
			mProvider.notifyVideoDownStatusChange();
		}
	}

	@Override
	public Map<String, DownloadJob> getTpoDownMap() {
		return mDownMap;
	}

	@Override
	public void setTpoDownJob(String tpoId, DownloadJob downloadJob) {
		mDownMap.put(tpoId, downloadJob);
	}

	@Override
	public void downloadAllMp(int courseId) {
		logHelper.loge(THIS_FILE, "downloadAllVideo");
		Intent i = new Intent(mContext, DownloadService.class);
		i.putExtra("down_all_mp", true);
		i.putExtra("down_course_id", courseId);
		mContext.startService(i);
		
	}
}
