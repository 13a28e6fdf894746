/*
 * Serializable record of one answer a user gave to one question, together with the column names of
 * the table it is stored in. getContentValues turns the record into a ContentValues row keyed by
 * those names, covering the study, id, answer, index, commit, type and timing fields. The id,
 * temp, typeString and display fields such as questionText, price and the video paths are not part
 * of that row.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 答题卡
 */
public class AnswerCard implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Column names used as ContentValues keys by getContentValues; FIELD_ID, FIELD_TEMP and
	 * FIELD_TYPE_STRING are declared but not put there.
	 */
	public static final String FIELD_ID="id";
	public static final String FIELD_STUDY_STATE="study_state";
	public static final String FIELD_PASSAGE_ID="passage_id";
	public static final String FIELD_QUESTION_ID="question_id";
	public static final String FIELD_ANSWER="answer";
	public static final String FIELD_ANSWER_STATE="answer_state";
	public static final String FIELD_TPO_NAME="tpo_name";

	/**
	 * The column for the index field is named qid_index rather than index.
	 */
	public static final String FIELD_INDEX="qid_index";
	public static final String FIELD_COMMIT_TIME="commit_time";
	public static final String FIELD_COMMIT_FLAG="commit_flag";

	//questionType：0=Speaking/ 1=Writing / 2=Reading / 3=Listening / 4=others
	public static final String FIELD_QUESTION_TYPE="question_type";

	public static final String FIELD_ANSWER_TIME="answer_time";
	public static final String FIELD_QUESTION_INDEX="question_index";
	public static final String FIELD_PASSAGE_INDEX="passage_index";
	public static final String FIELD_TEMP="temp";
	public static final String FIELD_TYPE_STRING="type_string";

	/**
	 * Left out of getContentValues, so a row built from this object carries no id value.
	 */
	private int id;
	//Practise/Complete/Redo/Quit 等状态
	private String studyState;
	/**
	 * Passage and question ids are long and go into the row as Long values; the other numeric
	 * fields go in as Integer.
	 */
	private long passageId;
	private long questionId;
	//anwser用户答案，针对不同类型的题有做不同的处理，
	//单选为abcd,
	//多选ABCDEFG,
	//填空写3-5个词，
	//标号写段落编号 1,2,3,F,C,A,B
	//写作永远只存储一个写作内容的key,eg:"__ANS__" ,该答案存储在ArticleUseranswer表中
	private String answer;
	/**
	 * Stored as an int in the answer_state column; its values are not interpreted here.
	 */
	private int answerState;
	private String tpoName;
	//Questions 中的index
	private int index;
	//0或1,当该字段为1时提交任务已经完成
	//但是数组中可能不包括所有的数据，当下次重新进入时，是从头开始的
	private int commitTime;
	/**
	 * Copied to commit_flag as is; nothing here ties it to commitTime.
	 */
	private int commitFlag;
	/**
	 * Uses the 0 to 4 codes listed beside FIELD_QUESTION_TYPE, e.g. 2 for Reading.
	 */
	private int questionType;
	//做此题用时
	private int answerTime;
	/**
	 * Question and passage positions, written to question_index and passage_index.
	 */
	private int questionIndex;
	private int passageIndex;
	//语音或视频本地or下载地址 或是词的本地地址,多个地址用  |  分割     audiopath|transformpath|...
	private String temp;
	private String typeString;
	
	//题目
	private String questionText;
	//题目正确答案
	private String rightAnswer;
	//play_time秒转换成 mm:ss形式
	private String timeLength;
	//价格
	private String price;
	//下载状态
	private int downState;
	//下载视频地址
	private String videoDownPath;
	//下载视频本地地址
	private String videoLocalPath;

	

	/**
	 * Builds a fresh ContentValues on each call from the current field values, so later setter
	 * calls do not change a map already returned. A null answer, studyState or tpoName is put as a
	 * null value rather than skipped.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(AnswerCard.FIELD_STUDY_STATE, studyState);
		cv.put(AnswerCard.FIELD_PASSAGE_ID, passageId);
		cv.put(AnswerCard.FIELD_QUESTION_ID, questionId);
		cv.put(AnswerCard.FIELD_ANSWER, answer);
		cv.put(AnswerCard.FIELD_ANSWER_STATE, answerState);
		cv.put(AnswerCard.FIELD_TPO_NAME, tpoName);
		cv.put(AnswerCard.FIELD_INDEX, index);
		cv.put(AnswerCard.FIELD_COMMIT_TIME, commitTime);
		cv.put(AnswerCard.FIELD_COMMIT_FLAG, commitFlag);
		cv.put(AnswerCard.FIELD_QUESTION_TYPE, questionType);
		cv.put(AnswerCard.FIELD_ANSWER_TIME, answerTime);
		cv.put(AnswerCard.FIELD_QUESTION_INDEX, questionIndex);
		cv.put(AnswerCard.FIELD_PASSAGE_INDEX, passageIndex);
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

	public int getAnswerState() {
		return answerState;
	}

	public void setAnswerState(int answerState) {
		this.answerState = answerState;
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

	public String getQuestionText() {
		return questionText;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	/**
	 * Holds text already formatted as mm:ss, not a number of seconds.
	 */
	public String getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	public String getVideoDownPath() {
		return videoDownPath;
	}

	public void setVideoDownPath(String videoDownPath) {
		this.videoDownPath = videoDownPath;
	}

	public String getVideoLocalPath() {
		return videoLocalPath;
	}

	public void setVideoLocalPath(String videoLocalPath) {
		this.videoLocalPath = videoLocalPath;
	}

	/**
	 * Not written by getContentValues, so the |-separated paths held here are not saved with the
	 * row.
	 */
	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	/**
	 * Also absent from getContentValues.
	 */
	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}
}
