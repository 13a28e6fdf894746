/*
 * Serializable record of one question within a ClassPager passage: its text, type, correct and
 * user answers, choices, hints, place in the test, TPO name, audio file and videos, plus answer
 * statistics across users and the pattern and associated paragraph. Every field is a plain value
 * with a getter and setter; nothing here compares useranswer with answer or computes rates.
 */
package cn.dalsalia.com.toefl.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassQuestion implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Ids are long, while the sample JSON below carries them as strings like "31", so they are
	 * converted before being set.
	 */
	private long questionid;
	private long passageid;
	/**
	 * Set independently of type; nothing here keeps the two consistent.
	 */
	private int readingOrListening;//	choiceGroup:0,type:choiceGroup  || listeningGroup:1,type:listeningGroup
	/*
	{
		"questionid": "31", "passageid": "6",
		"passagecatsort": "4","passageServiceType":
		"1","text": "Which of the following classes have those of the passage moved to out themselves? ","sort": "30", "number": "30",
		"name": "II","type": "listeningGroup","answer": "two-third","choices":
		"","useranswer": "","allQuestion":
		"30","options": "1","hint": ""
	},
	*/
	private int number;
	private String text;
	private String name;
	/**
	 * Only the choiceGroup and listeningGroup values have a counterpart number in
	 * readingOrListening.
	 */
	private String type;//partGroup || choiceGroup || listeningGroup || essay
	/**
	 * answer and useranswer are both raw strings such as "two-third"; any grading has to compare
	 * them outside this class.
	 */
	private String answer;
	private String useranswer;
	/**
	 * choices is a string, empty in the sample, not a parsed list of options.
	 */
	private String choices;
	/**
	 * options is an int, parsed from text like "1" in the sample.
	 */
	private int options;
	private String hint;
	/**
	 * Total count of questions, e.g. 30 in the sample, where number and sort are also 30.
	 */
	private int allQuestion;
	private String studyState;
	private String tpoName;
	private String audioFile;
	/**
	 * qindex and tIdIndex are separate int positions; neither is derived from number here.
	 */
	private int qindex;//questionid 在题中顺序号
	private int tIdIndex;
	/**
	 * Starts empty; setVideoList keeps the caller's list reference.
	 */
	private List<ClassVideo> videoList = new ArrayList<ClassVideo>();
	//Quantity
	private String  allCount;
	//Correct rate
	private String  allRate;
	/**
	 * errorItems is a single string; no splitting into items happens here.
	 */
	private String   errorItems;
	//大家做的此题做对或做错总人数
	private String userCount;
	//大家做的此题做错总人数
	private String userErrorCount;
	//pattern 和 associate  paragraph
	private String patternName;
	/**
	 * Paired with patternName; both are plain strings.
	 */
	private String associateparagraph;

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getUserErrorCount() {
		return userErrorCount;
	}

	public void setUserErrorCount(String userErrorCount) {
		this.userErrorCount = userErrorCount;
	}

	public String getErrorItems() {
		return errorItems;
	}

	public void setErrorItems(String errorItems) {
		this.errorItems = errorItems;
	}

	public long getQuestionid() {
		return questionid;
	}

	public void setQuestionid(long questionid) {
		this.questionid = questionid;
	}

	public long getPassageid() {
		return passageid;
	}

	public void setPassageid(long passageid) {
		this.passageid = passageid;
	}

	public String getPatternName() {
		return patternName;
	}

	public void setPatternName(String patternName) {
		this.patternName = patternName;
	}

	public String getAllCount() {
		return allCount;
	}

	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}

	public String getAllRate() {
		return allRate;
	}

	public void setAllRate(String allRate) {
		this.allRate = allRate;
	}

	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAssociateparagraph() {
		return associateparagraph;
	}

	public void setAssociateparagraph(String associateparagraph) {
		this.associateparagraph = associateparagraph;
	}

	public String getChoices() {
		return choices;
	}
	public void setChoices(String choices) {
		this.choices = choices;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getOptions() {
		return options;
	}
	public void setOptions(int options) {
		this.options = options;
	}
	public int getQindex() {
		return qindex;
	}
	public void setQindex(int qindex) {
		this.qindex = qindex;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUseranswer() {
		return useranswer;
	}
	public void setUseranswer(String useranswer) {
		this.useranswer = useranswer;
	}
	public List<ClassVideo> getVideoList() {
		return videoList;
	}
	public void setVideoList(List<ClassVideo> videoList) {
		this.videoList = videoList;
	}
	public int getAllQuestion() {
		return allQuestion;
	}
	public void setAllQuestion(int allQuestion) {
		this.allQuestion = allQuestion;
	}
	public int getReadingOrListening() {
		return readingOrListening;
	}
	public void setReadingOrListening(int readingOrListening) {
		this.readingOrListening = readingOrListening;
	}
	public String getStudyState() {
		return studyState;
	}
	public void setStudyState(String studyState) {
		this.studyState = studyState;
	}
	public String getTpoName() {
		return tpoName;
	}
	public void setTpoName(String tpoName) {
		this.tpoName = tpoName;
	}
	public String getAudioFile() {
		return audioFile;
	}
	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}
	public int gettIdIndex() {
		return tIdIndex;
	}
	public void settIdIndex(int tIdIndex) {
		this.tIdIndex = tIdIndex;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
