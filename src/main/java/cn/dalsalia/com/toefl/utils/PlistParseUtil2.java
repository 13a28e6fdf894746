/*
 * Imports a downloaded TPO test in the background: each encrypted plist section file under the
 * parse path is decrypted, parsed into passages, questions, choices, pictures and answer cards,
 * and written to the local database. parseData loops over the files, parsePassage calls
 * parseQuestion (which calls parseQuestionChoice) and parsePicture, and all of them append to
 * shared lists that insertData flushes and clears after each file. Once every file has been
 * handled, the TPO is marked downloaded, and onPostExecute hands the job back to the listener on
 * the main thread.
 */
package cn.dalsalia.com.toefl.utils;

import android.os.AsyncTask;

import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.AnswerCard;
import cn.dalsalia.com.toefl.domain.Component;
import cn.dalsalia.com.toefl.domain.Passage;
import cn.dalsalia.com.toefl.domain.PassagePicture;
import cn.dalsalia.com.toefl.domain.Question;
import cn.dalsalia.com.toefl.domain.QuestionChoice;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;
import cn.dalsalia.com.toefl.utils.down.DownloadJobListener;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.Integer;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.util.ArrayList;
import java.util.List;

public class PlistParseUtil2 extends AsyncTask<Void, Void, Void> {
	/**
	 * These lists collect rows for the section file being parsed; insertData empties the first
	 * four after each file, while answer cards collect across all files until parseData clears
	 * them at the end.
	 */
	List<QuestionChoice> choicesList =new ArrayList<QuestionChoice>(); 
	List<Question> questionsList =new ArrayList<Question>(); 
	List<PassagePicture> picturesList = new ArrayList<PassagePicture>();
	List<Passage> passagesList = new ArrayList<Passage>(); 
	List<AnswerCard> answerCardList=new ArrayList<AnswerCard>();
	private static final String THIS_FILE ="PlistParseUtil";
	private String parsePath;

	private LogHelper logHelper = LogHelper.getInstance();
	private ToeflDBAdapter toeflDBAdapter;
	private String tpoName;
	private DownloadJob job;
	private DownloadJobListener jobListener;
	/**
	 * Running number for answer cards within one section file; parseData resets it to 0 per file
	 * and setAnswerCard increments it before use, so the first card of a section gets 1.
	 */
	private int index;
	
	public PlistParseUtil2(String tpoName,String parsePath,DownloadJob job,DownloadJobListener jobListener){
		this.parsePath=parsePath;
		this.tpoName=tpoName;
		toeflDBAdapter=ToeflDBAdapter.getInstance(ToeflEduApplication.getInstance());
		this.job=job;
		this.jobListener=jobListener;
	}


	/**
	 * 解析小篇数据
	 */  
	private void parsePassage(Array passageArray, Component c,
			String path, String Componentname) {
		// path is the section's resource folder, prefixed to every media file name so the stored
		// paths point into it.
		for(int i=0;i<passageArray.size();i++){
			Dict dict = (Dict) passageArray.get(i);
			Passage p = new Passage();
			p.setTpoName(tpoName);
			p.setComponentId(c.getId());
			Integer anId = dict.getConfigurationInteger("anId");
			int passageid=anId.getValue();
			p.setId(passageid);
			String audioFile = dict.getConfiguration("audioFile").getValue();
			p.setAudioFile(path + audioFile);
			String audioText = dict.getConfiguration("audioText").getValue();
			p.setAudioText(audioText);
			String audioTextTranslate = dict.getConfiguration("audioTextTranslate").getValue();
			p.setTranslateAudioText(audioTextTranslate);

			int index = dict.getConfigurationInteger("index").getValue();
			p.setIndex(index);
			String name = dict.getConfiguration("name").getValue();
			p.setName(name);
			Array questionArray = dict.getConfigurationArray("questions");

			//设置题目和相应的选项
			parseQuestion(questionArray, p, path,Componentname);
			String content = dict.getConfiguration("text").getValue();
			p.setText(content);
			String imageName = dict.getConfiguration("textAudio").getValue();
			p.setTextAudio(path + imageName);

			//设置图片
			Array picturesArray = dict.getConfigurationArray("textImages");
			parsePicture(picturesArray, p, path);

			String translatedName = dict
					.getConfiguration("translatedName").getValue();
			p.setTranslateName(translatedName);
			String translatedText = dict
					.getConfiguration("translatedText").getValue();
			p.setTranslateText(translatedText);
			passagesList.add(p);
			//写作的例子添加答题卡
			if(Componentname.equals("WRITING")){
				// parseQuestion has already run for this group, so the passage card is numbered
				// after its questions' cards; for example, a WRITING group with two questions
				// gives cards 1 and 2 to the questions and card 3 to the passage.
				AnswerCard answerCard =setAnswerCard(null,p,Componentname);
				answerCardList.add(answerCard);
			}
		}
	}

	/**
	 * 题目
	 */
	private void parseQuestion(Array questionArray,
			Passage p, String path, String Componentname) {
		// Each entry yields one Question and one answer card; the question copies its passage's
		// id, component id and index so choices and cards can be tied back to the group.
		for(int j=0;j<questionArray.size();j++){
			Question question =new Question();
			question.setPassageId(p.getId());
			question.setComponentId(p.getComponentId());
			question.setPassageIndex(p.getIndex());
			Dict questionDict = (Dict) questionArray.get(j);
			question.setTpoName(tpoName);
			Integer anId = questionDict.getConfigurationInteger("anId");
			int questionId=anId.getValue();
			question.setId(questionId);
			String associate_paragraph = questionDict.getConfiguration("associate_paragraph").getValue();
			question.setAssociateParagraph(associate_paragraph);
			String audioName = questionDict.getConfiguration("audioName").getValue();
			question.setAudioName(path+audioName);

			Array choices = questionDict.getConfigurationArray("choices");
			parseQuestionChoice(choices, question, path);
			String hint = questionDict.getConfiguration("hint").getValue();
			question.setHint(hint);

			String imageName = questionDict.getConfiguration("imageName").getValue();
			question.setImageName(path+imageName);

			Integer index = questionDict.getConfigurationInteger("index");
			int questionIndex=index.getValue();
			question.setIndex(questionIndex);

			Integer patternID = questionDict.getConfigurationInteger("patternID");
			int questionType=patternID.getValue();
			question.setPatternID(questionType);

			String text = questionDict.getConfiguration("text").getValue();
			question.setText(text);
			String type = questionDict.getConfiguration("type").getValue();
			question.setType(type);

			String videoName = questionDict.getConfiguration("videoName").getValue();
			question.setVideoName(path+videoName);

			questionsList.add(question);
			AnswerCard answerCard =setAnswerCard(question, null, Componentname);
			answerCardList.add(answerCard);
		}
	}


	/**
	 * 生成答题卡
	 */
	private AnswerCard setAnswerCard(Question question, Passage p, String Componentname) {
		index++;
		AnswerCard answerCard=new AnswerCard();
		answerCard.setTpoName(tpoName);
		answerCard.setStudyState(Componentname);
		// Question cards copy the question's ids, pattern type and indexes; passage cards, used
		// for writing, get only the passage id and index, and their question fields are left unset
		// here.
		if(question!=null){
			answerCard.setPassageId(question.getPassageId());
			answerCard.setQuestionId(question.getId());
			answerCard.setQuestionType(question.getPatternID());
			answerCard.setQuestionIndex(question.getIndex());
			answerCard.setPassageIndex(question.getPassageIndex());
		}else{
			answerCard.setPassageId(p.getId());
			answerCard.setPassageIndex(p.getIndex());
		}
		// Every card starts blank: empty answer, not committed, zero times and answer state 0.
		answerCard.setAnswer("");
		answerCard.setCommitFlag(0);
		answerCard.setCommitTime(0);
		answerCard.setAnswerState(0);
		answerCard.setIndex(index);
		answerCard.setAnswerTime(0);
		return answerCard;
	}


	/**
	 * 选项
	 */
	private void parseQuestionChoice(Array choices, Question q, String path) {
		// Collects the index of each choice marked as an answer, each followed by a comma.
		StringBuilder stringBuilder=new StringBuilder();
		for(int k=0;k<choices.size();k++){
			QuestionChoice choice =new QuestionChoice();
			choice.setPassageId(q.getPassageId());
			choice.setQuestionId(q.getId());
			Dict choicesDict = (Dict) choices.get(k);
			choice.setTpoName(tpoName);
			Integer answerOrder = choicesDict.getConfigurationInteger("answerOrder");
			int answerOrderValue=answerOrder.getValue();
			choice.setAnswerOrder(answerOrderValue);
			Integer index = choicesDict.getConfigurationInteger("index");
			int choiceIndex=index.getValue();
			choice.setIndex(choiceIndex);
			//Object 类型的转换
			PListObject isAnswerObject=choicesDict.getConfigurationObject("isAnswer");
			// Any isAnswer value other than a False plist object counts as correct.
			if(isAnswerObject instanceof False){
				choice.setAnswer(false);
			}else{
				choice.setAnswer(true);
				String	indexString=(index.getValue())+",";
				stringBuilder.append(indexString);
			}
			// The right answer is rewritten after every choice with the trailing comma trimmed;
			// for choices with indexes 1, 2 and 3 where 1 and 3 are answers, it becomes "1" after
			// the first choice and "1,3" after the third. If no choice is an answer,
			// setRightAnswer is never called.
			String posString=stringBuilder.toString();
			if(posString.contains(",")){
				posString=posString.substring(0,posString.lastIndexOf(","));
				q.setRightAnswer(posString);

			}
			String content = choicesDict.getConfiguration("text").getValue();
			choice.setText(content);

			choicesList.add(choice);
		}
	}

	/**   
	 * 解析图片  
	 */
	private void parsePicture(Array picturesArray, Passage p, String path) {
		for(int m=0;m<picturesArray.size();m++){
			PassagePicture picture =new PassagePicture();
			picture.setPassageId(p.getId());
			picture.setComponentId(p.getComponentId());
			Dict dict = (Dict) picturesArray.get(m);
			picture.setTpoName(tpoName);
			String imageName=dict.getConfiguration("imageName").getValue();
			picture.setPictureName(path+imageName);
			String startString=dict.getConfiguration("start").getValue();
			picture.setStart(startString);
			// Picture ids are positions within one passage starting at 1, so they repeat across
			// passages and only identify a picture together with the passage id.
			picture.setId(m+1);
			picturesList.add(picture);
		}
	}



	/**   
	 * 异步解析plist文件，存入对象  
	 */

	private void parseData() {
		logHelper.logd(THIS_FILE, parsePath);
		// FileUtils.orderByLength decides the order in which the section files are processed.
		List<String> filepaths = FileUtils.orderByLength(parsePath);//获取解析的顺序
		for (int fileCount=0;fileCount<filepaths.size();fileCount++)
		{
			index=0;
			logHelper.logd(THIS_FILE, "开始解析数据");
			PListXMLParser parser = new PListXMLParser();
			final PListXMLHandler handler = new PListXMLHandler();
			parser.setHandler(handler);
			String aString = filepaths.get(fileCount);
			// When the first path contains "Listening" it is read as the matching "Reading" path,
			// and when the second contains "Reading" it is read as "Listening"; paths from the
			// third onward are used unchanged.
			if(fileCount==0){
				if(aString.contains("Listening")){
					aString =aString.replace("Listening", "Reading");
				}
			}else if(fileCount==1){
				if(aString.contains("Reading")){
					aString =aString.replace("Reading", "Listening");
				}
			}
			logHelper.logd(THIS_FILE, "解析数据为："+aString);

			// A section that does not decrypt or parse ends the import: the TPO is not marked
			// downloaded.
			try {
				byte[] data=null;

				// The section's bytes are loaded from the path by toByteArray, decrypted, and
				// parsed from memory.
				AESDecrypt aesDecrypt=new AESDecrypt("YOUR_AES_KEY_HERE");
				data=aesDecrypt.toByteArray(aString);
				data=aesDecrypt.decrypt(data);
				parser.parse(data);	 

			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			logHelper.logd(THIS_FILE, "解析数据完成");

			final PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist(); 
			// The root must be a dict holding name, timeLength and groups.
			Dict dic = (Dict)actualPList.getRootElement();
			//解析现在的第一层次
			com.longevitysoft.android.xml.plist.domain.String nameString = dic.getConfiguration("name");
			String name=nameString.getValue();
			Integer timeLengthElement = dic.getConfigurationInteger("timeLength");
			int timelength=timeLengthElement.getValue();
			Component component=new Component();
			// The component id follows the section name: READING is 1, LISTENING 2, SPEAKING 3,
			// and any other name, WRITING included, is 4.
			if(name.equals("READING")){
				component.setId(1);
			}else if(name.equals("LISTENING")){
				component.setId(2);
			}else if(name.equals("SPEAKING")){
				component.setId(3);
			}else{
				component.setId(4);
			}

			component.setName(name);
			component.setTimeLength(timelength);
			// Components are inserted only while the preference flag is unset; the flag is set at
			// the end of a parseData run that did not return early, so later imports reuse the
			// component rows already stored.
			if(!PrefHelper.getSaveComponent(ToeflEduApplication.getInstance())){
				//插入数据
				toeflDBAdapter.insertComponent(component);
			}

			//解析集合
			Array passageArray = dic.getConfigurationArray("groups");
			// For a parsePath of "/x/tpo1" and the name READING, media files resolve under
			// "/x/tpo1/resources/READING/".
			parsePassage(passageArray, component,
					parsePath+"/resources"+"/"+name+"/", name);
			// Flushing per file stores one section's rows before the next file is decrypted and
			// keeps the lists small.
			insertData();
		}
		PrefHelper.saveComponent(ToeflEduApplication.getInstance());
		logHelper.logd(THIS_FILE, "添加答题卡"+answerCardList.size());	
		// Answer cards built during parsing are logged by count here and then cleared.
		answerCardList.clear();
		logHelper.loge(THIS_FILE, "更新的tpo名称为"+tpoName);
		// Reached only when every section file decrypted and parsed without exception.
		toeflDBAdapter.updateTPODowned(tpoName, 1);
	}
	/** 
	 * 数据的插入  
	 */
	private void insertData(){
		// Choices, pictures, questions and passages are inserted in this order, then the lists are
		// cleared so the next file adds only its own rows.
		toeflDBAdapter.insertQuestionChoice(choicesList);
		toeflDBAdapter.insertPicture(picturesList);
		toeflDBAdapter.insertQuestion(questionsList);
		toeflDBAdapter.insertPassage(passagesList);
		choicesList.clear();
		picturesList.clear();
		questionsList.clear();
		passagesList.clear();
		logHelper.loge(THIS_FILE, "插入数据库完成");	
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Decryption, parsing and the database writes all run on the background thread.
		parseData();
		return null;
	}
	@Override  
	protected void onPostExecute(Void result) {  
		super.onPostExecute(result);  
		// Runs on the main thread after doInBackground, also when parseData returned early on a
		// failed section, so the listener is notified in either case.
		jobListener.downloadUnzip(job);
	}  

}
