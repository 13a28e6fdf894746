/*
 * Source of stored download jobs: all TPO jobs, and the video jobs for one course set.
 */
package cn.dalsalia.com.toefl.utils.down;

import java.util.ArrayList;
import java.util.List;

public interface DownloadDatabase {
	public ArrayList<DownloadJob> getAllDownloadJobs();
	
	public List<DownloadJob> getAllDownloadVideos(String courseSetId);
}
