/*
 * Serializable passage under a ClassComponent, holding its id, the owning component id, name,
 * text, time string, sort key, HTML content, TPO name, type and its list of ClassQuestion entries.
 */
package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassPager implements Serializable {
	private static final long serialVersionUID = 1L;

	private long passageid;
	/**
	 * Same long type as ClassComponent's componentid, which lets a passage name the component it
	 * sits in.
	 */
	private long componentid;
	/*
	{
		"passageid": "178", "passagecatsort": "1", "passageServiceType": "1",
		"passagername": "Mickey Mouse Is News1111111", "passage_timestamp": "195000",
		"passagesort": "1", "text": "Mickey Mouse Is News", "tpoName": "Official Guide2/The Whole Story",
		"tpoId": "2", "tpo_name": "Official Guide2", "tpo_description": "Official Guide2",
		"testQuestionList": {}
		"time_stamp": "195000",
		"passageTimeStr": "3:15",
	}
	*/
	private String passgername;
	private String text;
	/**
	 * Duration as display text, e.g. "3:15" for the 195000 milliseconds in the sample; no
	 * conversion happens here.
	 */
	private String passageTimeStr;
	/**
	 * Sort key kept as a string; if compared as text, "10" sorts before "9".
	 */
	private String sort;
	private String htmlString;
	private String tpoName;
	/**
	 * passageType is free text; the class defines no set of allowed values.
	 */
	private String passageType;

	/**
	 * Starts empty; setTestQuestionList keeps the given list reference.
	 */
	private List<ClassQuestion> testQuestionList = new ArrayList<ClassQuestion>();

	public long getPassageid() {
		return passageid;
	}
	public void setPassageid(long passageid) {
		this.passageid = passageid;
	}
	public long getComponentid() {
		return componentid;
	}
	public void setComponentid(long componentid) {
		this.componentid = componentid;
	}

	public String getPassgername() {
		return passgername;
	}
	public void setPassgername(String passgername) {
		this.passgername = passgername;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getPassageTimeStr() {
		return passageTimeStr;
	}
	public void setPassageTimeStr(String passageTimeStr) {
		this.passageTimeStr = passageTimeStr;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public List<ClassQuestion> getTestQuestionList() {
		return testQuestionList;
	}
	public void setTestQuestionList(List<ClassQuestion> testQuestionList) {
		this.testQuestionList = testQuestionList;
	}
	public String getHtmlString() {
		return htmlString;
	}
	public void setHtmlString(String htmlString) {
		this.htmlString = htmlString;
	}
	public String getTpoName() {
		return tpoName;
	}
	public void setTpoName(String tpoName) {
		this.tpoName = tpoName;
	}
	public String getPassageType() {
		return passageType;
	}
	public void setPassageType(String passageType) {
		this.passageType = passageType;
	}

}
