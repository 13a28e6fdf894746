package cn.dalsalia.com.toefl.domain;

/**
 * One comment of a video (queryCommentList, type 2); same shape as CourseCommentEntity.
 */
public class NewVideoReviewInformation {
	private String avatar;
	private String nickname;
	private float star;
	private String createtime;
	private String comment;
	/**
	 * Where the comment was written: 1 web, 2 iOS, anything else Android.
	 */
	private int source;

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

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

}
