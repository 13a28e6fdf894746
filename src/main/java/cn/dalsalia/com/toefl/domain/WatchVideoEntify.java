package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

/**
 * A video that was watched, by course (TPO) name (a row of watch_the_video).
 */
public class WatchVideoEntify {
	private String courseName;
	private String videoName;

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("course_name", courseName);
		cv.put("video_name", videoName);
		return cv;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

}
