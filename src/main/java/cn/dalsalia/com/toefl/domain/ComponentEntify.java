/*
 * Serializable score summary for one class: accuracy, class id and name, component name, counts of
 * correct answers and of questions, the time taken as a raw value and as a display string, a score
 * id and a total score, plus a list of per-topic TopicComponentEntify entries. It only holds
 * values set from outside.
 */
package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComponentEntify implements Serializable{
	/**
	 * A fixed serialVersionUID keeps Java serialization from deriving one from the class's fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given; it is not worked out from correctanswer and numberofquesitons.
	 */
	private String accuracy;
	private long classid;
	private String classname;
	private String componentname;
	private int correctanswer;
	/**
	 * dotime and dotimeStr are set separately; neither is formatted from the other here.
	 */
	private String dotime;
	private String dotimeStr;
	private int numberofquesitons;
	private String scoreid;
	private String totlescore;

	/**
	 * Starts as an empty list. Serializing this object also serializes every element, so each
	 * TopicComponentEntify in it must be Serializable or writeObject throws
	 * NotSerializableException.
	 */
	private List<TopicComponentEntify> scoreList = new ArrayList<TopicComponentEntify>();


	public List<TopicComponentEntify> getScoreList() {
		return scoreList;
	}
	/**
	 * Keeps the caller's list reference instead of copying it.
	 */
	public void setScoreList(List<TopicComponentEntify> scoreList) {
		this.scoreList = scoreList;
	}
	public String getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}
	public long getClassid() {
		return classid;
	}
	public void setClassid(long classid) {
		this.classid = classid;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public String getComponentname() {
		return componentname;
	}
	public void setComponentname(String componentname) {
		this.componentname = componentname;
	}
	public int getCorrectanswer() {
		return correctanswer;
	}
	public void setCorrectanswer(int correctanswer) {
		this.correctanswer = correctanswer;
	}
	public String getDotime() {
		return dotime;
	}
	public void setDotime(String dotime) {
		this.dotime = dotime;
	}
	public String getDotimeStr() {
		return dotimeStr;
	}
	public void setDotimeStr(String dotimeStr) {
		this.dotimeStr = dotimeStr;
	}
	public int getNumberofquesitons() {
		return numberofquesitons;
	}
	public void setNumberofquesitons(int numberofquesitons) {
		this.numberofquesitons = numberofquesitons;
	}
	public String getScoreid() {
		return scoreid;
	}
	public void setScoreid(String scoreid) {
		this.scoreid = scoreid;
	}
	public String getTotlescore() {
		return totlescore;
	}
	public void setTotlescore(String totlescore) {
		this.totlescore = totlescore;
	}


}
