/*
 * Plain holder for one statistics row: a section type, the time spent, answer counts, accuracy and
 * score, each a string with a getter and setter that do no checks. Values arrive already
 * formatted, and nothing here computes one field from another.
 */
package cn.dalsalia.com.toefl.domain;

/**
 * One row of a hand-in statistics table. The values are text, shown as they are.
 */
public class CommitTableData {
	private String type;
	private String time;
	private String answerAll;
	private String rightCount;
	private String answerCount;
	private String allCount;
	/**
	 * Stored as sent, not derived from rightCount and allCount, so the two agree only if the
	 * incoming values do.
	 */
	private String accuracy;
	private String score;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAnswerAll() {
		return answerAll;
	}

	public void setAnswerAll(String answerAll) {
		this.answerAll = answerAll;
	}

	public String getRightCount() {
		return rightCount;
	}

	public void setRightCount(String rightCount) {
		this.rightCount = rightCount;
	}

	public String getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}

	public String getAllCount() {
		return allCount;
	}

	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

}
