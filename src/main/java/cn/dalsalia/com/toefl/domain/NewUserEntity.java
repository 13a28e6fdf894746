/*
 * Holds one user's profile as strings: account id, name and type, avatar, nickname, phone number,
 * real name, gender and birthday, each with a getter and setter that store the value unchecked. A
 * field the answer leaves out stays null, so readers must allow for null on any of them.
 */
package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;

/**
 * User profile, the "msgBody" of the login, register and modifyMsg answers (parsed by fastjson).
 * Serializable because PersonalCenterFragment puts it in a Bundle ("usermessage").
 */
public class NewUserEntity implements Serializable {
	/**
	 * A fixed id lets a profile put in a Bundle be read back while the fields stay compatible;
	 * changing field types breaks that.
	 */
	private static final long serialVersionUID = 1L;

	private String userid;
	private String username;
	/**
	 * Kept as text; nothing here maps it to a fixed set of user types.
	 */
	private String usertype;
	private String avatar;
	private String nickname;
	private String phoneNumber;
	private String realName;
	/**
	 * "f" or "m".
	 */
	private String gender;
	/**
	 * Text in whatever form it arrives; nothing here parses it as a date.
	 */
	private String birthday;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

}
