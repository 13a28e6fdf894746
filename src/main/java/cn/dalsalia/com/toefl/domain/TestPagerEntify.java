package cn.dalsalia.com.toefl.domain;

/**
 * One simulation paper of the paper list ("msgBody" array). name is the TPO name, img the cover
 * path, person the online count shown in test_online.
 */
public class TestPagerEntify {
	private String name;
	private String img;
	private String person;
	private String classid;
	private String productid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

}
