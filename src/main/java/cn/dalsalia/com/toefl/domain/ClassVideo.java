/*
 * Serializable holder for one class video's details: names, duration, status, id, price, discount,
 * the question and passage it links to, a local save path and a video type. It has no logic of its
 * own, and each accessor reads or writes exactly one field. Nothing is derived between fields, so
 * whoever fills it must keep related values in step.
 */
package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;

public class ClassVideo implements Serializable{
	/**
	 * An explicit serialVersionUID stops Java serialization from computing one from the class
	 * shape, so adding a compatible field does not by itself make earlier serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The text form of the duration is stored apart from the int timelength; no method converts
	 * one into the other, so both must be set to match.
	 */
	private String timelengthstr;
	private String name;
	private int timelength;
	private int status;
	private long videoid;
	private String text;
	private String advideoad;
	/**
	 * Discount and price are independent longs; no method here applies the discount to the price.
	 */
	private long discount;
	private long price;
	private String markKey;
	private String videoname;
	private long questionid;
	private long passageid;
	private String tpoName;
	/**
	 * Read and written through getqIdIndex and setqIdIndex, with a lowercase q after get and set;
	 * it defaults to 0 until set.
	 */
	private int qIdIndex;
	//本地存储路径
	private String localSavePath;
	//视频类型
	private int videoType;

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public String getLocalSavePath() {
		return localSavePath;
	}
	public void setLocalSavePath(String localSavePath) {
		this.localSavePath = localSavePath;
	}
	public int getqIdIndex() {
		return qIdIndex;
	}
	public void setqIdIndex(int qIdIndex) {
		this.qIdIndex = qIdIndex;
	}
	public long getQuestionid() {
		return questionid;
	}
	public void setQuestionid(long questionid) {
		this.questionid = questionid;
	}
	public long getPassageid() {
		return passageid;
	}
	public void setPassageid(long passageid) {
		this.passageid = passageid;
	}
	public String getTpoName() {
		return tpoName;
	}
	public void setTpoName(String tpoName) {
		this.tpoName = tpoName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	public String getAdvideoad() {
		return advideoad;
	}
	public void setAdvideoad(String advideoad) {
		this.advideoad = advideoad;
	}
	public long getDiscount() {
		return discount;
	}
	public void setDiscount(long discount) {
		this.discount = discount;
	}
	public String getMarkKey() {
		return markKey;
	}
	public void setMarkKey(String markKey) {
		this.markKey = markKey;
	}
	public long getPrice() {
		return price;
	}
	public void setPrice(long price) {
		this.price = price;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getTimelength() {
		return timelength;
	}
	public void setTimelength(int timelength) {
		this.timelength = timelength;
	}
	public String getTimelengthstr() {
		return timelengthstr;
	}
	public void setTimelengthstr(String timelengthstr) {
		this.timelengthstr = timelengthstr;
	}
	public long getVideoid() {
		return videoid;
	}
	public void setVideoid(long videoid) {
		this.videoid = videoid;
	}
	public String getVideoname() {
		return videoname;
	}
	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}
}
