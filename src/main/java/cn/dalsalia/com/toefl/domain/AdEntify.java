package cn.dalsalia.com.toefl.domain;

/**
 * Banner ad of the small class home.
 */
public class AdEntify {
	private String adpath;
	/**
	 * A value holding "#id#" links to a TPO instead of a web page.
	 */
	private String adurl;

	public String getAdpath() {
		return adpath;
	}

	public void setAdpath(String adpath) {
		this.adpath = adpath;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

}
