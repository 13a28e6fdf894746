/*
 * Plain holder for one course category: a numeric class type id, the category's name, content and
 * picture, a sort value, visibility values for Android, iOS and web, and tree position values.
 * Every value except classtypeid is a String, and no method here parses, compares or checks any of
 * them. Unlike several other holders in this package it is not Serializable.
 */
package cn.dalsalia.com.toefl.domain;

public class CourseCategoryEntify{
	/**
	 * The only numeric field; it is a long here, while other holders in this package keep a class
	 * type id as a String.
	 */
	private long classtypeid;
	/**
	 * deep, leftnode, parentid, rightnode and rootid are all kept as strings, so any numeric use
	 * of them needs a conversion done elsewhere.
	 */
	private String deep;
	private String leftnode;
	private String parentid;
	private String rightnode;
	private String rootid;
	/**
	 * The three showin values are strings, not booleans; their meaning is read by callers.
	 */
	private String showinandroid;
	private String showinios;
	private String showinweb;
	/**
	 * Stored as text, so sorting on it as a string would put "10" before "9".
	 */
	private String sortcolumn;
	private String typecontent;
	private String typename;
	private String typepic;
	public String getDeep() {
		return deep;
	}
	public void setDeep(String deep) {
		this.deep = deep;
	}
	public String getLeftnode() {
		return leftnode;
	}
	public void setLeftnode(String leftnode) {
		this.leftnode = leftnode;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getRightnode() {
		return rightnode;
	}
	public void setRightnode(String rightnode) {
		this.rightnode = rightnode;
	}
	public String getRootid() {
		return rootid;
	}
	public void setRootid(String rootid) {
		this.rootid = rootid;
	}
	public String getShowinandroid() {
		return showinandroid;
	}
	public void setShowinandroid(String showinandroid) {
		this.showinandroid = showinandroid;
	}
	public String getShowinios() {
		return showinios;
	}
	public void setShowinios(String showinios) {
		this.showinios = showinios;
	}
	public String getShowinweb() {
		return showinweb;
	}
	public void setShowinweb(String showinweb) {
		this.showinweb = showinweb;
	}
	public String getSortcolumn() {
		return sortcolumn;
	}
	public void setSortcolumn(String sortcolumn) {
		this.sortcolumn = sortcolumn;
	}
	public String getTypecontent() {
		return typecontent;
	}
	public void setTypecontent(String typecontent) {
		this.typecontent = typecontent;
	}
	public String getTypepic() {
		return typepic;
	}
	public void setTypepic(String typepic) {
		this.typepic = typepic;
	}
	public long getClasstypeid() {
		return classtypeid;
	}
	public void setClasstypeid(long classtypeid) {
		this.classtypeid = classtypeid;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
}
