package cn.dalsalia.com.toefl.domain;

/**
 * Course detail with snake_case keys (the video buy-state answer). The application keeps the last
 * one so the study screens can check isOwned().
 */
public class CourseDetailInfoEntity {
	private String cover_image_url;
	private boolean owned;

	public String getCover_image_url() {
		return cover_image_url;
	}

	public void setCover_image_url(String cover_image_url) {
		this.cover_image_url = cover_image_url;
	}

	public boolean isOwned() {
		return owned;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
	}

}
