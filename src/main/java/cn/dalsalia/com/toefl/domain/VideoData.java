package cn.dalsalia.com.toefl.domain;

/**
 * One entry of the video service's "data" array.
 */
public class VideoData {
	private String title;
	private String first_image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirst_image() {
		return first_image;
	}

	public void setFirst_image(String first_image) {
		this.first_image = first_image;
	}

}
