/*
 * Gathers what is sent once a TPO or test-paper answering session ends. Per-question answers and
 * time lengths are held as string arrays, alongside class identifiers, a product id and a storage
 * state flag. The accessors only store and return fields. Unlike the other domain classes shown,
 * it does not implement Serializable.
 */
package cn.dalsalia.com.toefl.domain;

/**
 * TPO/皇家真题回答完成后提交的数据
 *
 */
public class TpoCommitData {
	/**
	 * The arrays are stored and returned by reference without copying, so later changes to an
	 * array a caller passed in show up here. Nothing checks that answer, timelengthInput and
	 * usetimelengthInput have matching lengths.
	 */
	private String[] answer;
	private String classid;
	private String classname;
	private String[] timelengthInput;
	private String[] usetimelengthInput;
	/**
	 * The state is an int that is 0 until set.
	 */
	private int state;//入库标记
	private String classtypeid;
	private String productid;

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getClasstypeid() {
		return classtypeid;
	}

	public void setClasstypeid(String classtypeid) {
		this.classtypeid = classtypeid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getClassid() {
		return classid;
	}
	
	public void setClassid(String classid) {
		this.classid = classid;
	}
	
	public String getClassname() {
		return classname;
	}
	
	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String[] getTimelengthInput() {
		return timelengthInput;
	}

	public void setTimelengthInput(String[] timelengthInput) {
		this.timelengthInput = timelengthInput;
	}

	public String[] getUsetimelengthInput() {
		return usetimelengthInput;
	}

	public void setUsetimelengthInput(String[] usetimelengthInput) {
		this.usetimelengthInput = usetimelengthInput;
	}
	
	public String[] getAnswer() {
		return answer;
	}
	
	public void setAnswer(String[] answer) {
		this.answer = answer;
	}
	
	
}
