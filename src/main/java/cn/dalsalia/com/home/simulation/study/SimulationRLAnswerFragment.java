/*
 * Shows one question from the Serializable "question" argument, lets the user pick choices, and
 * stores each pick as an answer card through ToeflDBAdapter. onCreateView reads the arguments and
 * wires the views, and onStart fills the texts and the choice list through initData. A tap goes
 * through setAnswerToCard, which writes the card and asks the host activity, cast to
 * SimulationStudyHomeManager, to skip ahead. In the course mode taps are ignored and the page
 * shows the stored answer, the right answer and the counts. A cn.dalsalia.com.toefl.reset_answer
 * broadcast reloads the page, and the Handler resets the read button when question audio finishes.
 */
package cn.dalsalia.com.home.simulation.study;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.SimulationAnswerChoiceAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.Constants;
import cn.dalsalia.com.toefl.utils.DisplayUtil;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.MediaPlayerUtil;
import cn.dalsalia.com.toefl.widget.CustomListView;

import java.util.Arrays;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class SimulationRLAnswerFragment extends Fragment implements
		View.OnClickListener {
	private static final String THIS_FILE = "SimulationRLAnswerFragment";
	private TextView mCurNumber;
	private TextView mAllNumber;
	private TextView mQuestionTitle;
	private TextView mQuestionType;
	private ImageView mQuestionRead;
	private CustomListView mAnswerListView;
	private SimulationAnswerChoiceAdapter mChoiceAdapter;
	private ClassQuestion mQuestion;
	private RelativeLayout mAnswerTitleLayout;
	private RelativeLayout mAnswerParseLayout;
	/**
	 * Screen height in pixels, set in onCreate; getPassageHight falls back to half of it.
	 */
	private int screenHeight;
	private TextView mAnswerRightView;
	private TextView mAnswerErrorView;
	private TextView mAnswerCountView;
	private TextView mErrorCountView;
	private TextView mGlobalAnswerView;
	private TextView mAccuracyView;
	private TextView mEasyErrorChoiseView;
	private TextView mParseQuestionView;
	private TextView mQuestionTypeView;
	private ToeflDBAdapter mDbAdapter;
	private PagerAnswerCard mAnswerCard;
	private MediaPlayerUtil mMediaPlayerUtil;
	/**
	 * True means the next tap on the read button starts playback, and false means audio is
	 * playing. It is set back to true by the Handler, by hiding the page, and in onDestroy.
	 */
	private boolean mIsPlay = true;
	private int mStudyMode;
	private View mLoadingView;
	private TextView mSplitView;
	private ScrollView mScrollView;
	/**
	 * The only message code the Handler below acts on.
	 */
	private static final int PLAY_COMPLETION = 0x004;
	private TextView mChoiceViewString;
	private String[] questionChoices;
	/**
	 * The signs picked so far. For multi and sumt questions it builds up across taps as sorted
	 * signs joined by commas, such as "A,C". It starts empty.
	 */
	private String mAnswerString = "";
	private StringBuilder mStringBuilder;
	private SimulationStudyHomeManager mHomeManager;
	/**
	 * Counts the taps made toward a multi or sumt answer. When it reaches the number of
	 * comma-separated parts in the right answer, setAnswerToCard goes on to skip ahead. It is
	 * reset to 0 at the end of that method.
	 */
	private int mSuperposition = 0;
	private LogHelper mLogHelper;
	{
		// Shared buffer that setAnswerToCard clears before each multi or sumt join.
		mStringBuilder = new StringBuilder();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogHelper = LogHelper.getInstance();
		mDbAdapter = ToeflDBAdapter.getInstance(getActivity());
		mHomeManager = (SimulationStudyHomeManager) getActivity();
		// The handler field is set at declaration, so it is already non-null when it is handed to
		// the player here.
		mMediaPlayerUtil = new MediaPlayerUtil(handler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.dalsalia.com.toefl.reset_answer");
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// fragment does.
		getActivity().registerReceiver(mResetAnswerReceiver, intentFilter);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so the host is known early. A host that doesn't implement
		// SimulationStudyHomeManager throws ClassCastException here.
		mHomeManager = (SimulationStudyHomeManager) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing a null parent makes the inflater ignore the layout params of the root element in
		// the XML.
		View view = inflater.inflate(R.layout.simulate_rl_answer_fragment,
				null);
		Bundle bundle = getArguments();
		// Arguments are required: if none were set, bundle is null and this line throws.
		mQuestion = (ClassQuestion) bundle.getSerializable("question");
		mStudyMode = bundle.getInt(Constants.TestOrMyCourseMode.MODE);
		// initView reads both mQuestion and mStudyMode, so they must be loaded before this call.
		initView(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Because this runs on every onStart, coming back to the page reloads the texts, the
		// choices and the stored answer card.
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mIsPlay = true;
		mMediaPlayerUtil.release();
		getActivity().unregisterReceiver(mResetAnswerReceiver);
	}

	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mLoadingView = view.findViewById(R.id.answer_loading);
		mSplitView = (TextView) view.findViewById(R.id.answer_qustion_lineview);
		mScrollView = (ScrollView) view.findViewById(R.id.answer_scrollview);
		mCurNumber = (TextView) view.findViewById(R.id.answer_cur_number);
		mAllNumber = (TextView) view.findViewById(R.id.answer_all_number);
		mQuestionTitle = (TextView) view.findViewById(R.id.answer_question_title);
		mQuestionType = (TextView) view.findViewById(R.id.answer_question_type);
		mQuestionRead = (ImageView) view.findViewById(R.id.answer_question_read);
		mAnswerListView = (CustomListView) view.findViewById(R.id.answer_qustion_listview);
		mAnswerTitleLayout = (RelativeLayout) view.findViewById(R.id.answer_title_layout);
		mAnswerParseLayout = (RelativeLayout) view.findViewById(R.id.answer_parse_layout);
		mAnswerRightView = (TextView) view.findViewById(R.id.parse_right_answer);
		mAnswerErrorView = (TextView) view.findViewById(R.id.parse_error_answer);
		mAnswerCountView = (TextView) view.findViewById(R.id.parse_answer_count);
		mErrorCountView = (TextView) view.findViewById(R.id.parse_answer_error_count);
		mGlobalAnswerView = (TextView) view.findViewById(R.id.global_answer_count);
		mAccuracyView = (TextView) view.findViewById(R.id.global_answer_accuracy);
		mEasyErrorChoiseView = (TextView) view.findViewById(R.id.global_easy_error);
		mParseQuestionView = (TextView) view.findViewById(R.id.parse_answer);
		mQuestionTypeView = (TextView) view.findViewById(R.id.mycourse_question_type);
		mChoiceViewString = (TextView) view.findViewById(R.id.parse_error_answer_string);
		// Test mode hides the parse panel, and every other mode hides the split line instead.
		if (mStudyMode == Constants.TestOrMyCourseMode.TEST_MODE) {
			mAnswerParseLayout.setVisibility(View.GONE);
		} else {
			mSplitView.setVisibility(View.GONE);
		}
		// Only the page for the host's current question measures its height when its view is
		// created. Other pages measure when setUserVisibleHint reports them visible.
		if (mQuestion.getQindex() == mHomeManager.getQuestionIndex()) {
			mLogHelper.loge(THIS_FILE, mQuestion.getText());
			getPassageHight();
		}
		mQuestionRead.setOnClickListener(this);
		mAnswerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In the course mode the page is for review only, so taps don't change the card.
				if (mStudyMode != Constants.TestOrMyCourseMode.MY_COURSE_MODE) {
					setAnswerToCard(position);
				}
			}
		});
	}

	/**
	 * 计算文章高度
	 */
	private void getPassageHight() {
		// The post runs after layout, because getHeight() is 0 before the first layout pass. A
		// height under 50px is treated as unmeasured, and half the screen is used instead, e.g.
		// 1920 → 960. A page destroyed before the post runs (a new adapter set meanwhile) measures nothing.
		mAnswerTitleLayout.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				// The height of the title block plus a 10dp margin, converted to pixels.
				int passageHeight = mAnswerTitleLayout.getHeight() + DisplayUtil.dip2px(10, getActivity());
				mLogHelper.loge(THIS_FILE, "passageHeight" + passageHeight);
				if (passageHeight < 50) {
					passageHeight = screenHeight / 2;
				}
				mHomeManager.setQuestionPassHight(passageHeight);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mCurNumber.setText(mQuestion.getQindex() + "");
		mAllNumber.setText(mQuestion.getAllQuestion() + "");
		// Paragraph tags are stripped before the text is split or passed to Html.fromHtml.
		String text = mQuestion.getText().replaceAll("<p>", "")
				.replaceAll("</p>", "").trim();
		// When getReadingOrListening() returns 1, the text must contain "<div" and an element with
		// id audioFile. The part before the div is the title, and the element's text, passed
		// through CommonUtils.getImageUrl, becomes the audio path played by the read button.
		if (mQuestion.getReadingOrListening() == 1) {
			String questionText = text.substring(0, text.indexOf("<div"));
			mQuestionTitle.setText(Html.fromHtml(questionText));//设置标题
			Document doc = Jsoup.parse(text);
			Element cardElement = doc.getElementById("audioFile");
			String audioFile = cardElement.text();
			mQuestion.setAudioFile(CommonUtils.getImageUrl(audioFile));
		} else {
			mQuestionTitle.setText(Html.fromHtml(text));
		}
		String type = mQuestion.getType();
		// Any type not matched below, including "pair", gets the pair label.
		if ("single".equals(type)) {
			mQuestionType.setText(R.string.single_choice);
		} else if ("multi".equals(type)) {
			mQuestionType.setText(R.string.multiple_choice);
		} else if ("order".equals(type)) {
			mQuestionType.setText(R.string.order_choice);
		} else if ("insert".equals(type)) {
			mQuestionType.setText(R.string.insert_choice);
		} else if ("sumt".equals(type)) {
			mQuestionType.setText(R.string.sumt_choice);
		} else {
			mQuestionType.setText(R.string.pair_choice);
		}
		// The read button shows only when an audio path was pulled out above.
		if (mQuestion.getReadingOrListening() == 1) {
			mQuestionRead.setVisibility(View.VISIBLE);
		} else {
			mQuestionRead.setVisibility(View.GONE);
		}
		initChoiceData();
	}

	private void initChoiceData() {
		getAllQuetionChoice();
		getAnswerCard();
		mLoadingView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.VISIBLE);
		mAnswerListView.setDividerHeight(0);
		mAnswerListView.setFocusable(false);
		// No adapter is created for "insert" questions, so their choice list gets no adapter.
		if (!mQuestion.getType().equals("insert")) {
			mChoiceAdapter = new SimulationAnswerChoiceAdapter(getActivity(), questionChoices, mStudyMode, mQuestion.getAnswer());
			mChoiceAdapter.setAnswerEntity(mAnswerCard);
			mAnswerListView.setAdapter(mChoiceAdapter);
		}
		// Only the course mode fills the parse panel, and it needs mAnswerCard from getAnswerCard
		// above.
		if (mStudyMode == Constants.TestOrMyCourseMode.MY_COURSE_MODE) {
			parseQuestionAnswer();
		}
	}

	/**
	 * 获取全部选项
	 */
	private void getAllQuetionChoice() {
		// CRLFs are removed and "<br />" becomes "<br/>", so the split gives one entry per choice.
		// For example, "<p>A. x<br />B. y</p>" gives ["A. x", "B. y"].
		String choiceStr = mQuestion.getChoices().trim().replaceAll("<p>", "")
				.replaceAll("</p>", "").replaceAll("\r\n", "").replaceAll("<br />", "<br/>");
		questionChoices = choiceStr.split("<br/>");
	}

	/**
	 * 获取答案卡
	 */
	private void getAnswerCard() {
		// The card is looked up by TPO name, study state, passage id, question id and study mode,
		// the same key updateAnswerCard writes with.
		mAnswerCard = mDbAdapter.getAnswerCard(mQuestion.getTpoName(),
				mQuestion.getStudyState(), mQuestion.getPassageid(),
				mQuestion.getQuestionid(), mStudyMode);
	}

	// 页面可见或隐藏
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before onAttach, when no host is set yet.
		if(mHomeManager == null){
			return;
		}
		if (!isVisibleToUser) {// 页面隐藏
			if (mQuestion != null) {
				// When the page is hidden, the card is read again from the database, so the list
				// shows the stored pick when the user comes back.
				mAnswerCard = mDbAdapter.getAnswerCard(mQuestion.getTpoName(), mQuestion.getStudyState(), mQuestion.getPassageid(), mQuestion.getQuestionid(), mStudyMode);
				if (mAnswerListView != null && mChoiceAdapter != null) {
					mChoiceAdapter.setAnswerEntity(mAnswerCard);
					mChoiceAdapter.notifyDataSetChanged();
				}
			}
			// Audio still playing is stopped when the page is hidden.
			if (!mIsPlay) {
				mIsPlay = true;
				mQuestionRead.setBackgroundResource(R.drawable.study_center_listen_play_question_off);
				mMediaPlayerUtil.stop();
			}
		} else {// 页面展示
			if (mAnswerTitleLayout != null) {
				// Views exist only after onCreateView, so a page shown before that doesn't
				// measure.
				getPassageHight();
			}
		}
	}

	/**
	 * 设置"答案卡"内容
	 * 
	 * @param position
	 */
	private void setAnswerToCard(int position) {
		mSuperposition++;
		PagerAnswerCard answerCard = new PagerAnswerCard();
		String type = mQuestion.getType();
		if ("single".equals(type)) {//单选
			// The position starts at 0 and positonChangeSgin takes a number starting at 1.
			mAnswerString = CommonUtils.positonChangeSgin(position + 1);
			answerCard.setAnswer(mAnswerString);
		} else if ("multi".equals(type) || "sumt".equals(type)) {//多选
			mStringBuilder.delete(0, mStringBuilder.length());
			// A string of five or more characters, such as "A,B,C", clears the selection, and the
			// adapter is cleared before the new pick is added.
			if (mAnswerString.length() >= 5) {
				mAnswerString = "";
				answerCard.setAnswer("");
				mChoiceAdapter.setAnswerEntity(answerCard);
				mChoiceAdapter.notifyDataSetChanged();
			}
			if (mAnswerString.contains(",")) {
				mAnswerString = mAnswerString.replace(",", "");
			}
			// The commas are stripped, the new sign is appended unless already picked, and every
			// character is joined again with commas in letter order, as the right answer is
			// written: "C" then "A" gives "A,C".
			String sign = CommonUtils.positonChangeSgin(position + 1);
			if (mAnswerString.contains(sign)) {
				// Tapping a sign already picked adds nothing and takes back the tap count.
				mSuperposition--;
			} else {
				mAnswerString = mAnswerString + sign;
			}
			// A single sign needs no sorting or joining.
			if (mAnswerString.length() > 1) {
			    char[] charAnswer = mAnswerString.toCharArray();
			    Arrays.sort(charAnswer);
			    for (int i = 0; i < charAnswer.length; i++) {
			        mStringBuilder.append(charAnswer[i] + ",");
                }
			    mAnswerString = mStringBuilder.toString();
			    mAnswerString = mAnswerString.substring(0, mAnswerString.lastIndexOf(","));
			}
			answerCard.setAnswer(mAnswerString);//设置答案
			mChoiceAdapter.setAnswerEntity(answerCard);
			mChoiceAdapter.notifyDataSetChanged();
			// State 0 marks a match with the right answer and 1 a mismatch. The card is saved on
			// every multi or sumt tap, even a partial one.
			if (mAnswerString.equals(mQuestion.getAnswer())) {//判断正误
				answerCard.setAnswerState(0);
			} else {
				answerCard.setAnswerState(1);
			}
			mDbAdapter.updateAnswerCard(mQuestion.getTpoName(), mQuestion
					.getStudyState(), mQuestion.getPassageid(), mQuestion
					.getQuestionid(), mAnswerString, answerCard.getAnswerState());
			// For example, the answer "A,C" needs two taps before the page skips ahead. Until then
			// it returns here.
			int questionAnswerCount = mQuestion.getAnswer().split(",").length;
			if (mSuperposition < questionAnswerCount) {
				return;
			}
		} else {//排序、配对、插入
			// Order, pair and insert questions store the single tapped sign.
			mAnswerString = CommonUtils.positonChangeSgin(position + 1);
			answerCard.setAnswer(mAnswerString);
		}
		// Only single, order and pair answers are saved here, since multi and sumt were saved
		// above. Insert and any other type are not saved.
		if ("single".equals(type) || "order".equals(type) || "pair".equals(type)) {
			if (mAnswerString.equals(mQuestion.getAnswer())) {
				answerCard.setAnswerState(0);
			} else {
				answerCard.setAnswerState(1);
			}
			mDbAdapter.updateAnswerCard(mQuestion.getTpoName(), 
					mQuestion.getStudyState(), mQuestion.getPassageid(), mQuestion.getQuestionid(), 
					mAnswerString, answerCard.getAnswerState());
		}
		// When the host's current index is the last one in getAllQuestion(), the adapter is given
		// the new card here.
		if (mHomeManager.getmCurQuestionIndex() + 1 == mQuestion.getAllQuestion()) {// 最后一个选项
			mLogHelper.loge(THIS_FILE, "最后一个选项");
			mChoiceAdapter.setAnswerEntity(answerCard);
			mChoiceAdapter.notifyDataSetChanged();
		}
		// While the host shows the video, the page doesn't skip ahead and shows a toast instead.
		if(!mHomeManager.ismIsShowVideo()){
			mHomeManager.autoSkipNextQuestion();
		}else {
			Toast.makeText(mHomeManager, R.string.close_video_answer, Toast.LENGTH_SHORT).show();
		}
		// Resets the tap count for the next answer.
		mSuperposition = 0;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.answer_question_read:// 试题朗读
			playQuestionTitle();
			break;
		}
	}

	// 播放试题标题
	private void playQuestionTitle() {
		// Each tap toggles between starting the question audio and stopping it, and the button
		// image is swapped to match.
		if (mIsPlay) {
			mQuestionRead.setBackgroundResource(R.drawable.study_center_listen_play_question_on);
			mMediaPlayerUtil.setPlayPath(mQuestion.getAudioFile());
			mMediaPlayerUtil.start();
			mIsPlay = false;
		} else {
			mQuestionRead.setBackgroundResource(R.drawable.study_center_listen_play_question_off);
			mMediaPlayerUtil.stop();
			mIsPlay = true;
		}
	}

	/**
	 * 解析试题
	 */
	private void parseQuestionAnswer() {
		mAnswerRightView.setText(mQuestion.getAnswer());
		// A null or empty stored answer shows the "no answer" text. Any other answer is shown in
		// green when it equals the right answer and in red when it doesn't.
		if (mAnswerCard.getAnswer() != null) {
			if ("".equals(mAnswerCard.getAnswer())) {
				mChoiceViewString.setText(R.string.your_no_answer);
			} else {
				if (mAnswerCard.getAnswer().equals(mQuestion.getAnswer())) {
					mAnswerErrorView.setTextColor(ToeflEduApplication.getInstance().getResources()
							.getColor(R.color.colorgreen_1));
				} else {
					mAnswerErrorView.setTextColor(ToeflEduApplication.getInstance()
							.getResources().getColor(R.color.red_1));
				}
				mAnswerErrorView.setText(mAnswerCard.getAnswer());
			}
		} else {
			mChoiceViewString.setText(R.string.your_no_answer);
		}
		mQuestionTypeView.setText(mQuestion.getPatternName());
		mParseQuestionView.setText(Html.fromHtml(mQuestion.getHint()
				.replaceAll("<p>", "").replaceAll("</p>", "")
				.replaceAll("\r\n", "").replaceAll("<br />", "<br/>")));
		// With a network connection, the counts come from the question, with null shown as "0" and
		// a null error item shown as empty.
		if (CommonUtils.isNetworkConnection(ToeflEduApplication.getInstance())) {// 有网络
			String userCount = mQuestion.getUserCount();
			userCount = (userCount == null) ? "0" : userCount;
			mAnswerCountView.setText(String.format(getString(R.string.mycourse_your_answer_count), userCount));
			String userErrorCount = mQuestion.getUserErrorCount();
			userErrorCount = (userErrorCount == null) ? "0" : userErrorCount;
			mErrorCountView.setText(String.format(getString(R.string.mycourse_your_answer_error_count), userErrorCount));
			String allCount = mQuestion.getAllCount();
			allCount = (allCount == null) ? "0" : allCount;
			mGlobalAnswerView.setText(String.format(getString(R.string.mycourse_answer_all_count), allCount));
			String allRate = mQuestion.getAllRate();
			allRate = (allRate == null) ? "0" : allRate;
			// The percent sign is added after formatting, so the string resource holds only the
			// number.
			mAccuracyView.setText(String.format(getString(R.string.mycourse_answer_right_ratio), allRate) + "%");
			String errorItem = mQuestion.getErrorItems();
			errorItem = (errorItem == null) ? "" : errorItem;
			mEasyErrorChoiseView.setText(String.format(getString(R.string.mycourse_easy_error), errorItem));
		} else {
			// getString needs the fragment to be attached, so the offline zero values are written
			// only when isAdded() is true.
			if (isAdded()) {
				mAnswerCountView.setText(String.format(getString(R.string.mycourse_your_answer_count), "0"));
				mErrorCountView.setText(String.format(getString(R.string.mycourse_your_answer_error_count), "0"));// 错误次数
				mGlobalAnswerView.setText(String.format(getString(R.string.mycourse_answer_all_count), "0"));// 所有人答对次数
				mAccuracyView.setText(String.format(getString(R.string.mycourse_answer_right_ratio), "0"));// 正确率
				mEasyErrorChoiseView.setText(String.format(getString(R.string.mycourse_easy_error), ""));// 易错项
			} else {
				mLogHelper.loge(THIS_FILE, " not attached to Activity");
			}
			
		}
	}

	/**
	 * 重置答案重置此页的选项数据
	 */
	private BroadcastReceiver mResetAnswerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Reloads the texts, choices and stored card, so a reset in the database shows on this
			// page.
			initData();
		}
	};

	private Handler handler = new Handler() {
		// dispatchMessage is overridden, so messages are handled here directly and not passed to
		// handleMessage.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case PLAY_COMPLETION:// 播放完成
				mQuestionRead.setBackgroundResource(R.drawable.study_center_listen_play_question_off);
				mIsPlay = true;
				break;
			}
		}
	};
	
}
