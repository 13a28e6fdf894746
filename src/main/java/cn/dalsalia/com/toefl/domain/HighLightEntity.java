package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

/**
 * 高亮实体类: a highlighted range of a passage (a row of toefl_highlight).
 */
public class HighLightEntity {
	/**
	 * The row id, read back from the table; getContentValues does not write it.
	 */
	private int id;
	private int passageId;
	private int color;
	private int start;
	private int end;
	private String text;

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("passage_id", passageId);
		cv.put("color", color);
		cv.put("start", start);
		cv.put("end", end);
		cv.put("text", text);
		return cv;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPassageId(int passageId) {
		this.passageId = passageId;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setText(String text) {
		this.text = text;
	}

}
