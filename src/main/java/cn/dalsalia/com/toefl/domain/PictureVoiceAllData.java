package cn.dalsalia.com.toefl.domain;

/**
 * Download data of a course's pictures and voices, keyed by course id.
 */
public class PictureVoiceAllData {
	private int courseId;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

}
