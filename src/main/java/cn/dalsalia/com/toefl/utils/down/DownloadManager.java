/*
 * Front for all download work: starting downloads of TPO items, whole courses or single videos,
 * reading job lists, caching per-course directory data and telling registered observers of
 * changes. DownloadManagerImpl starts a DownloadService for each download request and delegates
 * lists and directory data to its DownloadProvider.
 */
package cn.dalsalia.com.toefl.utils.down;

import cn.dalsalia.com.toefl.domain.CourseDirectoryAllData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface DownloadManager {
	public void download(int itemId);
	
	public void downloadAllMp(int courseId);
	
	public void downloadAllVideo(int courseId);
	
	public void downloadVideo(int itemId, int courseId);
	
	public void pauseAllDowning(int courseId);
	
	public String getTrackPath(DownEntry playlistEntry);

	public List<DownloadJob> getAllDownloads();

	public ArrayList<DownloadJob> getCompletedDownloads();

	public ArrayList<DownloadJob> getQueuedDownloads();

	public DownloadProvider getProvider();

	public void deleteDownload(DownloadJob downloadJob);

	public void deregisterDownloadObserver(DownloadObserver observer);

	public void registerDownloadObserver(DownloadObserver observer);

	public void notifyObservers();

	public List<DownloadJob> getAllVideoDownloads(String courseSetId);
	
	public void setDirectoryData(CourseDirectoryAllData directoryAllData);
	
	public CourseDirectoryAllData getDirectoryData(int courseId);
	
	public void clearAllDirectoryData();
	
	public void deleteAssignVideo(int position, int courseId);
	
	public boolean getVideoDowning(int courseId);
	
	public void updateDirectoryData(int courseId);
	
	public Map<String,DownloadJob> getTpoDownMap();
	
	/**
	 * Stores a job under a string key; a second call with the same key replaces the earlier job.
	 */
	public void setTpoDownJob(String localSavePath, DownloadJob downloadJob);

	public void deleteAllVideo(int courseId);
	
}
