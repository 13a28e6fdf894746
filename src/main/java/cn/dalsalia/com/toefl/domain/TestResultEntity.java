/*
 * Carries one answer-result record as a set of string fields: score, submit time, paper name,
 * average, beaten ratio, counts, rank and accuracy. Each accessor only returns or assigns its
 * field, with no parsing or checks. It implements Serializable, so a whole record can be handed on
 * through Java serialization.
 */
package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;

/**
 * 答案解析信息
 */
public class TestResultEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a String, even the counts, ratios and rank, so a caller that needs a number
	 * has to parse it and meets any malformed value only then.
	 */
	private String score;
	private String submit_time;
	private String test_paper_name;

	private String average_score;
	private String beat_somebody_ratio;
	/**
	 * The answered, answer-sheet and question counts are stored independently; nothing here
	 * derives one from another or checks that answered is at most the question count.
	 */
	private String answered_question_count;
	private String answersheet_count;
	private String question_count;
	private String rank;
	/**
	 * Accuracy is stored as given and is not computed from the counts above.
	 */
	private String accuracy;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSubmit_time() {
		return submit_time;
	}

	public void setSubmit_time(String submit_time) {
		this.submit_time = submit_time;
	}

	public String getTest_paper_name() {
		return test_paper_name;
	}

	public void setTest_paper_name(String test_paper_name) {
		this.test_paper_name = test_paper_name;
	}

	public String getAverage_score() {
		return average_score;
	}

	public void setAverage_score(String average_score) {
		this.average_score = average_score;
	}

	public String getBeat_somebody_ratio() {
		return beat_somebody_ratio;
	}

	public void setBeat_somebody_ratio(String beat_somebody_ratio) {
		this.beat_somebody_ratio = beat_somebody_ratio;
	}

	public String getAnswered_question_count() {
		return answered_question_count;
	}

	public void setAnswered_question_count(String answered_question_count) {
		this.answered_question_count = answered_question_count;
	}

	public String getAnswersheet_count() {
		return answersheet_count;
	}

	public void setAnswersheet_count(String answersheet_count) {
		this.answersheet_count = answersheet_count;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	/**
	 * These accessors belong to question_count, which is declared with the other count fields.
	 */
	public String getQuestion_count() {
		return question_count;
	}

	public void setQuestion_count(String question_count) {
		this.question_count = question_count;
	}
}
