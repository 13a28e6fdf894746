package cn.dalsalia.com.toefl.domain;

/**
 * One teacher of a course (NewCourseInfoEntity2.teacherList).
 */
public class TeacherMessage {
	private String realName;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

}
