/*
 * Course listing holder that carries the same values as NewCourseInfoEntity and adds whether the
 * user owns the course, an fkid string and a list of TeacherMessage entries. No value is checked
 * or derived; each accessor reads or writes one field.
 */
package cn.dalsalia.com.toefl.domain;

import java.util.ArrayList;
import java.util.List;

public class NewCourseInfoEntity2 {
	private String classtypeid;
	private String coursetime;
	private String coverimageurl;
	/**
	 * Defaults to false, so a listing never marked owned reads as not owned. Its getter is
	 * isOwned, following the boolean getter convention.
	 */
	private boolean owned;
	/**
	 * Stored as an opaque String; nothing here reads or links it.
	 */
	private String fkid;
	private String discount;
	private String learningcount;
	private long productid;
	private String title;
	/**
	 * Starts as an empty list, so getTeacherList returns null only after setTeacherList(null).
	 */
	private List<TeacherMessage> teacherList = new ArrayList<TeacherMessage>();
	public String getClasstypeid() {
		return classtypeid;
	}

	public void setClasstypeid(String classtypeid) {
		this.classtypeid = classtypeid;
	}

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	public String getCoverimageurl() {
		return coverimageurl;
	}

	public void setCoverimageurl(String coverimageurl) {
		this.coverimageurl = coverimageurl;
	}

	public String getLearningcount() {
		return learningcount;
	}

	public void setLearningcount(String learningcount) {
		this.learningcount = learningcount;
	}

	public String getCoursetime() {
		return coursetime;
	}

	public void setCoursetime(String coursetime) {
		this.coursetime = coursetime;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<TeacherMessage> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherMessage> teacherList) {
		// Stores the caller's list reference itself, so later changes to that list show through
		// this object.
		this.teacherList = teacherList;
	}

	public boolean isOwned() {
		return owned;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
	}

	public String getFkid() {
		return fkid;
	}

	public void setFkid(String fkid) {
		this.fkid = fkid;
	}

}
