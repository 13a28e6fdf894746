/*
 * Holds one question of a passage, filled from the plist or the database, and turns it into a
 * toefl_question row through getContentValues. Most fields map one to one onto columns there;
 * passageIndex and the choice list stay out of the row. Component id, audio name, text, hint,
 * image, video, paragraph, type and TPO name have setters but no getters, so outside code can only
 * write them and they leave the object only through getContentValues.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题实体类 (plist/DB model, a row of toefl_question)
 */
public class Question implements Serializable {

	/**
	 * Passage serializes its question list, so every element must be serializable.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * A long, unlike the int ids beside it; it is written to passage_id unchanged.
	 */
	private long passageId;
	private int componentId;
	private int passageIndex;
	private int index;
	private int patternID;
	private String audioName;
	private String text;
	private String hint;
	private String imageName;
	private String videoName;
	private String associateParagraph;
	private String type;
	private String tpoName;
	/**
	 * Kept as text in the form it arrives; nothing here compares it with the choices.
	 */
	private String rightAnswer;
	/**
	 * The choices of the question. getContentValues does not write them; choices are rows of
	 * their own.
	 */
	private List<QuestionChoice> questionList = new ArrayList<QuestionChoice>();

	/**
	 * The id goes into "question_id" and index into "index_flag"; the table's own id column is
	 * left out. passageIndex and the choices are not stored.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		// ContentValues is keyed by name, so the order of these puts has no effect on the row.
		cv.put("question_id", id);
		cv.put("passage_id", passageId);
		cv.put("component_id", componentId);
		cv.put("audio_name", audioName);
		cv.put("index_flag", index);
		cv.put("text", text);
		cv.put("hint", hint);
		cv.put("image_name", imageName);
		cv.put("video_Name", videoName);
		cv.put("associate_paragraph", associateParagraph);
		cv.put("type", type);
		cv.put("right_answer", rightAnswer);
		cv.put("tpo_name", tpoName);
		cv.put("pattern_id", patternID);
		return cv;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getPassageId() {
		return passageId;
	}

	public void setPassageId(long passageId) {
		this.passageId = passageId;
	}

	public void setComponentId(int componentId) {
		this.componentId = componentId;
	}

	public int getPassageIndex() {
		return passageIndex;
	}

	public void setPassageIndex(int passageIndex) {
		this.passageIndex = passageIndex;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getPatternID() {
		return patternID;
	}

	public void setPatternID(int patternID) {
		this.patternID = patternID;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setAssociateParagraph(String associateParagraph) {
		this.associateParagraph = associateParagraph;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTpoName(String tpoName) {
		this.tpoName = tpoName;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	/**
	 * Replaces the list as given; the default empty list is dropped, so passing null leaves the
	 * choices null.
	 */
	public void setQuestionList(List<QuestionChoice> questionList) {
		this.questionList = questionList;
	}

}
