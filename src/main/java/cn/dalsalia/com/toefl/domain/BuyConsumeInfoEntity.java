/*
 * Plain holder for the course, title, image links, price and discount of one purchase, all kept as
 * strings.
 */
package cn.dalsalia.com.toefl.domain;

public class BuyConsumeInfoEntity {

	/**
	 * courseid is a string id, unlike the long ids used by ClassComponent and ClassPager.
	 */
	private 	String courseid;//	course_id,
	private 	String callbacktitle;//	title,
	private 	String snapshooturl;//	snapshoot_url,
	private 	String callbackpicurl;//	callbackpic_url
	//金钱
	private 	String price;//	10.00
	private 	String discount	;//0.5  打5折

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getCallbacktitle() {
		return callbacktitle;
	}

	public void setCallbacktitle(String callbacktitle) {
		this.callbacktitle = callbacktitle;
	}

	public String getSnapshooturl() {
		return snapshooturl;
	}

	public void setSnapshooturl(String snapshooturl) {
		this.snapshooturl = snapshooturl;
	}

	public String getCallbackpicurl() {
		return callbackpicurl;
	}

	public void setCallbackpicurl(String callbackpicurl) {
		this.callbackpicurl = callbackpicurl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
