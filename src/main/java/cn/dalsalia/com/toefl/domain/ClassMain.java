package cn.dalsalia.com.toefl.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of a paper's "msgBody": the class type and its components (READING, LISTENING, ...).
 */
public class ClassMain {
	private String classtypeid;
	/**
	 * Starts empty, so getComponentList() is non-null unless set to null.
	 */
	private List<ClassComponent> componentList = new ArrayList<ClassComponent>();

	public String getClasstypeid() {
		return classtypeid;
	}

	public void setClasstypeid(String classtypeid) {
		this.classtypeid = classtypeid;
	}

	public List<ClassComponent> getComponentList() {
		return componentList;
	}

	public void setComponentList(List<ClassComponent> componentList) {
		this.componentList = componentList;
	}

}
