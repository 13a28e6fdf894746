/*
 * Models one reading or listening passage: its text, translations, audio references and type,
 * together with the pictures and questions that belong to it. getContentValues flattens the scalar
 * columns into a map for storage. The two lists, allPager, totalTime and passageType are held only
 * in memory. Because the class is Serializable, a passage can be passed whole with its attached
 * lists, provided the list elements are serializable too.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章实体类
 */
public class Passage implements Serializable {
	/**
	 * FIELD_ID names an "id" key that getContentValues does not use; the object's id is written
	 * under passage_id instead.
	 */
	public static final String FIELD_ID = "id";
	public static final String FIELD_PASSAGE_ID = "passage_id";
	public static final String FIELD_PASSAGE_COMPONENT_ID = "component_id";
	public static final String FIELD_PASSAGE_NAME = "name";
	/**
	 * The index field is stored under the key "index_flag", not "index".
	 */
	public static final String FIELD_PASSAGE_INDEX = "index_flag";
	public static final String FIELD_PASSAGE_TRANSLATE_NAME = "translate_name";
	public static final String FIELD_PASSAGE_TEXT_AUDIO = "text_audio";
	public static final String FIELD_PASSAGE_TEXT = "text";
	public static final String FIELD_PASSAGE_TRANSLATE_TEXT = "translate_text";
	public static final String FIELD_PASSAGE_AUDIO_FILE = "audio_file";
	public static final String FIELD_PASSAGE_AUDIO_TEXT = "audio_text";
	public static final String FIELD_PASSAGE_TRANSLATEAUDIOTEXT = "translate_audio_text";
	public static final String FIELD_PASSAGE_TYPE = "type";
	public static final String FIELD_TPO_NAME = "tpo_name";

	private static final long serialVersionUID = 1L;

	private int id;
	private int componentId;
	private int index;
	private String name;
	private String translateName;
	private String textAudio;
	private String text;
	private String translateText;
	private String audioFile;
	private String audioText;
	private String translateAudioText;
	private String type;
	private String tpoName;
	/**
	 * passageType is separate from type: only type reaches the map, under "type", so a value set
	 * here is not part of the stored columns.
	 */
	private String passageType;
	/**
	 * allPager and totalTime are likewise never written by getContentValues.
	 */
	private int allPager;
	private int totalTime;
	/**
	 * Both lists start empty, so their getters return a usable list on a new object; they become
	 * null only if a setter is handed null.
	 */
	private List<PassagePicture> picturesList = new ArrayList<PassagePicture>();
	private List<Question> questionList = new ArrayList<Question>();

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public String getPassageType() {
		return passageType;
	}

	public void setPassageType(String passageType) {
		this.passageType = passageType;
	}

	public String getTpoName() {
		return tpoName;
	}

	public void setTpoName(String tpoName) {
		this.tpoName = tpoName;
	}

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		// The id goes under passage_id, so the stored passage_id equals getId(); for example,
		// setId(7) yields passage_id = 7 and no id entry.
		cv.put(FIELD_PASSAGE_ID, id);
		cv.put(FIELD_PASSAGE_COMPONENT_ID, componentId);
		cv.put(FIELD_PASSAGE_NAME, name);
		cv.put(FIELD_PASSAGE_INDEX, index);
		cv.put(FIELD_PASSAGE_TRANSLATE_NAME, translateName);
		cv.put(FIELD_PASSAGE_TEXT_AUDIO, textAudio);
		cv.put(FIELD_PASSAGE_TEXT, text);
		cv.put(FIELD_PASSAGE_TRANSLATE_TEXT, translateText);
		cv.put(FIELD_PASSAGE_AUDIO_FILE, audioFile);
		cv.put(FIELD_PASSAGE_AUDIO_TEXT, audioText);
		cv.put(FIELD_PASSAGE_TRANSLATEAUDIOTEXT, translateAudioText);
		cv.put(FIELD_PASSAGE_TYPE, type);
		cv.put(FIELD_TPO_NAME, tpoName);
		return cv;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getComponentId() {
		return componentId;
	}

	public void setComponentId(int componentId) {
		this.componentId = componentId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTranslateName() {
		return translateName;
	}

	public void setTranslateName(String translateName) {
		this.translateName = translateName;
	}

	public String getTextAudio() {
		return textAudio;
	}

	public void setTextAudio(String textAudio) {
		this.textAudio = textAudio;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTranslateText() {
		return translateText;
	}

	public void setTranslateText(String translateText) {
		this.translateText = translateText;
	}

	public String getAudioFile() {
		return audioFile;
	}

	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}

	public String getAudioText() {
		return audioText;
	}

	public void setAudioText(String audioText) {
		this.audioText = audioText;
	}

	public String getTranslateAudioText() {
		return translateAudioText;
	}

	public void setTranslateAudioText(String translateAudioText) {
		this.translateAudioText = translateAudioText;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<PassagePicture> getPicturesList() {
		return picturesList;
	}

	/**
	 * Keeps the caller's list reference as given, so later changes the caller makes to that list
	 * show up in this passage.
	 */
	public void setPicturesList(List<PassagePicture> picturesList) {
		this.picturesList = picturesList;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}

	public int getAllPager() {
		return allPager;
	}

	/**
	 * allPager is only stored and returned here; nothing in this class derives it from the size of
	 * questionList.
	 */
	public void setAllPager(int allPager) {
		this.allPager = allPager;
	}

}
