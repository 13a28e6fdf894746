/*
 * Plain holder for a course listing: its class type id, course time, cover image URL, discount,
 * learning count, product id and title. Each accessor reads or writes one field, with no checks or
 * conversions.
 */
package cn.dalsalia.com.toefl.domain;

public class NewCourseInfoEntity {
	/**
	 * A String here, while CourseCategoryEntify keeps classtypeid as a long, so matching the two
	 * needs a conversion.
	 */
	private String classtypeid;
	private String coursetime;
	private String coverimageurl;
	private String discount;
	/**
	 * Stored as text; nothing here counts or parses it.
	 */
	private String learningcount;
	/**
	 * A long that defaults to 0 until setProductid is called.
	 */
	private long productid;
	private String title;

	public String getClasstypeid() {
		return classtypeid;
	}

	public void setClasstypeid(String classtypeid) {
		this.classtypeid = classtypeid;
	}

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	public String getCoverimageurl() {
		return coverimageurl;
	}

	public void setCoverimageurl(String coverimageurl) {
		this.coverimageurl = coverimageurl;
	}

	public String getLearningcount() {
		return learningcount;
	}

	public void setLearningcount(String learningcount) {
		this.learningcount = learningcount;
	}

	public String getCoursetime() {
		return coursetime;
	}

	public void setCoursetime(String coursetime) {
		this.coursetime = coursetime;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


}
