/*
 * Shows the answer report for a finished mock test in three tabs, after sending the stored answers
 * to the server. Creation reads the intent extras, builds one radio-button tab per title linked
 * both ways to a ViewPager, then posts a task that works out per-section use time, counts and
 * scaled scores from saved countdowns and the local database. That task turns every stored answer
 * card into a delimited string and posts the whole sheet to the hand-in endpoint. On success the
 * reply, statistics and cards feed the pager adapter and a new commit round is saved locally. On
 * failure a retry layout reruns the same steps. The back key, the home button and both menu items
 * broadcast a close action before finishing.
 */
package cn.dalsalia.com.home.simulation.study;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.SimulationAnswerReportAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.AnswerReportStatistic;
import cn.dalsalia.com.toefl.domain.CommitPagerRecord;
import cn.dalsalia.com.toefl.domain.Component10Entify;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.domain.QuestionType;
import cn.dalsalia.com.toefl.domain.SubmitTestPaperReturnData;
import cn.dalsalia.com.toefl.domain.TpoCommitData;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.widget.CustomHScrollView;
import cn.dalsalia.com.toefl.widget.CustomReportViewPager;
import cn.dalsalia.com.toefl.widget.FixedSpeedScroller;
import cn.dalsalia.com.toefl.utils.Constants;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Fields are shared between steps: getPrerunTableData fills mReportStatistics, getAnswerJsonString
 * loads mAnswerCards, and the commit callback later hands both to the pager adapter.
 */
public class SimulationAnswerReportManager extends FragmentActivity {

	/**
	 * Tag passed to every logv call in this activity.
	 */
	private static final String THSI_FILE = "ToeflTpoCommitTestPager";
	/**
	 * Built in onCreate before initData, because initTestCatagoryData makes one tab button per
	 * entry.
	 */
	private String[] tabTitle = null;
	private RadioGroup mRadioGroup;
	private ImageView mImageView;
	/**
	 * Width of the indicator and of each tab button, one third of the screen width in pixels; for
	 * example, a 1080-pixel screen gives 360.
	 */
	private int mIndicatorWidth;
	private CustomReportViewPager mViewPager;

	private LayoutInflater mInflater;
	/**
	 * X position the indicator last moved to, used as the start of the next translate animation; 0
	 * matches the first tab.
	 */
	private int mCurrentIndicatorLeft = 0;

	private TextView mTimeView;
	private TextView mTpoView;

	private SimulationAnswerReportAdapter mReportAdapter;
	private String mTpoName;
	private ToeflDBAdapter mDbAdapter;
	private LogHelper mLogHelper;

	/**
	 * Four entries in the fixed order reading, listening, speaking, writing; commitAnswerSheet
	 * copies their use times in this same order.
	 */
	private List<AnswerReportStatistic> mReportStatistics;
	private String mClassId;
	private String mProductid;
	private String mClassTypeId;

	private List<QuestionType> mQuestionTypes;
	private String mSubmitTime;

	/**
	 * Holds the "allTime" and "allScore" totals; it is recreated on each data run.
	 */
	private Map<String, String> mStatisticMap;

	/**
	 * Sum of the reading and listening scaled scores only; speaking and writing add nothing.
	 */
	private int mAllScore;
	private String mAnswerTimeString;
	/**
	 * Loaded before the request is sent and read again in the success callback for the card count,
	 * the adapter and the saved blank copies.
	 */
	private List<PagerAnswerCard> mAnswerCards;
	private CustomHScrollView mScrollView;

	private boolean mIsSaveQuestionState;
	/**
	 * Score id from the server reply, passed to getAmrFile together with the test name.
	 */
	private String scoreid;

	/**
	 * The order matters: extras must be read before initData uses mTpoName, and views must be
	 * bound before initData touches them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simulation_answer_report_manger);
		mDbAdapter = ToeflDBAdapter.getInstance(this);
		mLogHelper = LogHelper.getInstance();
		tabTitle = new String[] {getString(R.string.commit_answer_report), getString(R.string.detail_statistic_result),
				getString(R.string.answer_sheet)};
		getIntentValue();
		initView();
		initData();
	}

	/**
	 * Binds the tab strip, pager and the four state layouts, then swaps the pager's scroller; the
	 * swap needs mViewPager to be bound first.
	 */
	private void initView() {

		mScrollView = (CustomHScrollView) findViewById(R.id.answer_report_scrollview);
		mRadioGroup = (RadioGroup) findViewById(R.id.answer_report_content);
		mImageView = (ImageView) findViewById(R.id.answer_report_indicator);
		mViewPager = (CustomReportViewPager) findViewById(R.id.answer_report_viewpager);

		mTpoView = (TextView) findViewById(R.id.answer_report_name);
		mTimeView = (TextView) findViewById(R.id.answer_report_time);
		mErrorView = findViewById(R.id.answer_report_errorLayout);
		mLodingView = findViewById(R.id.answer_report_progressLayout);
		mNodataView = findViewById(R.id.answer_report_noDataLayout);
		mDataLayout = (LinearLayout) findViewById(R.id.answer_report_dataLayout);
		setViewPagerScrollSpeed();
	}

	private View mErrorView;
	private View mLodingView;
	private View mNodataView;
	private LinearLayout mDataLayout;

	/**
	 * Also the retry entry point: every call rebuilds the tab buttons and posts the data task
	 * again, which resends the answer sheet.
	 */
	private void initData() {
		initActionBar();
		setTestCatagoryToView();
		initResultData();
	}

	/**
	 * Any missing extra is left as null; the "tpoNmae" key is the same one skipStudyCenter writes.
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		mTpoName = intent.getStringExtra("tpoNmae");
		mClassId = intent.getStringExtra("classid");
		mProductid = intent.getStringExtra("productid");
		mClassTypeId = intent.getStringExtra("classtypeid");
	}

	private void initActionBar() {
		this.setTitle(getString(R.string.commit_answer_report));
		// With home-as-up on, tapping the icon arrives in onOptionsItemSelected as
		// android.R.id.home.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Runs when a request fails: it hides the error and loading layouts, shows the no-data layout
	 * and wires its retry row.
	 */
	private void getDataFailure() {
		mErrorView.setVisibility(View.GONE);
		mLodingView.setVisibility(View.GONE);
		mNodataView.setVisibility(View.VISIBLE);
		LinearLayout againButton = (LinearLayout) mNodataView.findViewById(R.id.load_timeout_ll);
		againButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows loading and hides the data, then reruns initData, which posts the whole
				// answer sheet again.
				mLodingView.setVisibility(View.VISIBLE);
				mNodataView.setVisibility(View.GONE);
				mDataLayout.setVisibility(View.GONE);
				initData();
			}
		});
	}

	/**
	 * Reflection replaces ViewPager's private mScroller with a FixedSpeedScroller, so page changes
	 * use that scroller's speed; if the field cannot be found or set, the exception is swallowed
	 * and the default scroller stays.
	 */
	private void setViewPagerScrollSpeed() {
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext());
			mScroller.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * Public so other code can switch tabs by index, from 0 to 2.
	 */
	public void skipFragment(int status) {
		mViewPager.setCurrentItem(status);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.answer_report_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the study screens and finishes, returning true; both analysis items go to
		// the study center and then fall through to return false.
		switch (item.getItemId()) {
		case android.R.id.home:
			closeBroadcase();
			finish();
			return true;
		case R.id.all_analysis_menu:
			skipStudyCenter();
			break;
		case R.id.error_analysis_menu:
			skipStudyCenter();
			break;
		}
		return false;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first back event (repeat count 0) closes and finishes; held-key repeats and all
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeBroadcase();
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Every exit path sends this broadcast before finish, so receivers registered for the action
	 * can close as well.
	 */
	private void closeBroadcase() {
		Intent closerIntent = new Intent();
		closerIntent.setAction("cn.dalsalia.com.toefl.close_the_study");
		sendBroadcast(closerIntent);
	}

	public String getTpoName() {
		return mTpoName;
	}

	public void finishCurActivity() {
		finish();
	}

	/**
	 * Opens SimulationStudyHomeManager in my-course mode with the test name and product id, then
	 * finishes this screen.
	 */
	private void skipStudyCenter() {
		closeBroadcase();
		Intent skipIntent = new Intent(this, SimulationStudyHomeManager.class);
		skipIntent.putExtra("tpoNmae", mTpoName);
		skipIntent.putExtra(Constants.TestOrMyCourseMode.MODE, Constants.TestOrMyCourseMode.MY_COURSE_MODE);
		skipIntent.putExtra("productid", mProductid);
		startActivity(skipIntent);
		finish();
	}

	/**
	 * The Handler is made on the calling thread (the main thread from onCreate), so the posted
	 * work runs on it after the current callback returns; the statistics must be built before
	 * getAnswerJsonString, because the submit reads their use times.
	 */
	private void initResultData() {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// New collections on every run, so a retry does not append a second set of four
				// statistics.
				mStatisticMap = new HashMap<String, String>();
				mReportStatistics = new ArrayList<AnswerReportStatistic>();

				if (mIsSaveQuestionState)
					mQuestionTypes = mDbAdapter.getAllQuestionType();

				getPrerunTableData();
				getAnswerJsonString();
				mTpoView.setText(mTpoName);
			}
		});
	}

	/**
	 * Runs only after the server accepts the sheet: it saves a new commit round, marks the current
	 * cards with that round, stores blank copies of the cards and resets the test's countdown.
	 */
	private void saveCommitPager() {
		CommitPagerRecord commitRecord = new CommitPagerRecord();
		// The rounds are numbered 1, 2, ... so that the latest sorts first (a clock cut to an int
		// wraps round).
		CommitPagerRecord latestRecord = mDbAdapter.getLatestCommitRecord(mTpoName);
		// For example, a latest round of 3 gives 4, and no record at all gives 1.
		int commitTime = latestRecord == null ? 1 : latestRecord.getCommitTime() + 1;
		commitRecord.setCommitTime(commitTime);
		commitRecord.setTpoName(mTpoName);
		mDbAdapter.insertCommitRecord(commitRecord);
		mDbAdapter.updateAnswerCardCommit(mTpoName, commitTime);
		try {
			// Blanking works on a copy, so the mAnswerCards list already held by the adapter keeps
			// its answers; any failure while copying or inserting is swallowed, and the countdown
			// is still reset.
			List<PagerAnswerCard> tempCards = deepCopy(mAnswerCards);
			for (PagerAnswerCard answerCard : tempCards) {
				answerCard.setAnswer("");
				answerCard.setAnswerState(2);
				answerCard.setTpoName(mTpoName);
				answerCard.setTemp("");
			}

			mDbAdapter.insertPagerAnswerCard(tempCards);
		} catch (Exception e) {
		}
		PrefHelper.resetCountDown(mTpoName, this);

	}

	/**
	 * Copies the list by writing it to a byte array with Java serialization and reading it back,
	 * so the list and every element must be Serializable, or an IOException is thrown; the result
	 * holds new element objects.
	 */
	public <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);
		out.writeObject(src);

		ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
		ObjectInputStream in = new ObjectInputStream(byteIn);
		@SuppressWarnings("unchecked")
		List<T> dest = (List<T>) in.readObject();
		return dest;
	}

	/**
	 * An errorCode of "0" means the server accepted the sheet; any other code shows the server's
	 * message in a dialog and builds no report.
	 */
	private void hanldeCommitScuccess(String resultString) {
		mLodingView.setVisibility(View.GONE);
		mDataLayout.setVisibility(View.VISIBLE);
		mLogHelper.logv(THSI_FILE, "commit_resultString" + resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);

		String errorCode = (String) json.get("errorCode");
		if (errorCode.equals("0")) {
			SubmitTestPaperReturnData returnData = JSON.parseObject(json.getString("msgBody"),
					SubmitTestPaperReturnData.class);
			// The total count shown in the report is the number of answer cards that were
			// submitted.
			returnData.setAllCount(mAnswerCards.size());
			List<Component10Entify> components = returnData.getTop10();
			// The first top-10 entry's creation time is shown as the submit time.
			Component10Entify component = components.get(0);
			mSubmitTime = component.getCreatetime();
			mTimeView.setText(String.format(getString(R.string.commit_time), mSubmitTime));

			mReportAdapter = new SimulationAnswerReportAdapter(getSupportFragmentManager(), returnData,
					mReportStatistics, mAnswerCards, mProductid);
			mViewPager.setAdapter(mReportAdapter);
			// A limit of 3 keeps all three report tabs alive while switching.
			mViewPager.setOffscreenPageLimit(3);
			scoreid = returnData.getScoreid();
			// Saved only on this success path, so the local round number advances only when the
			// server accepted the sheet.
			saveCommitPager();
			ToeflEduApplication.getInstance().getAmrFile(mTpoName, scoreid);
		} else {
			String errorMessage = (String) json.get("message");
			CommonUtils.showSystemDialog(errorMessage, this);
		}
	}

	/**
	 * Fixed section lengths go up in seconds (3600 for reading, 1200 for listening, 0 for the
	 * other two), while use times are the millisecond values from getPrerunTableData; for example,
	 * 1500000 is sent for 25 minutes of reading.
	 */
	private void commitAnswerSheet(String[] answerStrings) {

		String[] timelengthInput = {"3600", "1200", "0", "0"};
		String[] usetimelengthInput = new String[mReportStatistics.size()];
		for (int i = 0; i < mReportStatistics.size(); i++) {
			usetimelengthInput[i] = mReportStatistics.get(i).getmUseTime() + "";
		}
		TpoCommitData commitData = new TpoCommitData();
		commitData.setAnswer(answerStrings);
		commitData.setClassid(mClassId);
		commitData.setClassname(mTpoName);
		commitData.setClasstypeid(mClassTypeId);
		commitData.setProductid(mProductid);
		commitData.setState(1);
		commitData.setTimelengthInput(timelengthInput);
		commitData.setUsetimelengthInput(usetimelengthInput);
		// The whole object is serialized by fastjson into the single "testData" form field.
		String commitAnswer = JSONObject.toJSONString(commitData);

		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, true);
		RequestParams params = new RequestParams();
		params.put("testData", commitAnswer);
		DalsaLiaEduProjectClient.post("testpaper/tpo/handin.json", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// The reply bytes are decoded with the platform's default charset.
				String resultString = new String(response);
				hanldeCommitScuccess(resultString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				getDataFailure();
			}
		});
	}

	/**
	 * Each card becomes five fields joined by "|_|": study state, question id, right answer, given
	 * answer and answer state. A reading card with id 12, right "B", answer "C" and state 1 gives
	 * "READING|_|12|_|B|_|C|_|1".
	 */
	private void getAnswerJsonString() {
		mAnswerCards = mDbAdapter.getAllAnswerCard(mTpoName, 0, 0);
		String[] answerStrings = new String[mAnswerCards.size()];
		for (int i = 0; i < mAnswerCards.size(); i++) {
			PagerAnswerCard answerCard = mAnswerCards.get(i);
			String answer = answerCard.getStudyState() + "|_|" + answerCard.getQuestionId() + "|_|";
			// Speaking cards leave the right-answer and answer fields empty but keep all five
			// fields; id 7 with state 0 gives "SPEAKING|_|7|_||_||_|0".
			if (answerCard.getStudyState().equals("SPEAKING")) {
				answer += "|_|";
			} else {
				answer += answerCard.getRightAnswer() + "|_|" + answerCard.getAnswer();
			}
			answer += "|_|" + answerCard.getAnswerState();
			answerStrings[i] = answer;
		}
		commitAnswerSheet(answerStrings);
	}

	/**
	 * For each section, use time is its full length minus the saved remaining countdown. The full
	 * lengths are 3600000 ms for reading, 1200000 ms for listening and for speaking, and 1800000
	 * ms for writing. A negative stored value leaves the use time at 0; for example, 900000 ms
	 * left in reading gives 2700000 ms used.
	 */
	private void getPrerunTableData() {
		long allTime = 0;
		mAllScore = 0;

		for (int i = 0; i < 4; i++) {
			AnswerReportStatistic reportStatistic = new AnswerReportStatistic();
			String curStudyState = "";
			long curCountDown = 0;
			if (i == 0) {
				curStudyState = "READING";
				reportStatistic.setmStudyType(getString(R.string.prerun_reading));
				curCountDown = 60 * 60 * 1000;
			} else if (i == 1) {
				curStudyState = "LISTENING";
				reportStatistic.setmStudyType(getString(R.string.listening));
				curCountDown = 1200000;
			} else if (i == 2) {
				curStudyState = "SPEAKING";
				reportStatistic.setmStudyType(getString(R.string.speaking));
				curCountDown = 1200000;
			} else if (i == 3) {
				curStudyState = "WRITING";
				reportStatistic.setmStudyType(getString(R.string.writing));
				curCountDown = 60 * 30 * 1000;
			}
			long listenTime = 0;
			long useTime = 0;
			if (curStudyState.equals("LISTENING")) {
				// Listening has two stored countdowns, under keys ending in "LISTENING1" and
				// "LISTENING2", and their sum is taken as the remaining time; a part never started
				// (-1) has its whole 10 minutes left.
				for (int j = 1; j < 3; j++) {
					long temp = PrefHelper.getCountDown(mTpoName + curStudyState + j, this);
					// For example, 200000 ms left in part 1 and -1 in part 2 give 800000 remaining
					// and 400000 used.
					listenTime = listenTime + (temp < 0 ? 600000 : temp);
				}
			} else {
				listenTime = PrefHelper.getCountDown(mTpoName + curStudyState, this);
			}
			if (listenTime >= 0) {
				useTime = curCountDown - listenTime;
			}

			allTime = allTime + useTime;

			reportStatistic.setmStudyTypeE(curStudyState);
			int alCount = mDbAdapter.getStudyStateCount(mTpoName, curStudyState, 0);
			reportStatistic.setmCount(alCount + "");
			// Only reading and listening get answer and right counts, accuracy and a scaled score;
			// speaking and writing leave these unset.
			if (i == 0 || i == 1) {
				int aCount = mDbAdapter.getStudyStateAnswerCount(mTpoName, curStudyState, 0);
				reportStatistic.setmAnswerCount(aCount + "");
				int rCount = mDbAdapter.getStudyStateRightCount(mTpoName, curStudyState, 0, 0, 0, false);
				reportStatistic.setmRightCount(rCount + "");
				String accuracy = CommonUtils.getPercent(rCount, alCount);
				reportStatistic.setmAccuracy(accuracy);
				if (i == 0) {
					int readingScore = getReadingScore(rCount);
					mAllScore = mAllScore + readingScore;
				} else {
					int listeningScore = getListeningScore(rCount);
					mAllScore = mAllScore + listeningScore;
				}
			}
			// The millisecond values fit an int, since the largest is 3600000.
			reportStatistic.setmUseTime((int) useTime);
			reportStatistic.setmTime(CommonUtils.format((int) useTime));
			mReportStatistics.add(reportStatistic);
		}
		// The total of the four use times is stored as the "allTime" string in minutes.
		mAnswerTimeString = CommonUtils.millsceondChangeMinute(allTime);
		mStatisticMap.put("allTime", mAnswerTimeString);
		mStatisticMap.put("allScore", mAllScore + "");

	}

	private void getTestTableData() {
		int allRightCount = 0;
		int allAnswerCount = 0;

		for (int i = 0; i < mQuestionTypes.size(); i++) {
			QuestionType questionType = mQuestionTypes.get(i);
			int aCount = mDbAdapter.getQuestionTypeAnswerCount(mTpoName, questionType.getId(), 0);
			int rCount = mDbAdapter.getQuestionTypeRightCount(mTpoName, questionType.getId(), 0, 2);
			allRightCount = allRightCount + rCount;
			allAnswerCount = allAnswerCount + aCount;
		}

		mStatisticMap.put("allAnswerCount", allAnswerCount + "");
		mStatisticMap.put("allRightCount", allRightCount + "");
	}

	private void getQuestionStateFromServrce() {
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, false);
		DalsaLiaEduProjectClient.post("system_settings/get_all_question_pattern_names", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String resultString = new String(response);
				mLogHelper.logv(THSI_FILE, "resultString" + resultString);
				JSONObject jsonObject = (JSONObject) JSON.parse(resultString);
				mQuestionTypes = JSON.parseArray(jsonObject.getString("list"), QuestionType.class);
				mDbAdapter.insertAllQuestionType(mQuestionTypes);
				PrefHelper.setSaveQuestionState("question_state", SimulationAnswerReportManager.this);
				initResultData();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				getDataFailure();
			}
		});
	}

	/**
	 * Maps a raw reading right count to a 0 to 30 scaled score; for example, 23 gives 10 and 31
	 * gives 18. No count gives 17, and a count above 45 matches no branch, so it returns the
	 * initial 0.
	 */
	private int getReadingScore(int rightCount) {
		int score = 0;
		if (rightCount <= 5) {
			score = 0;
		} else if (rightCount > 5 && rightCount <= 7) {
			score = 1;
		} else if (rightCount > 7 && rightCount <= 9) {
			score = 2;
		} else if (rightCount > 9 && rightCount <= 11) {
			score = 3;
		} else if (rightCount > 11 && rightCount <= 13) {
			score = 4;
		} else if (rightCount > 13 && rightCount <= 15) {
			score = 5;
		} else if (rightCount > 15 && rightCount <= 17) {
			score = 6;
		} else if (rightCount > 17 && rightCount <= 19) {
			score = 7;
		} else if (rightCount > 19 && rightCount <= 21) {
			score = 8;
		} else if (rightCount == 22) {
			score = 9;
		} else if (rightCount == 23) {
			score = 10;
		} else if (rightCount == 24) {
			score = 11;
		} else if (rightCount == 25) {
			score = 12;
		} else if (rightCount == 26) {
			score = 13;
		} else if (rightCount == 27) {
			score = 14;
		} else if (rightCount == 28) {
			score = 15;
		} else if (rightCount > 28 && rightCount <= 30) {
			score = 16;
		} else if (rightCount > 30 && rightCount <= 32) {
			score = 18;
		} else if (rightCount == 33) {
			score = 19;
		} else if (rightCount == 34) {
			score = 20;
		} else if (rightCount == 35) {
			score = 21;
		} else if (rightCount == 36) {
			score = 22;
		} else if (rightCount == 37) {
			score = 23;
		} else if (rightCount == 38) {
			score = 24;
		} else if (rightCount == 39) {
			score = 25;
		} else if (rightCount == 40) {
			score = 26;
		} else if (rightCount == 41) {
			score = 27;
		} else if (rightCount == 42) {
			score = 28;
		} else if (rightCount > 42 && rightCount <= 44) {
			score = 29;
		} else if (rightCount == 45) {
			score = 30;
		}

		return score;
	}

	/**
	 * Maps a raw listening right count to a 0 to 30 scaled score; for example, 18 gives 11 and 25
	 * gives 19. A count above 34 matches no branch, so it returns the initial 0.
	 */
	private int getListeningScore(int rightCount) {
		int score = 0;
		if (rightCount <= 4) {
			score = 0;
		} else if (rightCount == 5) {
			score = 1;
		} else if (rightCount > 5 && rightCount <= 7) {
			score = 2;
		} else if (rightCount > 7 && rightCount <= 9) {
			score = 3;
		} else if (rightCount > 9 && rightCount <= 11) {
			score = 4;
		} else if (rightCount == 12) {
			score = 5;
		} else if (rightCount == 13) {
			score = 6;
		} else if (rightCount == 14) {
			score = 7;
		} else if (rightCount > 14 && rightCount <= 16) {
			score = 8;
		} else if (rightCount == 17) {
			score = 9;
		} else if (rightCount == 18) {
			score = 11;
		} else if (rightCount == 19) {
			score = 13;
		} else if (rightCount == 20) {
			score = 14;
		} else if (rightCount > 20 && rightCount <= 22) {
			score = 15;
		} else if (rightCount == 23) {
			score = 16;
		} else if (rightCount == 24) {
			score = 17;
		} else if (rightCount == 25) {
			score = 19;
		} else if (rightCount == 26) {
			score = 21;
		} else if (rightCount == 27) {
			score = 22;
		} else if (rightCount == 28) {
			score = 23;
		} else if (rightCount == 29) {
			score = 24;
		} else if (rightCount == 30) {
			score = 25;
		} else if (rightCount == 31) {
			score = 26;
		} else if (rightCount == 32) {
			score = 27;
		} else if (rightCount == 33) {
			score = 29;
		} else if (rightCount == 34) {
			score = 30;
		}
		return score;
	}

	/**
	 * Sizes the indicator and tabs first, then links tabs and pager.
	 */
	private void setTestCatagoryToView() {
		initTestCatagoryParams();
		setTestCatagoryListener();
	}

	@SuppressWarnings("deprecation")
	private void initTestCatagoryParams() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division drops the remainder; for example, a 1000-pixel screen gives 333.
		mIndicatorWidth = dm.widthPixels / 3;
		ViewGroup.LayoutParams cursor_Params = mImageView.getLayoutParams();
		cursor_Params.width = mIndicatorWidth;// 设置游标宽度
		mImageView.setLayoutParams(cursor_Params);
		mInflater = (LayoutInflater) ToeflEduApplication.getInstance().getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initTestCatagoryData();
	}

	/**
	 * Ends by checking the first button. On the first call the listener from
	 * setTestCatagoryListener is not yet installed, so this moves neither the pager nor the
	 * indicator.
	 */
	@SuppressWarnings("deprecation")
	private void initTestCatagoryData() {
		// Clearing first stops a retry from adding a second set of tabs.
		mRadioGroup.removeAllViews();
		RadioButton rb = null;
		for (int i = 0; i < tabTitle.length; i++) {
			rb = (RadioButton) mInflater.inflate(R.layout.small_class_course_category_content_item, null);
			// The id equals the index; onCheckedChanged uses it both as the child index and as the
			// page index, so ids must stay 0 to n-1.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			// 绑定颜色
			XmlResourceParser xrp = getResources().getXml(R.color.color_radiobutton);
			// If the color list fails to parse, the button keeps its default text color; the
			// parser is closed either way.
			try {
				ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
				rb.setTextColor(csl);
			} catch (Exception e) {
			} finally {
				xrp.close();
			}
			rb.setBackgroundResource(R.drawable.answer_report_selector);
			rb.setLayoutParams(new ViewGroup.LayoutParams(mIndicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			mRadioGroup.addView(rb);
		}
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
	}

	/**
	 * Links both ways: selecting a page clicks the matching tab, and checking a tab moves the
	 * pager, slides the indicator and scrolls the tab strip.
	 */
	private void setTestCatagoryListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The guard skips page positions that have no matching tab.
				if (mRadioGroup != null && mRadioGroup.getChildCount() > position) {
					((RadioButton) mRadioGroup.getChildAt(position)).performClick();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (mRadioGroup.getChildAt(checkedId) != null) {
					TranslateAnimation animation = new TranslateAnimation(mCurrentIndicatorLeft,
							((RadioButton) mRadioGroup.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					// Fill-after keeps the indicator drawn at its end position, and
					// mCurrentIndicatorLeft records that spot for the next animation's start.
					animation.setFillAfter(true);
					mViewPager.setCurrentItem(checkedId);
					mImageView.startAnimation(animation);
					mCurrentIndicatorLeft = ((RadioButton) mRadioGroup.getChildAt(checkedId)).getLeft();
					// With 360-pixel tabs the third tab's left is 720, so tab 2 scrolls to 720
					// minus 720, which is 0, and tabs 0 and 1 scroll to -720.
					mScrollView.smoothScrollTo(
							((checkedId > 1) ? ((RadioButton) mRadioGroup.getChildAt(checkedId)).getLeft() : 0)
									- ((RadioButton) mRadioGroup.getChildAt(2)).getLeft(), 0);
				}
			}
		});
	}
}
