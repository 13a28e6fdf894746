/*
 * Holds the figures returned after a test paper is submitted: the score id, the score, the
 * average, the share of people beaten and time values as strings, the counts as ints, and two
 * lists of component entries. Every getter and setter only reads or writes its field, with no
 * checks or conversion. It implements Serializable, so an instance can be passed on whole through
 * Java serialization.
 */
package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交皇家答题返回数据
 *
 */
public class SubmitTestPaperReturnData implements Serializable {
	/**
	 * The fixed serialVersionUID of 1L must stay the same, or instances serialized earlier will
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String scoreid;
	/**
	 * The score, average, beaten share and time are kept as strings, so nothing here checks that
	 * they are numeric or formats them.
	 */
	private String score;
	private String avgScore;
	private String beatPersent;
	private String dotime;
	private int answerCount;
	/**
	 * Both lists start as empty ArrayLists, so their getters return a non-null list until a setter
	 * replaces it. The setters store the given reference, so passing null makes the getter return
	 * null. A caller that changes a list it got from a getter changes this object's list.
	 */
	private List<ComponentEntify> componentList = new ArrayList<ComponentEntify>();
	private List<Component10Entify> top10 = new ArrayList<Component10Entify>();
	private int allCount;//整套试卷的总题量
	private String accuracylb;//正确率百分比
	private String answerCountlb;//答题量百分比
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
	public String getBeatPersent() {
		return beatPersent;
	}
	public void setBeatPersent(String beatPersent) {
		this.beatPersent = beatPersent;
	}
	public String getDotime() {
		return dotime;
	}
	public void setDotime(String dotime) {
		this.dotime = dotime;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getScoreid() {
		return scoreid;
	}
	public void setScoreid(String scoreid) {
		this.scoreid = scoreid;
	}
	public List<ComponentEntify> getComponentList() {
		return componentList;
	}
	public void setComponentList(List<ComponentEntify> componentList) {
		this.componentList = componentList;
	}
	public List<Component10Entify> getTop10() {
		return top10;
	}
	public void setTop10(List<Component10Entify> top10) {
		this.top10 = top10;
	}
	public int getAllCount() {
		return allCount;
	}
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
	public String getAccuracylb() {
		return accuracylb;
	}
	public void setAccuracylb(String accuracylb) {
		this.accuracylb = accuracylb;
	}
	public String getAnswerCountlb() {
		return answerCountlb;
	}
	public void setAnswerCountlb(String answerCountlb) {
		this.answerCountlb = answerCountlb;
	}
}
