/*
 * Holds the four values a course list row shows: cover image URL, title, price and learner count,
 * all strings with plain accessors whose snake_case names carry the keys.
 */
package cn.dalsalia.com.toefl.domain;

/**
 * Course of a course list, snake_case keys.
 */
public class CourseInfoEntity {
	private String cover_image_url;
	private String title;
	/**
	 * Text as sent; nothing here parses it as a number.
	 */
	private String price;
	private String learning_count;

	public String getCover_image_url() {
		return cover_image_url;
	}

	public void setCover_image_url(String cover_image_url) {
		this.cover_image_url = cover_image_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLearning_count() {
		return learning_count;
	}

	public void setLearning_count(String learning_count) {
		this.learning_count = learning_count;
	}

}
