/*
 * A small stand-in for ShareSDK (cn.sharesdk), a sign-in and sharing service, written for this
 * project.
 * Members: PlatformDb, getPlatformNname, getUserId, getUserName, getUserIcon, getToken.
 */
package cn.sharesdk.framework;

/**
 * What a platform knows about its signed-in user. The fields other than the platform name stay
 * null until the platform is authorised.
 */
public class PlatformDb {
	private final String platformName;
	private String userId;
	private String userName;
	private String userIcon;
	private String token;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	/** Spelt as the callers spell it. */
	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getToken() {
		return token;
	}

	void setUser(String userId, String userName, String userIcon, String token) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.token = token;
	}
}
