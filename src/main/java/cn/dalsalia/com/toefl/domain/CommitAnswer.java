/*
 * Holds one submitted answer. Four of the setters append the delimiter "|_|" to what they store,
 * so their getters return pre-delimited pieces ready to be joined; the answer state is stored as
 * given.
 */
package cn.dalsalia.com.toefl.domain;

public class CommitAnswer {
	//题目类型
	private String studyType;
	//题目ID
	private String questionId;
	//正确答案
	private String rightAnswer;
	//自己选的答案
	private String choiceAnswer;
	//状态
	private String answerState;
	//类型
	public String getStudyType() {
		return studyType;
	}
	public void setStudyType(String studyType) {
		// For example, setStudyType("1") stores "1|_|". Passing null stores "null|_|", because
		// Java string concatenation turns null into "null".
		this.studyType = studyType + "|_|";
	}
//	题目ID
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId+ "|_|";
	}
	//正确答案
	public String getRightAnswer() {
		return rightAnswer;
	}
	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer+ "|_|";
	}
	//自己选的答案
	public String getChoiceAnswer() {
		return choiceAnswer;
	}
	public void setChoiceAnswer(String choiceAnswer) {
		this.choiceAnswer = choiceAnswer+ "|_|";
	}
	//状态
	public String getAnswerState() {
		return answerState;
	}
	public void setAnswerState(String answerState) {
		// Unlike the other setters, this one appends no delimiter.
		this.answerState = answerState;
	}
	
}
