/*
 * Holds the result of an app update check: the version strings, an int need-update flag, the
 * download address and the update notes. The getters and setters only store and return these
 * values, with no validation or comparison between versions.
 */
package cn.dalsalia.com.toefl.domain;

/**
 * 版本更新管理
 *
 */
public class UpdateInfo {
	private String version;
	private String versionnum;
	/**
	 * The need-update flag is an int, not a boolean, and is 0 until set. Nothing in this class
	 * interprets its values.
	 */
	private int isneedupdate;
	private String downloadurl;
	private String updatecontent;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersionnum() {
		return versionnum;
	}

	public void setVersionnum(String versionnum) {
		this.versionnum = versionnum;
	}

	public int getIsneedupdate() {
		return isneedupdate;
	}

	public void setIsneedupdate(int isneedupdate) {
		this.isneedupdate = isneedupdate;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getUpdatecontent() {
		return updatecontent;
	}

	public void setUpdatecontent(String updatecontent) {
		this.updatecontent = updatecontent;
	}
}
