/*
 * Holds one user's profile fields and turns them into ContentValues for writing to the table.
 * Callers fill it through the setters and then call getContentValues, which keys each of the
 * twelve fields by its FIELD_* column name. Only username and phone_number can be read back
 * through getters.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

/**
 * 用户实体类 (a row of toefl_user). The FIELD_* constants are the column names of the table.
 */
public class UserEntity {

	public static final String FIELD_ID = "id";
	public static final String FIELD_USER_ID = "user_id";
	public static final String FIELD_USER_NAME = "username";
	public static final String FIELD_NICK_NAME = "nickname";
	public static final String FIELD_BIRTHDAY = "birthday";
	/**
	 * Named FIELD_FENDER, yet it is the column key used for the gender field.
	 */
	public static final String FIELD_FENDER = "gender";
	public static final String FIELD_PHOTO = "photo";
	public static final String FIELD_REAL_NAME = "real_name";
	public static final String FIELD_SCORE = "score";
	public static final String FIELD_SCHOOL = "school";
	public static final String FIELD_PHONE_NUMBER = "phone_number";
	/**
	 * The column string is spelled contry, and a row written under it can only be read back under
	 * that same spelling.
	 */
	public static final String FIELD_CONTRY = "contry";
	public static final String FIELD_AVATAR = "avatar";
	public static final String FIELD_CREATED = "created";

	private String user_id;
	private String username;
	private String nickname;
	private String birthday;
	private String gender;
	/**
	 * The only field that is not a string; it goes into ContentValues as a byte array, so the
	 * column gets a blob value rather than text.
	 */
	private byte[] photo;
	private String real_name;
	private String score;
	private String school;
	private String phone_number;
	private String contry;
	private String avatar;

	/**
	 * All columns except FIELD_ID (autoincrement) and FIELD_CREATED, which this bean does not
	 * hold. Null fields go in as NULL.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		// Every field is put even when it is null, so an update with these values sets those
		// columns to NULL rather than leaving them as they were.
		cv.put(FIELD_USER_ID, user_id);
		cv.put(FIELD_USER_NAME, username);
		cv.put(FIELD_NICK_NAME, nickname);
		cv.put(FIELD_BIRTHDAY, birthday);
		cv.put(FIELD_FENDER, gender);
		cv.put(FIELD_PHOTO, photo);
		cv.put(FIELD_REAL_NAME, real_name);
		cv.put(FIELD_SCORE, score);
		cv.put(FIELD_SCHOOL, school);
		cv.put(FIELD_PHONE_NUMBER, phone_number);
		cv.put(FIELD_CONTRY, contry);
		cv.put(FIELD_AVATAR, avatar);
		return cv;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Keeps the caller's array itself, so changing that array afterwards changes what
	 * getContentValues puts later.
	 */
	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public void setContry(String contry) {
		this.contry = contry;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
