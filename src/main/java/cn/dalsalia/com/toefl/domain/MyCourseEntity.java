/*
 * Plain holder for one course the user has bought: its purchase time, course time, cover image
 * URL, discount, product id, product type and title. It only stores what callers set.
 */
package cn.dalsalia.com.toefl.domain;

public class MyCourseEntity {
	private String buytime;
	private String coursetime;
	private String coverimageurl;
	/**
	 * Kept as a String; nothing here parses it into a number.
	 */
	private String discount;
	/**
	 * The only numeric field; it defaults to 0 until set, so 0 cannot be told apart from an unset
	 * id.
	 */
	private long productid;
	private String producttype;
	private String title;
	public String getCoursetime() {
		return coursetime;
	}
	public void setCoursetime(String coursetime) {
		this.coursetime = coursetime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getBuytime() {
		return buytime;
	}

	public void setBuytime(String buytime) {
		this.buytime = buytime;
	}

	public String getCoverimageurl() {
		return coverimageurl;
	}

	public void setCoverimageurl(String coverimageurl) {
		this.coverimageurl = coverimageurl;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	public String getProducttype() {
		return producttype;
	}

	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}

	
	
}
