package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

/**
 * Number of videos of a TPO (a row of video_sum). videoName holds the TPO name.
 */
public class VideoSumEntify {
	private String videoName;
	private int videoSum;

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("video_name", videoName);
		cv.put("video_sum", videoSum);
		return cv;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setVideoSum(int videoSum) {
		this.videoSum = videoSum;
	}

}
