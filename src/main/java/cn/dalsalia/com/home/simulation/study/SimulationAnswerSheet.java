/*
 * Shows the answer sheet of one test paper as a grid with headers, and either jumps back into the
 * study screen at a tapped question or submits the paper. The paper name, class, product and class
 * type arrive as intent extras and are passed on to whichever screen comes next. Submission runs
 * in order: count unanswered questions and ask for confirmation if any remain, then require a
 * login, then require a network before opening the answer report. A receiver for the
 * close-the-study broadcast finishes this screen, and the activity sends that same broadcast
 * itself before reopening the study screen.
 */
package cn.dalsalia.com.home.simulation.study;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dalsalia.com.home.login.PersonalCenterLoginActivity;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.gridviewcategory.lib.StickyGridHeadersGridView;
import cn.dalsalia.com.toefl.gridviewcategory.lib.StickyGridHeadersSimpleArrayAdapter;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.Constants;

import java.util.List;

public class SimulationAnswerSheet extends Activity {
	/** 真题名 */
	private String mTpoName;
	private String mClassId;
	private String mProductid;
	/**
	 * Forwarded to the login and report screens but not to the study screen.
	 */
	private String mClassTypeId;
	private StickyGridHeadersGridView mCradView;
	private ToeflDBAdapter mDbAdapter;

	private List<PagerAnswerCard> mAnswerCards;
	private RelativeLayout mCommitPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simulation_answer_sheet);
		mDbAdapter = ToeflDBAdapter.getInstance(this);

		Intent intent = getIntent();
		mTpoName = intent.getStringExtra("tpoNmae");
		mClassId = intent.getStringExtra("classid");
		mProductid = intent.getStringExtra("productid");
		mClassTypeId = intent.getStringExtra("classtypeid");
		
		initActionBar();
		mCradView = (StickyGridHeadersGridView) findViewById(R.id.answer_sheet_grid);
		mCommitPager = (RelativeLayout) findViewById(R.id.commit_pager);
		mCommitPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitPager();
			}
		});
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.dalsalia.com.toefl.close_the_study");
		// The receiver is registered here and unregistered in onDestroy, so the two calls must
		// stay paired. mFinishReceiver is a field initialized at construction, so it already
		// exists when onCreate runs.
		registerReceiver(mFinishReceiver, filter);
		initData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}
	
	/**
	 * 初始化actionbar
	 */
	private void initActionBar(){
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setTitle(getString(R.string.answer_sheet));
	}
	
	/**
	 * 获取数据库中的数据
	 */
	private void initData(){
		 // Called with the same paper name and the same 0, 0 arguments that commitPager passes to
		 // getNoAnswerCount.
		 mAnswerCards = mDbAdapter.getAllAnswerCard(mTpoName, 0, 0);
		mCradView.setAdapter(new StickyGridHeadersSimpleArrayAdapter(this, mAnswerCards, R.layout.toefl_anwser_sheet_gridview_head_item, R.layout.toefl_anwser_sheet_gridview_item, 1));
		mCradView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gridView, View view, int position,
					long id) {
				skipStudyState(position);
			}
		});
	}

	/**
	 * 跳转学习状态
	 * @param position 
	 */
	private void skipStudyState(int position) {
		// The broadcast closes every registered listener, this activity included through
		// mFinishReceiver. The card is still read and the next screen started after it is sent.
		Intent intetn = new Intent("cn.dalsalia.com.toefl.close_the_study");
		sendBroadcast(intetn);
		
		PagerAnswerCard pagerAnswerCard = mAnswerCards.get(position);
		Intent intent = new Intent(this, SimulationStudyHomeManager.class);
		intent.putExtra("tpoNmae", mTpoName);
		intent.putExtra(Constants.TestOrMyCourseMode.MODE, Constants.TestOrMyCourseMode.TEST_MODE);
		// Card indexes are 1-based, and the study screen gets 0-based ones; for example, passage
		// 2, question 5 is sent as 1 and 4.
		intent.putExtra("passage_index", pagerAnswerCard.getPassageIndex() - 1);
		intent.putExtra("question_index", pagerAnswerCard.getQuestionIndex() - 1);
		intent.putExtra("flag", true);
		intent.putExtra("click_studystate", getActionBarSelected(pagerAnswerCard.getStudyState()));
		intent.putExtra("classid", mClassId);
		intent.putExtra("productid", mProductid);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 获取Actionbar选择的位置
	 * @param studyState
	 * @return
	 */
	private int getActionBarSelected(String studyState){
		// Maps a section to a tab position: READING gives 0, LISTENING 1, SPEAKING 2, and any
		// other value 3. A null state throws, because equals is called on it.
		return studyState.equals("READING") ? 0 : (studyState.equals("LISTENING") ? 1 : (studyState.equals("SPEAKING") ? 2 : 3));
	}

	/**
	 * 提交试卷  提交试卷
	 */
	private void commitPager() {
		// A count above zero only asks for confirmation; confirming continues to the same login
		// check that a full sheet goes to.
		int noAnswerCount = mDbAdapter.getNoAnswerCount(mTpoName, 0, 0, false);
		if (noAnswerCount > 0) {
			promptDialog();
		}else {
			checkIsLogin();
		}
	}
	
	
	/**
	 * 发送提交试卷
	 */
	private void sendCommitTestPager() {
		// The report opens only with a connection; this activity stays open either way.
		boolean isHaveNet = CommonUtils.isNetworkConnection(this);
		if (isHaveNet) {
			Intent intent = new Intent(this, SimulationAnswerReportManager.class);
			intent.putExtra("tpoNmae", mTpoName);
			intent.putExtra("classid", mClassId);
			intent.putExtra("productid", mProductid);
			intent.putExtra("classtypeid", mClassTypeId);
			startActivity(intent);
		}else {
			Toast.makeText(this, R.string.network_not_user, Toast.LENGTH_LONG).show();  
		}
	}
	
	/**
	 * 查看tpo智题或者其他套题是否已经登录
	 */
	private void checkIsLogin() {
		String userSession = PrefHelper.getUserId(this);
		// With no user id, the login screen receives commit_login plus all the paper extras, so it
		// carries what the report needs after login.
		if ("".equals(userSession)) {
			Intent intent = new Intent(this, PersonalCenterLoginActivity.class);
			intent.putExtra("commit_login", true);
			intent.putExtra("tpoNmae", mTpoName);
			intent.putExtra("classid", mClassId);
			intent.putExtra("productid", mProductid);
			intent.putExtra("classtypeid", mClassTypeId);
			startActivity(intent);
		}else {
			sendCommitTestPager();
		}
	}
	
	/**
	 * 是否跳题回答
	 */
	private void promptDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(getString(R.string.prerun_prompt));
		builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkIsLogin();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.dalsalia.com.toefl.close_the_study")) {
				finish();
			}
		}
	};
	/**
	 * Up finishes the activity, and the item is still passed to the superclass so its default
	 * handling also runs.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

}
