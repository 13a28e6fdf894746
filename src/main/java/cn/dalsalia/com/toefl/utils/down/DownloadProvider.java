/*
 * Holds the in-memory download state the manager delegates to: the queued jobs, job lists loaded
 * from DownloadDatabase, and per-course directory and picture-voice data keyed by course id. In
 * DownloadProviderDbImpl, the methods that change video status finish by calling the manager's
 * notifyObservers.
 */
package cn.dalsalia.com.toefl.utils.down;

import cn.dalsalia.com.toefl.domain.CourseDirectoryAllData;
import cn.dalsalia.com.toefl.domain.PictureVoiceAllData;

import java.util.ArrayList;
import java.util.List;

public interface DownloadProvider {
	public ArrayList<DownloadJob> getCompletedDownloads();

	public List<DownloadJob> getAllDownloads();

	public ArrayList<DownloadJob> getQueuedDownloads();

	public void downloadCompleted(DownloadJob downloadJob);

	public boolean queueDownload(DownloadJob downloadJob);

	public void removeDownload(DownloadJob job);

	public void addDownlaod(DownloadJob downloadJob);
	
	public void setDirectoryData(CourseDirectoryAllData directoryAllData);
	
	public CourseDirectoryAllData getDirectoryData(int courseId);
	
	public List<DownloadJob> getAllVideoDownloads(String courseSetId);
	
	public void clearAllDirectoryData();
	
	public void deleteAssignVideo(int position, int courseId);
	
	public void deleteAssignVideo(int courseId);
	
	public void notifyVideoDownStatusChange();
	
	public void setPictureVoiceData(PictureVoiceAllData directoryAllData);
	
	public PictureVoiceAllData getPictureVoiceAllData(int courseId);
	
}
