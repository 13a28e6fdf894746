package cn.dalsalia.com.toefl.domain;

/**
 * Course detail ("msgBody" of the course detail call): the fields of NewCourseInfoEntity2 plus
 * description, price, isfree and snapshoot. price and discount are integer strings (BuyCourseUtils
 * parses them).
 */
public class NewCourseDetailInfoEntity extends NewCourseInfoEntity2 {
	private String description;
	private String price;
	private String isfree;
	private String snapshoot;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIsfree() {
		return isfree;
	}

	public void setIsfree(String isfree) {
		this.isfree = isfree;
	}

	public String getSnapshoot() {
		return snapshoot;
	}

	public void setSnapshoot(String snapshoot) {
		this.snapshoot = snapshoot;
	}

}
