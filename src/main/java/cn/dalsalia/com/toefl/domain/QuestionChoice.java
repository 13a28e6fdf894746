/*
 * Represents one answer option of a question, with its text, display index, answer order and
 * whether it is a correct option, and converts it to a ContentValues map. The correctness flag is
 * kept twice: as a boolean for callers and as an int for storage. setAnswer is the only method
 * that changes either form, and it sets both together.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

import java.io.Serializable;

public class QuestionChoice implements Serializable {

	public static final String FIELD_ID = "id";
	public static final String FIELD_QUESTIONCHOICE_ID = "choice_id";
	public static final String FIELD_QUESTIONCHOICE_QUESTION_ID = "question_id";
	public static final String FIELD_QUESTIONCHOICE_INDEX = "index_flag";
	public static final String FIELD_QUESTIONCHOICE_ANSWER_ORDER = "answer_order";
	public static final String FIELD_QUESTIONCHOICE_TEXT = "text";
	public static final String FIELD_QUESTIONCHOICE_PASSAGE_ID = "passage_id";
	public static final String FIELD_QUESTIONCHOICE_IS_ANSWER = "is_answer";
	public static final String FIELD_TPO_NAME = "tpo_name";

	private static final long serialVersionUID = 1L;

	private int id;
	private int index;
	private int answerOrder;
	private String text;
	private boolean isAnswer;
	private long questionId;
	private long passageId;
	/**
	 * Int mirror of isAnswer, holding 1 or 0. Both start at their defaults (false and 0), so they
	 * agree until setAnswer runs.
	 */
	private int answerInt;
	private String tpoName;

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		// id is written under choice_id, not under the FIELD_ID key.
		cv.put(FIELD_QUESTIONCHOICE_ID, id);
		cv.put(FIELD_QUESTIONCHOICE_QUESTION_ID, questionId);
		cv.put(FIELD_QUESTIONCHOICE_INDEX, index);
		cv.put(FIELD_QUESTIONCHOICE_ANSWER_ORDER, answerOrder);
		cv.put(FIELD_QUESTIONCHOICE_TEXT, text);
		cv.put(FIELD_QUESTIONCHOICE_PASSAGE_ID, passageId);
		// The int mirror, not the boolean, goes into is_answer, so the stored value is 1 or 0; for
		// example, setAnswer(true) followed by getContentValues() gives is_answer = 1.
		cv.put(FIELD_QUESTIONCHOICE_IS_ANSWER, answerInt);
		cv.put(FIELD_TPO_NAME, tpoName);
		return cv;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getAnswerOrder() {
		return answerOrder;
	}

	public void setAnswerOrder(int answerOrder) {
		this.answerOrder = answerOrder;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the boolean only; answerInt has no getter, so the int form is visible only through
	 * the map.
	 */
	public boolean isAnswer() {
		return isAnswer;
	}

	public void setAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
		// Both forms are assigned here, so answerInt tracks every change made through this setter.
		if (isAnswer) {
			this.answerInt = 1;
		} else {
			this.answerInt = 0;
		}
	}

	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public long getPassageId() {
		return passageId;
	}

	public void setPassageId(long passageId) {
		this.passageId = passageId;
	}

	public String getTpoName() {
		return tpoName;
	}

	public void setTpoName(String tpoName) {
		this.tpoName = tpoName;
	}

}
