package cn.dalsalia.com.toefl.domain;

/**
 * Teacher of a course (course teacher list).
 */
public class CourseTeacherEntity {
	private String avatar;
	private String nickname;
	/**
	 * Fields separated by "," "，" or "、".
	 */
	private String specialFields;
	/**
	 * HTML text; the list adapter strips <p> tags, so it must not be null.
	 */
	private String introduction;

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

	public String getSpecialFields() {
		return specialFields;
	}

	public void setSpecialFields(String specialFields) {
		this.specialFields = specialFields;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

}
