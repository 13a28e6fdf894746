/*
 * Keeps one test result (name, test and open times, score as text) plus passage, question and
 * action-bar positions, and converts only the first four into a ContentValues map. Unlike the
 * other entities in this package, it does not implement Serializable.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

public class PagerTestScore {
	public static final String FIELD_ID = "id";
	public static final String FIELD_TEST_NAME = "name";
	public static final String FIELD_TEST_TIME = "test_time";
	public static final String FIELD_TEST_SCORE = "test_score";
	/**
	 * passage_index, question_index and actionbar_index have key names, but getContentValues does
	 * not write them, so the three index fields live only on the object.
	 */
	public static final String FIELD_PASSAGE_INDEX = "passage_index";
	public static final String FIELD_QUESTION_INDEX = "question_index";
	public static final String FIELD_ACTIONBAR_INDEX = "actionbar_index";
	public static final String FIELD_TEST_OPEN_TIME = "open_time";
	
	private int id;
	private String name;
	private String testTime;
	private String openTime;
	private String testScore;
	private int passageIndex;
	private int questionIndex;
	private int actionBarIndex;

	/**
	 * Writes exactly four entries: name, test_time, open_time and test_score. The id is left out,
	 * and a null string is kept as a null value.
	 */
	public ContentValues getContentValues(){
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TEST_NAME, name);
		cv.put(FIELD_TEST_TIME, testTime);
		cv.put(FIELD_TEST_OPEN_TIME, openTime);
		cv.put(FIELD_TEST_SCORE, testScore);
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

	public String getTestTime() {
		return testTime;
	}

	public void setTestTime(String testTime) {
		this.testTime = testTime;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getTestScore() {
		return testScore;
	}

	public void setTestScore(String testScore) {
		this.testScore = testScore;
	}

	public int getPassageIndex() {
		return passageIndex;
	}

	public void setPassageIndex(int passageIndex) {
		this.passageIndex = passageIndex;
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}

	public int getActionBarIndex() {
		return actionBarIndex;
	}

	/**
	 * actionBarIndex plays no part in getContentValues, so values set here never appear in the
	 * stored map.
	 */
	public void setActionBarIndex(int actionBarIndex) {
		this.actionBarIndex = actionBarIndex;
	}
	
}
