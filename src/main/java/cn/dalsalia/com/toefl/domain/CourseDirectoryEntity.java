/*
 * One entry in a course directory: the course id, paper and component names, a class component id,
 * a position index, a teacher, and the list of CourseQuestionEntity items under it. Its field and
 * accessor names use underscores, such as getCourse_id.
 */
package cn.dalsalia.com.toefl.domain;

import java.util.ArrayList;
import java.util.List;

public class CourseDirectoryEntity {
	
	private int course_id;
	private String paper_name;
	private String component_name;
	/**
	 * An int id that is kept apart from course_id; nothing here links the two.
	 */
	private int class_component_id;
	/**
	 * Defaults to 0 when never set.
	 */
	private int index;
	private String teacher;
	/**
	 * Starts as an empty list, so getQuestions returns null only after setQuestions(null).
	 */
	private List<CourseQuestionEntity>  questions = new ArrayList<CourseQuestionEntity>();
	
	public List<CourseQuestionEntity> getQuestions() {
		return questions;
	}
	public void setQuestions(List<CourseQuestionEntity> questions) {
		// Stores the caller's list reference itself, so later changes to that list show through
		// this object.
		this.questions = questions;
	}
	public int getCourse_id() {
		return course_id;
	}
	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}
	public String getPaper_name() {
		return paper_name;
	}
	public void setPaper_name(String paper_name) {
		this.paper_name = paper_name;
	}
	public String getComponent_name() {
		return component_name;
	}
	public void setComponent_name(String component_name) {
		this.component_name = component_name;
	}
	public int getClass_component_id() {
		return class_component_id;
	}
	public void setClass_component_id(int class_component_id) {
		this.class_component_id = class_component_id;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	

}
