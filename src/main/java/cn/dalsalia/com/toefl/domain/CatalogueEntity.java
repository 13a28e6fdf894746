/*
 * Plain holder for one catalogue entry of a course: display text, an index, whether it is audio or
 * video, the media name, its duration text and its plate.
 */
package cn.dalsalia.com.toefl.domain;

public class CatalogueEntity {

	private String text;
	/**
	 * An int index with the same name as the tIdIndex field of ClassQuestion.
	 */
	private int tIdIndex;
	//0.音频    1.视频
	private int videoType;
	//视频名字
	private String videoName;
	/**
	 * Duration already as display text, not seconds.
	 */
	private String timelengthstr;
	//plate有 necessary, variability, challenge
	private String plate;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int gettIdIndex() {
		return tIdIndex;
	}
	public void settIdIndex(int tIdIndex) {
		this.tIdIndex = tIdIndex;
	}
	public int getVideoType() {
		return videoType;
	}
	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getTimelengthstr() {
		return timelengthstr;
	}
	public void setTimelengthstr(String timelengthstr) {
		this.timelengthstr = timelengthstr;
	}
	public String getPlate() {
		return plate;
	}
	public void setPlate(String plate) {
		this.plate = plate;
	}

}
