/*
 * Serializable node for one component of a course, holding its id, name, sort key, time strings
 * and the list of ClassPager passages inside it. A component, its passages and their ClassQuestion
 * entries form a three-level tree.
 */
package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassComponent implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a long although the sample JSON below carries componentid as a string such as "142",
	 * so the text has to be converted before setComponentid.
	 */
	private long componentid;
	/*
	{
		"play_time": "438","tpo_index": "2","component_index": "2",
		"file": "2/3/16QMsdNQHK.mp3","componentname": "Dialogue","playtime": "438",
		"componentid": "142","componentid_ftp": "5/742/16QMsdNQHK",
		"main": "2", "mainstring": "the Whole Story",
		"text": "Listening/Simulation 1/The Whole Story/Dialogue",
		"play_timestamp": "438000","videofile": "","videofile_ftp": "","sort": "11"
	},
	*/
	private String componentTimeStr;
	private String componentname;
	private String sortcolumn;
	private String timeLength;
	/**
	 * Starts empty; setTestPassageList swaps in the caller's list itself rather than a copy.
	 */
	private List<ClassPager> testPassageList = new ArrayList<ClassPager>();

	public long getComponentid() {
		return componentid;
	}
	public void setComponentid(long componentid) {
		this.componentid = componentid;
	}
	public String getComponentTimeStr() {
		return componentTimeStr;
	}
	public void setComponentTimeStr(String componentTimeStr) {
		this.componentTimeStr = componentTimeStr;
	}
	public String getComponentname() {
		return componentname;
	}
	public void setComponentname(String componentname) {
		this.componentname = componentname;
	}
	public String getSortcolumn() {
		return sortcolumn;
	}
	public void setSortcolumn(String sortcolumn) {
		this.sortcolumn = sortcolumn;
	}
	public String getTimeLength() {
		return timeLength;
	}
	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}
	public List<ClassPager> getTestPassageList() {
		return testPassageList;
	}
	public void setTestPassageList(List<ClassPager> testPassageList) {
		this.testPassageList = testPassageList;
	}

}
