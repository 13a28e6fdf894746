/*
 * Serializable top-level item holding an id, a name, an answer time length, a tpo name and a list
 * of Passage children. getContentValues turns only the first three into a database row, so the tpo
 * name and the passages must be stored some other way.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 第一级
 * 
 *
 */
public class Component implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public static final String FIELD_ID = "id";
	public static final String FIELD_COMPONENT_ID = "component_id";
	public static final String FIELD_COMPONENT_NAME = "component_name";
	/**
	 * Column key for the answer time length written by getContentValues.
	 */
	public static final String FIELD_COMPONENT_TIME_Length = "time_length";
	
	
	//componentid
	private int id;
	//componentname
	private String name;
	//作答时间
	private int timeLength;
	/**
	 * Set and read through the accessors only; getContentValues does not include it.
	 */
	private String  TpoName;
	/**
	 * Starts as an empty list, so getPassagesList returns null only after setPassagesList(null).
	 */
	private List<Passage> passagesList = new ArrayList<Passage>();
	
	public String getTpoName() {
		return TpoName;
	}
	public void setTpoName(String tpoName) {
		TpoName = tpoName;
	}
	/**
	 * Puts id under component_id, name under component_name and timeLength under time_length. For
	 * example, id 3 with name "Reading" and length 60 gives the keys component_id=3,
	 * component_name="Reading" and time_length=60.
	 */
	public ContentValues getContentValues(){
		ContentValues cv = new  ContentValues();
		cv.put(FIELD_COMPONENT_ID, id);
		cv.put(FIELD_COMPONENT_NAME, name);
		cv.put(FIELD_COMPONENT_TIME_Length, timeLength);
		return cv;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTimeLength() {
		return timeLength;
	}
	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

	public List<Passage> getPassagesList() {
		return passagesList;
	}
	public void setPassagesList(List<Passage> passagesList) {
		// Stores the caller's list reference itself, so later changes to that list show through
		// this object.
		this.passagesList = passagesList;
	}
	
}
