/*
 * Holds one question pattern (its id, its parent_id and its pattern_name) and converts them into a
 * ContentValues map, writing the id under pattern_id and leaving the FIELD_ID key unused.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 题型实体类
 */

public class QuestionType implements Serializable {
	public static final String FIELD_ID = "id";
	public static final String FIELD_QUESTION_PARENT_ID = "parent_id";
	public static final String FIELD_QUESTION_PATTERN_NAME = "pattern_name";
	public static final String FIELD_QUESTION_PATTERN_ID = "pattern_id";

	private static final long serialVersionUID = 1L;
	private int id;
	private int parent_id;
	private String pattern_name;

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_QUESTION_PARENT_ID, parent_id);
		cv.put(FIELD_QUESTION_PATTERN_NAME, pattern_name);
		// The id becomes the pattern_id entry, and no "id" entry is added; an id of 12 therefore
		// appears as pattern_id = 12 in the map.
		cv.put(FIELD_QUESTION_PATTERN_ID, id);
		return cv;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParent_id() {
		return parent_id;
	}

	/**
	 * parent_id
	 * 
	 * @param parent_id
	 *            the parent_id to set
	 */

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getPattern_name() {
		return pattern_name;
	}

	/**
	 * pattern_name
	 * 
	 * @param pattern_name
	 *            the pattern_name to set
	 */

	public void setPattern_name(String pattern_name) {
		this.pattern_name = pattern_name;
	}

}
