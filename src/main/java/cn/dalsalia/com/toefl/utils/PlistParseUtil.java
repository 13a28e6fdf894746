/*
 * Reads a TPO plist file from disk and turns it into a Component tree. parseData parses the XML
 * into a root Dict, reads the component's name and timeLength, and hands the "groups" array to
 * parsePassage. For each passage, parsePassage calls parseQuestion, which in turn calls
 * parseQuestionChoice for each question, and then calls parsePicture; each built list is attached
 * to its parent object. Media file names are prefixed with a resource directory derived from the
 * plist path. The single shared instance keeps tpoName, curStudyState and isSaveQuestion from the
 * latest parseData call, so the private parse methods rely on parseData having set them first.
 */
package cn.dalsalia.com.toefl.utils;

import android.content.Context;

import cn.dalsalia.com.toefl.domain.Component;
import cn.dalsalia.com.toefl.domain.Passage;
import cn.dalsalia.com.toefl.domain.PassagePicture;
import cn.dalsalia.com.toefl.domain.Question;
import cn.dalsalia.com.toefl.domain.QuestionChoice;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.Integer;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PlistParseUtil {
	private static final String THIS_FILE = "PlistParseUtil";
	/**
	 * Holds the Component built by the most recent parseData call; each call replaces it with a
	 * new object.
	 */
	private Component component = null;
	/**
	 * Lazily created single instance; the Context given on the first getInstance call is the one
	 * kept for all later calls.
	 */
	private static PlistParseUtil parseUtil;
	/**
	 * Each of these list fields is reassigned to a new ArrayList whenever its parse method starts.
	 * Afterwards it points to the list most recently handed to a parent object, not to an
	 * accumulation across parents.
	 */
	List<QuestionChoice> choicesList = null;
	List<Question> questionsList = null;
	List<PassagePicture> picturesList = null;
	List<Passage> passagesList = null;
	/**
	 * Read from preferences at the start of parseData under the key curStudyState+tpoName; false
	 * means that state and TPO pair has not been marked yet.
	 */
	private boolean isSaveQuestion;
	private LogHelper logHelper = LogHelper.getInstance();
	private Context context;
	private String tpoName;
	private String curStudyState;

	private PlistParseUtil(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so two threads racing on the first call cannot create two instances; later
	 * calls ignore their context argument.
	 */
	public static synchronized PlistParseUtil getInstance(Context context) {
		if (parseUtil == null) {
			parseUtil = new PlistParseUtil(context);
		}
		return parseUtil;
	}

	/**
	 * @Title: parsePassage
	 * @Description: 解析文章
	 * @param passageArray
	 * @param component
	 * @param resourcePath
	 * @return void
	 */

	private void parsePassage(Array passageArray, Component component,
			String resourcePath) {
		Passage passage = null;
		// A fresh list per call; this exact list is given to the component once the loop ends.
		passagesList = new ArrayList<Passage>();
		for (int i = 0; i < passageArray.size(); i++) {
			// Each group entry is cast to Dict, so a non-dictionary entry throws
			// ClassCastException and stops the parse.
			Dict passageDict = (Dict) passageArray.get(i);
			passage = new Passage();
			// The component id and passage id are set before parseQuestion and parsePicture run,
			// because both copy passage.getId() and getComponentId() into their children.
			passage.setComponentId(component.getId());
			Integer anIdInteger = passageDict
					.getConfigurationInteger("anId");
			int anId = anIdInteger.getValue();
			passage.setId(anId);
			com.longevitysoft.android.xml.plist.domain.String audioFileString = passageDict
					.getConfiguration("audioFile");
			String audioFile = audioFileString.getValue();
			// Media names are made absolute by prefixing resourcePath, while text fields are
			// stored as read.
			passage.setAudioFile(resourcePath + audioFile);
			com.longevitysoft.android.xml.plist.domain.String audioTextString = passageDict
					.getConfiguration("audioText");
			String audioText = audioTextString.getValue();
			passage.setAudioText(audioText);

			com.longevitysoft.android.xml.plist.domain.String audioTextTranslateString = passageDict
					.getConfiguration("audioTextTranslate");
			String audioTextTranslate = audioTextTranslateString.getValue();
			passage.setTranslateAudioText(audioTextTranslate);

			Integer indexInteger = passageDict
					.getConfigurationInteger("index");
			int index = indexInteger.getValue();
			passage.setIndex(index);
			com.longevitysoft.android.xml.plist.domain.String nameString = passageDict.getConfiguration("name");
			String passageName = nameString.getValue();
			passage.setName(passageName);
			Array questionArray = passageDict
					.getConfigurationArray("questions");
			// 解析问题
			parseQuestion(questionArray, passage, resourcePath);
			com.longevitysoft.android.xml.plist.domain.String passageTextString = passageDict
					.getConfiguration("text");
			String passageText = passageTextString.getValue();
			passage.setText(passageText);
			com.longevitysoft.android.xml.plist.domain.String passagetextAudioString = passageDict
					.getConfiguration("textAudio");
			String passageTextAudio = passagetextAudioString.getValue();
			passage.setTextAudio(resourcePath + passageTextAudio);
			Array pictureArray = passageDict
					.getConfigurationArray("textImages");
			// 解析图片
			parsePicture(pictureArray, passage, resourcePath);
			com.longevitysoft.android.xml.plist.domain.String translatedNameString = passageDict
					.getConfiguration("translatedName");
			String translatedName = translatedNameString.getValue();
			passage.setTranslateName(translatedName);
			com.longevitysoft.android.xml.plist.domain.String translatedTextNameString = passageDict
					.getConfiguration("translatedText");
			String translatedText = translatedTextNameString.getValue();
			passage.setTranslateText(translatedText);
			passagesList.add(passage);
			if (curStudyState.equals("WRITING")) {

			}
		}
		// The component gets every passage in plist array order.
		component.setPassagesList(passagesList);
		// The preference key curStudyState+tpoName is set to true only when it was not already
		// set, and only after every passage has been parsed, so later parseData calls for the same
		// pair see isSaveQuestion as true.
		if (!isSaveQuestion) {
			PrefHelper.setQuestionSaveDb(curStudyState+tpoName, context);
			logHelper.logd(THIS_FILE, tpoName+"--"+curStudyState+"选项存入数据库");
		}
	}

	/**
	 * @Title: parseQuestion
	 * @Description: 解析问题
	 * @param questionArray
	 * @param passage
	 * @param resourcePath
	 * @return void
	 */

	private void parseQuestion(Array questionArray, Passage passage,
			String resourcePath) {
		Question question = null;
		// A fresh list per passage, so each passage owns its own question list.
		questionsList = new ArrayList<Question>();
		for (int j = 0; j < questionArray.size(); j++) {
			question = new Question();
			// The passage and component ids are copied before the choices are parsed, and the
			// question id is set before parseQuestionChoice runs, because that method reads both
			// ids from the question.
			question.setPassageId(passage.getId());
			question.setComponentId(passage.getComponentId());
			Dict questionDict = (Dict) questionArray.get(j);
			Integer anIdQuestionInteger = questionDict
					.getConfigurationInteger("anId");
			int anIdQuestion = anIdQuestionInteger.getValue();
			question.setId(anIdQuestion);
			com.longevitysoft.android.xml.plist.domain.String associateParagraphString = questionDict
					.getConfiguration("associate_paragraph");
			String associateParagraph = associateParagraphString.getValue();
			question.setAssociateParagraph(associateParagraph);
			com.longevitysoft.android.xml.plist.domain.String audioNameString = questionDict
					.getConfiguration("audioName");
			String audioName = audioNameString.getValue();
			// audioName, imageName and videoName are each prefixed with resourcePath; hint, text
			// and type are stored unchanged.
			question.setAudioName(resourcePath + audioName);
			Array choiceArray = questionDict
					.getConfigurationArray("choices");
			// 解析选项
			parseQuestionChoice(choiceArray, question, resourcePath);
			com.longevitysoft.android.xml.plist.domain.String questionHintString = questionDict
					.getConfiguration("hint");
			String questionHint = questionHintString.getValue();
			question.setHint(questionHint);
			com.longevitysoft.android.xml.plist.domain.String imageNameString = questionDict
					.getConfiguration("imageName");
			String imageName = imageNameString.getValue();
			question.setImageName(resourcePath + imageName);
			Integer questionIndexInteger = questionDict
					.getConfigurationInteger("index");
			int questionIndex = questionIndexInteger.getValue();
			question.setIndex(questionIndex);
			Integer patternIDInteger = questionDict
					.getConfigurationInteger("patternID");
			int patternID = patternIDInteger.getValue();
			question.setPatternID(patternID);
			com.longevitysoft.android.xml.plist.domain.String questionTextString = questionDict
					.getConfiguration("text");
			String questionText = questionTextString.getValue();
			question.setText(questionText);
			com.longevitysoft.android.xml.plist.domain.String questionTypeString = questionDict
					.getConfiguration("type");
			String questionType = questionTypeString.getValue();
			question.setType(questionType);
			com.longevitysoft.android.xml.plist.domain.String questionVideoNmaeString = questionDict
					.getConfiguration("videoName");
			String videoName = questionVideoNmaeString.getValue();
			question.setVideoName(resourcePath + videoName);
			// tpoName comes from the field set by parseData, not from the plist.
			question.setTpoName(tpoName);
			questionsList.add(question);
		}
		passage.setQuestionList(questionsList);
	}

	/**
	 * @Title: parseQuestionChoice
	 * @Description: 解析选项
	 * @param choiceArray
	 * @param question
	 * @param resourcePath
	 * @return void
	 */
	private void parseQuestionChoice(Array choiceArray, Question question,
			String resourcePath) {
		QuestionChoice choice = null;
		// A fresh list per question, handed to question.setQuestionList at the end.
		choicesList = new ArrayList<QuestionChoice>();
		for (int k = 0; k < choiceArray.size(); k++) {
			choice = new QuestionChoice();
			choice.setPassageId(question.getPassageId());
			choice.setQuestionId(question.getId());
			Dict choiceDict = (Dict) choiceArray.get(k);
			Integer answerOrderInteger = choiceDict
					.getConfigurationInteger("answerOrder");
			int answerOrder = answerOrderInteger.getValue();
			choice.setAnswerOrder(answerOrder);
			Integer choiceIndexInteger = choiceDict
					.getConfigurationInteger("index");
			int choiceIndex = choiceIndexInteger.getValue();
			choice.setIndex(choiceIndex);
			PListObject booleanChoice = choiceDict
					.getConfigurationObject("isAnswer");
			// isAnswer is read as a generic object and only a False instance marks the choice as
			// wrong; any other value, such as a True object or null, counts as a correct answer.
			if (booleanChoice instanceof False) {
				choice.setAnswer(false);
			} else {
				choice.setAnswer(true);
			}
			com.longevitysoft.android.xml.plist.domain.String choiceTextString = choiceDict
					.getConfiguration("text");
			String choiceText = choiceTextString.getValue();
			choice.setText(choiceText);
			choicesList.add(choice);
		}
		question.setQuestionList(choicesList);
	}

	/**
	 * @Title: parsePicture
	 * @Description: 解析图片
	 * @param pictureArray
	 * @param passage
	 * @param resourcePath
	 * @return void
	 */

	private void parsePicture(Array pictureArray, Passage passage,
			String resourcePath) {
		PassagePicture picture = null;
		// A fresh list per passage.
		picturesList = new ArrayList<PassagePicture>();
		for (int m = 0; m < pictureArray.size(); m++) {
			picture = new PassagePicture();
			picture.setPassageId(passage.getId());
			picture.setComponentId(passage.getComponentId());
			Dict pictureDict = (Dict) pictureArray.get(m);
			com.longevitysoft.android.xml.plist.domain.String pictureImageNameString = pictureDict
					.getConfiguration("imageName");
			String pictureImageName = pictureImageNameString.getValue();

			picture.setPictureName(resourcePath + pictureImageName);

			com.longevitysoft.android.xml.plist.domain.String startString = pictureDict
					.getConfiguration("start");
			String start = startString.getValue();

			picture.setStart(start);

			// "分:秒" 转换为毫秒
			String statTimeString[] = start.split(":");
			String minute = statTimeString[0];
			String second = statTimeString[1];

			// For example, start "1:30" gives (1 * 60 + 30) * 1000 = 90000 ms. A value without ":"
			// throws ArrayIndexOutOfBoundsException and a non-numeric part throws
			// NumberFormatException; neither is caught here.
			int statTime = (java.lang.Integer.parseInt(minute) * 60 + java.lang.Integer
					.parseInt(second)) * 1000;
			picture.setStartTime(statTime);
			// Picture ids are 1-based positions in this passage's array and restart at 1 for every
			// passage; no id is read from the plist.
			picture.setId(m+1);
			
			picturesList.add(picture);
		}
		passage.setPicturesList(picturesList);
	}

	/**
	 * 
	 * 功能描述：开始解析plist文件 <br>
	 * 
	 * @param tpoPath
	 * @param tpoName
	 * @param curStudyState
	 * @return 解析得到的component
	 */

	public Component parseData(String tpoPath, String tpoName,
			String curStudyState) {

		// Stored in fields because the private parse methods read them instead of taking them as
		// parameters.
		this.tpoName = tpoName;
		this.curStudyState = curStudyState;

		// The key concatenates state and TPO name, for example "READING" + "TPO1" gives
		// "READINGTPO1".
		isSaveQuestion = PrefHelper.getQuestionSaveDb(curStudyState+tpoName, context);
		PList actualPList = null;
		logHelper.logd(THIS_FILE,tpoPath);
		logHelper.logd(THIS_FILE, "开始解析数据"+tpoName +isSaveQuestion);

		InputStream inputStream = null;
		// A new parser and handler are made per call; the handler collects the plist tree as the
		// parser walks the stream.
		PListXMLParser parser = new PListXMLParser();
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler(handler);
		logHelper.logd(THIS_FILE, "解析数据为："+tpoPath);
		// A failure while opening or parsing is only printed, and the method still reads whatever
		// plist the handler holds afterwards.
		try {
			inputStream = new FileInputStream(tpoPath);
			parser.parse(inputStream);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The null check covers the case where the FileInputStream constructor threw before
			// the stream was assigned.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		logHelper.logd(THIS_FILE, "解析数据完成");
		actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
		// The root must be a Dict holding the "name", "timeLength" and "groups" keys read below.
		Dict root = (Dict) actualPList.getRootElement();
		com.longevitysoft.android.xml.plist.domain.String stringName = root.getConfiguration("name");
		String name = stringName.getValue();
		Integer timeLength = root.getConfigurationInteger("timeLength");
		int timeLengthInt = timeLength.getValue();
		component = new Component();
		component.setName(name);
		component.setTimeLength(timeLengthInt);
		Array passageArray = root.getConfigurationArray("groups");
		// Takes everything before the last "/", for example "/data/tpo/T1/T1.plist" gives
		// "/data/tpo/T1", and with name "R" the resource path becomes "/data/tpo/T1/resources/R/".
		// A path with no "/" makes lastIndexOf return -1, and subSequence then throws.
		String tpoDir = (String) tpoPath.subSequence(0, tpoPath.lastIndexOf("/"));
		parsePassage(passageArray, component, tpoDir+"/resources"+"/"+name+"/");
		logHelper.logd(THIS_FILE, "插入数据库完成");
		return component;
	}
}
