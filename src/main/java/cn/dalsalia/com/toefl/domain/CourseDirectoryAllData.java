/*
 * Holds the totals for one course's directory (time size, file size, video count) together with
 * that course's download jobs. It has two job lists, one that starts as null and one that starts
 * empty.
 */
package cn.dalsalia.com.toefl.domain;

import cn.dalsalia.com.toefl.utils.down.DownloadJob;

import java.util.ArrayList;
import java.util.List;

public class CourseDirectoryAllData {
	
	private int timeSize;
	/**
	 * A float, while the time size and video count are ints; no unit is set here.
	 */
	private float fileSize;
	private int videoNumber;
	
	private int courseId;
	/**
	 * Starts as null, unlike downingJobs, so callers must null-check getDownloadJobs until
	 * setDownloadJobs has been called.
	 */
	private List<DownloadJob> downloadJobs;
	/**
	 * Starts as an empty list, so it can be appended to at once.
	 */
	private List<DownloadJob> downingJobs = new ArrayList<DownloadJob>();

	public int getTimeSize() {
		return timeSize;
	}
	public void setTimeSize(int timeSize) {
		this.timeSize = timeSize;
	}
	public float getFileSize() {
		return fileSize;
	}
	public void setFileSize(float fileSize) {
		this.fileSize = fileSize;
	}
	public int getVideoNumber() {
		return videoNumber;
	}
	public void setVideoNumber(int videoNumber) {
		this.videoNumber = videoNumber;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public List<DownloadJob> getDownloadJobs() {
		return downloadJobs;
	}
	public void setDownloadJobs(List<DownloadJob> downloadJobs) {
		this.downloadJobs = downloadJobs;
	}
	public List<DownloadJob> getDowningJobs() {
		return downingJobs;
	}
	public void setDowningJobs(List<DownloadJob> downingJobs) {
		this.downingJobs = downingJobs;
	}
	
}
