/*
 * Serializable record of one submitted paper, holding a commit time and a tpo name, that can turn
 * itself into ContentValues for a database write.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

import java.io.Serializable;

public class CommitPagerRecord implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Named as a column key, but getContentValues never puts it.
	 */
	public static final String FIELD_ID = "id";
	public static final String FIELD_COMMIT_TIME = "commit_time";
	public static final String FIELD_TPO_NAME = "tpo_name";
	
	private int commitTime;
	private String tpoName;
	
	/**
	 * Builds a fresh map with only commit_time and tpo_name; the id key is left out.
	 */
	public ContentValues getContentValues(){
		ContentValues cv = new  ContentValues();
		cv.put(FIELD_COMMIT_TIME, commitTime);
		cv.put(FIELD_TPO_NAME, tpoName);
		return cv;
	}
	
	
	public int getCommitTime() {
		return commitTime;
	}
	public void setCommitTime(int commitTime) {
		this.commitTime = commitTime;
	}
	public String getTpoName() {
		return tpoName;
	}
	public void setTpoName(String tpoName) {
		this.tpoName = tpoName;
	}

}
