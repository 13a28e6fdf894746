package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;

/**
 * One entry of the top10 list returned after handing in a paper.
 * Serializable because SubmitTestPaperReturnData is put in a Bundle.
 */
public class Component10Entify implements Serializable {
	private static final long serialVersionUID = 1L;

	private String createtime;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
