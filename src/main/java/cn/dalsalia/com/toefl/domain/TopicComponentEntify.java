/*
 * Describes one question component of a paper: its accuracy, name, correct answer, question count
 * and the user's own answer, all as strings. The accessors only get and set the fields, and the
 * class is Serializable.
 */
package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;

/**
 * 题目组件实体
 *
 */
public class TopicComponentEntify implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * accuracy : 正确率
	 * componentname : 组件名称
	 * correctanswer : 答案
	 * numberofquesitons : 题量
	 * doanswer : 我的答案
	 */

	private String accuracy;
	private String componentname;
	/**
	 * The correct answer and the user's answer are held side by side, but nothing in this class
	 * compares them. Any right or wrong result has to come from the accuracy string or from the
	 * caller.
	 */
	private String correctanswer;
	private String numberofquesitons;
	private String doanswer;

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getComponentname() {
		return componentname;
	}

	public void setComponentname(String componentname) {
		this.componentname = componentname;
	}

	public String getCorrectanswer() {
		return correctanswer;
	}

	public void setCorrectanswer(String correctanswer) {
		this.correctanswer = correctanswer;
	}

	public String getNumberofquesitons() {
		return numberofquesitons;
	}

	public void setNumberofquesitons(String numberofquesitons) {
		this.numberofquesitons = numberofquesitons;
	}

	public String getDoanswer() {
		return doanswer;
	}

	public void setDoanswer(String doanswer) {
		this.doanswer = doanswer;
	}
}
