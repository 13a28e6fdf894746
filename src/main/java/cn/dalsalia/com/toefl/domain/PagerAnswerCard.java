/*
 * Holds one answer record from a practice paper: the user's answer, the correct answer, state
 * flags, timing and position indices for a question within a passage. It turns that record into a
 * ContentValues map for storage. The public FIELD_ constants name the keys that getContentValues
 * writes, so code elsewhere can use the same spellings. Plain getters and setters carry each value
 * in and out. Because the class is Serializable, a whole card can be passed as a serialized extra.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 用户答题卡实体类
 *
 */
public class PagerAnswerCard implements Serializable{
	/**
	 * FIELD_ID is declared, but getContentValues never writes it, so the map carries no id value;
	 * the id set through setId stays only on the object.
	 */
	public static final String FIELD_ID = "id";
	public static final String FIELD_STUDY_STATE = "study_state";
	public static final String FIELD_PASSAGE_ID = "passage_id";
	public static final String FIELD_QUESTION_ID = "question_id";
	public static final String FIELD_ANSWER = "answer";
	public static final String FIELD_ANSWER_STATE = "answer_state"; 
	public static final String FIELD_TPO_NAME = "tpo_name";
	/**
	 * The field named index is stored under the key "qid_index", which is separate from the
	 * "question_index" key used for questionIndex; keep the two apart when mapping rows back onto
	 * setters.
	 */
	public static final String FIELD_INDEX = "qid_index";
	public static final String FIELD_COMMIT_TIME = "commit_time";
	public static final String FIELD_COMMIT_FLAG = "commit_flag";
	public static final String FIELD_QUESTION_TYPE = "question_type";
	public static final String FIELD_ANSWER_TIME = "answer_time";
	public static final String FIELD_QUESTION_INDEX = "question_index";
	public static final String FIELD_PASSAGE_INDEX = "passage_index";
	public static final String FIELD_TEMP = "temp";
	public static final String FIELD_TYPE_STRING = "type_string";
	public static final String FIELD_RIGHT_ANSWER = "right_answer";
	

	/**
	 * Fixed at 1, so serialized cards stay readable only while this value and the field layout are
	 * left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private int id;
	private String studyState;
	/**
	 * passageId and questionId are long, so they enter the map through the Long overload of
	 * ContentValues.put, unlike the int fields around them.
	 */
	private long passageId;
	private long questionId;
	private String answer;
	private int answerState;
	private String tpoName;
	private int index;
	private int commitTime;
	private int commitFlag;
	private int questionType;
	private int answerTime;
	private int questionIndex;
	private int passageIndex;
	private String temp;
	private String typeString;
	private String rightAnswer;
	
	/**
	 * Builds a fresh map on every call with sixteen entries, one for every field except id.
	 * Strings that are still null are stored as null values rather than skipped, and int fields
	 * that were never set go in as 0. The order of the put calls has no effect, since
	 * ContentValues is a key-to-value map.
	 */
	public ContentValues getContentValues(){
		ContentValues cv = new ContentValues();
		cv.put(FIELD_STUDY_STATE, studyState);
		cv.put(FIELD_PASSAGE_ID, passageId);
		cv.put(FIELD_QUESTION_ID, questionId);
		cv.put(FIELD_ANSWER, answer);
		cv.put(FIELD_ANSWER_STATE, answerState);
		cv.put(FIELD_TPO_NAME, tpoName);
		cv.put(FIELD_INDEX, index);
		cv.put(FIELD_COMMIT_TIME, commitTime);
		cv.put(FIELD_COMMIT_FLAG, commitFlag);
		cv.put(FIELD_QUESTION_TYPE, questionType);
		cv.put(FIELD_ANSWER_TIME, answerTime);
		cv.put(FIELD_QUESTION_INDEX, questionIndex);
		cv.put(FIELD_PASSAGE_INDEX, passageIndex);
		cv.put(FIELD_TYPE_STRING, typeString);
		cv.put(FIELD_TEMP, temp);
		cv.put(FIELD_RIGHT_ANSWER, rightAnswer);
		return cv;
	}
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getTpoName() {
		return tpoName;
	}

	public void setTpoName(String tpoName) {
		this.tpoName = tpoName;
	}

	public String getStudyState() {
		return studyState;
	}

	public void setStudyState(String studyState) {
		this.studyState = studyState;
	}

	public int getCommitTime() {
		return commitTime;
	}

	public void setCommitTime(int commitTime) {
		this.commitTime = commitTime;
	}

	public int getCommitFlag() {
		return commitFlag;
	}

	public void setCommitFlag(int commitFlag) {
		this.commitFlag = commitFlag;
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

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getAnswerState() {
		return answerState;
	}

	public void setAnswerState(int answerState) {
		this.answerState = answerState;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public int getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(int answerTime) {
		this.answerTime = answerTime;
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}

	public int getPassageIndex() {
		return passageIndex;
	}

	public void setPassageIndex(int passageIndex) {
		this.passageIndex = passageIndex;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	/**
	 * rightAnswer is kept as a plain string beside answer; this class never compares the two, so
	 * answerState is set independently of them.
	 */
	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}
}
