/*
 * Serializable holder for one test result summary: question totals, correct counts, percentages,
 * scores, test counts and ids, and a creation time. Nearly every value is a String and is stored
 * as given. Only answerCount and correctQuesitons are ints, and no method computes one value from
 * another, so the caller must set each related field itself.
 */
package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;

public class NewTestResultEntity implements Serializable{
	/**
	 * A fixed serialVersionUID keeps Java serialization from deriving one from the fields, which
	 * matters because later added fields would otherwise change the computed value.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * A String, while correctQuesitons is an int, so any ratio of the two needs a parse done
	 * elsewhere.
	 */
	private String totalQuesitons;
	private String classid;
	private String classtypeid;
	private String leastScore;
	private String name;
	private String productid;
	private String testTimes;
	private String allTestCount;
	private String scorelb;
	/**
	 * An int that defaults to 0 until set; it is not tied to the other counts here.
	 */
	private int answerCount;
	private String avgScore;
	private String score;
	private String totlescore;
	/**
	 * For example, setting this to 8 with totalQuesitons "10" does not fill correctPercent; that
	 * field stays null until setCorrectPercent is called.
	 */
	private int correctQuesitons;
	private String createtime;
	
	
	
	public String getTotlescore() {
		return totlescore;
	}
	public void setTotlescore(String totlescore) {
		this.totlescore = totlescore;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getTotalQuesitons() {
		return totalQuesitons;
	}
	public void setTotalQuesitons(String totalQuesitons) {
		this.totalQuesitons = totalQuesitons;
	}
	public int getCorrectQuesitons() {
		return correctQuesitons;
	}
	public void setCorrectQuesitons(int correctQuesitons) {
		this.correctQuesitons = correctQuesitons;
	}
	/**
	 * Returns correctPercent, whose field is declared further down; Java lets a field be used
	 * anywhere in its class whatever its place in the source.
	 */
	public String getCorrectPercent() {
		return correctPercent;
	}
	public void setCorrectPercent(String correctPercent) {
		this.correctPercent = correctPercent;
	}
	/**
	 * Null until setCorrectPercent is called; it is never computed from the question counts.
	 */
	private String correctPercent;
	
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public String getClasstypeid() {
		return classtypeid;
	}
	public void setClasstypeid(String classtypeid) {
		this.classtypeid = classtypeid;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getLeastScore() {
		return leastScore;
	}
	public void setLeastScore(String leastScore) {
		this.leastScore = leastScore;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTestTimes() {
		return testTimes;
	}
	public void setTestTimes(String testTimes) {
		this.testTimes = testTimes;
	}
	public String getAllTestCount() {
		return allTestCount;
	}
	public void setAllTestCount(String allTestCount) {
		this.allTestCount = allTestCount;
	}

	public String getScorelb() {
		return scorelb;
	}
	public void setScorelb(String scorelb) {
		this.scorelb = scorelb;
	}
	public int getAnswerCount() {
		return answerCount;
	}
	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}
	public String getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	

}
