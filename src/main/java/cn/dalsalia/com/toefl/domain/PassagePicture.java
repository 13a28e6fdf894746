/*
 * Describes one picture attached to a passage (its name, start marker, order, owning passage and
 * component) and converts those values to a ContentValues map for storage. The Serializable marker
 * lets it be serialized inside a Passage's picture list.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 题目配图实体类
 */
public class PassagePicture implements Serializable {
	public static final String FIELD_ID = "id";
	public static final String FIELD_PASSAGEPICTURE_ID = "picture_id";
	public static final String FIELD_PASSAGEPICTURE_PASSAGE_ID = "passage_id";
	public static final String FIELD_PASSAGEPICTURE_COMPONENT_ID = "component_id";
	public static final String FIELD_PASSAGEPICTURE_NAME = "picture_name";
	public static final String FIELD_PASSAGEPICTURE_START = "start";
	public static final String FIELD_PASSAGEPICTURE_INDEX = "index_flag";
	public static final String FIELD_TPO_NAME = "tpo_name";

	private static final long serialVersionUID = 1L;

	private int id;
	private int passageId;
	private int componentId;
	private String pictureName;
	/**
	 * start is a string, and it is what the map stores; startTime is a separate int that
	 * getContentValues never writes.
	 */
	private String start;
	private int index;
	private String tpoName;
	private int startTime;

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		// The object's id is written under picture_id, and no "id" entry is produced; for example,
		// an id of 3 gives picture_id = 3.
		cv.put(FIELD_PASSAGEPICTURE_ID, id);
		cv.put(FIELD_PASSAGEPICTURE_PASSAGE_ID, passageId);
		cv.put(FIELD_PASSAGEPICTURE_COMPONENT_ID, componentId);
		cv.put(FIELD_PASSAGEPICTURE_NAME, pictureName);
		cv.put(FIELD_PASSAGEPICTURE_START, start);
		// index is stored under "index_flag", the same key name Passage uses for its own index.
		cv.put(FIELD_PASSAGEPICTURE_INDEX, index);
		cv.put(FIELD_TPO_NAME, tpoName);
		return cv;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPassageId() {
		return passageId;
	}

	public void setPassageId(int passageId) {
		this.passageId = passageId;
	}

	public int getComponentId() {
		return componentId;
	}

	public void setComponentId(int componentId) {
		this.componentId = componentId;
	}

	public String getPictureName() {
		return pictureName;
	}

	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getStartTime() {
		return startTime;
	}

	/**
	 * setStartTime does not touch start, and setStart does not touch startTime, so this class
	 * never keeps the two in step.
	 */
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public String getTpoName() {
		return tpoName;
	}

	public void setTpoName(String tpoName) {
		this.tpoName = tpoName;
	}

}
