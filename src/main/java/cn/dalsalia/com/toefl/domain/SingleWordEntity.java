/*
 * Carries one vocabulary word with its related text fields, example sentence and its
 * interpretation, image name and size, audio URLs, accent and count. It converts all of these
 * except id into a ContentValues map. Every key written starts with "topic_", and the public
 * FIELD_ constants expose those spellings to code outside this class. The getters and setters pass
 * each value through unchanged.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 单元词汇实体类
 */
public class SingleWordEntity implements Serializable {
	public static final String FIELD_ID = "id";
	/**
	 * Key names do not match field names one to one: wordId is stored as topic_id, updateTime as
	 * topic_updatetime and count as topic_count.
	 */
	public static final String FIELD_WORD_ID = "topic_id";
	public static final String FIELD_WORD_UPDATE_TIME = "topic_updatetime";
	public static final String FIELD_WORD = "topic_word";
	/**
	 * The key, the field and the accessors all keep the spelling "transfrom", so a search for any
	 * other spelling will not find them.
	 */
	public static final String FIELD_WORD_TRANSFROM = "topic_word_transfrom";
	public static final String FIELD_WORD_INTERPRET = "topic_word_interpret";
	public static final String FIELD_WORD_EXAMPLE = "topic_example";
	public static final String FIELD_WORD_EXAMPLE_INTERPRET = "topic_example_interpret";
	public static final String FIELD_WORD_IMAGE = "topic_image";
	public static final String FIELD_WORD_IMAGE_SIZE = "topic_image_size";
	public static final String FIELD_WORD_AUDIO_URL = "topic_word_audio_url";
	public static final String FIELD_WORD_EXAMPLE_AUDIO = "topic_example_audio_url";
	public static final String FIELD_WORD_ACCENT = "topic_accent";
	public static final String FIELD_WORD_COUNT = "topic_count";

	private static final long serialVersionUID = 1L;

	private int id;
	private int wordId;
	/**
	 * updateTime is an int, so it enters the map as an integer value rather than as text.
	 */
	private int updateTime;
	private String word;
	private String wordTransfrom;
	private String wordInterpret;
	private String wordExample;
	private String wordExampleInterpret;
	private String wordImage;
	/**
	 * wordImageSize is an int, so an unset size goes into the map as 0, the same as a real size of
	 * 0.
	 */
	private int wordImageSize;
	private String wordAudioUrl;
	private String exampleAudioUrl;
	private String wordAccent;
	private int count;

	/**
	 * Builds a new map on each call with thirteen entries. id is left out, null strings are kept
	 * as null values, and unset ints go in as 0.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_WORD_ID, wordId);
		cv.put(FIELD_WORD_UPDATE_TIME, updateTime);
		cv.put(FIELD_WORD, word);
		cv.put(FIELD_WORD_TRANSFROM, wordTransfrom);
		cv.put(FIELD_WORD_INTERPRET, wordInterpret);
		cv.put(FIELD_WORD_EXAMPLE, wordExample);
		cv.put(FIELD_WORD_EXAMPLE_INTERPRET, wordExampleInterpret);
		cv.put(FIELD_WORD_IMAGE, wordImage);
		cv.put(FIELD_WORD_IMAGE_SIZE, wordImageSize);
		cv.put(FIELD_WORD_AUDIO_URL, wordAudioUrl);
		cv.put(FIELD_WORD_EXAMPLE_AUDIO, exampleAudioUrl);
		cv.put(FIELD_WORD_ACCENT, wordAccent);
		cv.put(FIELD_WORD_COUNT, count);
		return cv;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWordId() {
		return wordId;
	}

	public void setWordId(int wordId) {
		this.wordId = wordId;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getWordTransfrom() {
		return wordTransfrom;
	}

	public void setWordTransfrom(String wordTransfrom) {
		this.wordTransfrom = wordTransfrom;
	}

	public String getWordInterpret() {
		return wordInterpret;
	}

	public void setWordInterpret(String wordInterpret) {
		this.wordInterpret = wordInterpret;
	}

	public String getWordExample() {
		return wordExample;
	}

	public void setWordExample(String wordExample) {
		this.wordExample = wordExample;
	}

	public String getWordExampleInterpret() {
		return wordExampleInterpret;
	}

	public void setWordExampleInterpret(String wordExampleInterpret) {
		this.wordExampleInterpret = wordExampleInterpret;
	}

	public String getWordImage() {
		return wordImage;
	}

	public void setWordImage(String wordImage) {
		this.wordImage = wordImage;
	}

	public int getWordImageSize() {
		return wordImageSize;
	}

	public void setWordImageSize(int wordImageSize) {
		this.wordImageSize = wordImageSize;
	}

	public String getWordAudioUrl() {
		return wordAudioUrl;
	}

	public void setWordAudioUrl(String wordAudioUrl) {
		this.wordAudioUrl = wordAudioUrl;
	}

	public String getExampleAudioUrl() {
		return exampleAudioUrl;
	}

	public void setExampleAudioUrl(String exampleAudioUrl) {
		this.exampleAudioUrl = exampleAudioUrl;
	}

	public String getWordAccent() {
		return wordAccent;
	}

	public void setWordAccent(String wordAccent) {
		this.wordAccent = wordAccent;
	}

	public int getCount() {
		return count;
	}

	/**
	 * No bounds are checked, so any int, including a negative one, is kept and later written as
	 * topic_count.
	 */
	public void setCount(int count) {
		this.count = count;
	}

}
