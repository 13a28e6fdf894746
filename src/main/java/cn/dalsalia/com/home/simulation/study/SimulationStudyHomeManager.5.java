package cn.dalsalia.com.home.simulation.study;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import cn.dalsalia.com.home.mycourse.MyCourseCatalogActivity;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.SimulationAnswerFragmentAdapter;
import cn.dalsalia.com.toefl.adapter.SimulationStudyFragmentAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassMain;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.PagerTestScore;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.CountDownUtils2;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.widget.CustomViewPager;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SimulationStudyHomeManager extends FragmentActivity implements View.OnClickListener, BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, SensorEventListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private Handler mUIHandler;//ui线程Handler
	private ToeflEduApplication mApplication;//application
	private LogHelper mLogHelper;//日志
	private String mCurStudyString;//当前学习类型
	private ToeflDBAdapter mDbAdapter;//数据库
	private ClassMain mClassMain;//tpo数据model
	private ActionBar mActionBar;//标题
	private CustomViewPager mPassagePager;//视图
	private CustomViewPager mQuestionPager;
	private List<ClassPager> mPassageList;//passage集合
	private SimulationStudyFragmentAdapter mStudyAdapter;//passage视图适配器
	private SimulationAnswerFragmentAdapter mAnswerAdapter;
	
	private int mCurPassageIndex;//当前passage位置
	private TextView mCurPassageView;//passage视图
	private TextView mAllPassageView;//passage视图
	private List<ClassQuestion> mQuestionList;
	private ClassPager mCurPassage;
	private int mCurQuestionIndex;
	private int mActionBarSelected;//actionBar位置
	private int mCurStudyState;//学习状态
	private TextView mDownView;
	private long mCountDownTime;
	private boolean mIsReciver;
	private CountDownUtils2 mCountDownUtils;
	private boolean mIsLeft;//是否passage左滑
	private PauseCountDownInterface mCountDownInterface;
	private String mClassId;
	private String mProductId;
	private String mTpoName;
	private String mCountDownType;
	private boolean mIsListenPart1 = true;
	public boolean mBackFlag = false;
	private TextView mCurPassageUpView;
	private boolean mIsChange;
	private boolean isAnimation;//页码切换动画
	private boolean mWhetherAnimation;
	private int mAnswerLayoutHeight;//答案界面高度
	private boolean mIsListenPart2;
	private int mQuestionPassHight;
	private int mWidth;
	private int mStudyMode;//学习模式
	private WritingVideoType mWritingVideoType;
	private ImageView mVideoDiscussshare;
	private ImageView mVideoDiscussBack;
	private ImageView mVideoCollectVertical;
	private String mYcourseTime;
	private ImageView mVspaceDown;
	private String mImageUrl;
	private boolean mIsDowined;

	/**
	 * 点击视频菜单
	 */
	private void actonBarVideoMenu1() {
		if(!ismIsShowVideo()){
			if(CommonUtils.isEmulator(this)){
				Toast.makeText(this, R.string.emulator, Toast.LENGTH_SHORT).show();
			}else{
				int type = 0;
				//口语和写作使用视频类型2
				if(mCurStudyState == 2 || mCurStudyState == 3){
					type = 2;
				}
				showVideoOrNoBuyLayout(type, 0);
			}
			if(mCurStudyState == 3){
				mWritingVideoType.videoType(2);
			}
		}else{
			mLogHelper.loge("SimulationStudyHomeManager", "\u5df2\u7ecf\u64ad\u653e\u89c6\u9891");
		}
	}

	/**
	 * 点击返回
	 */
	private void actonBarHomeClick() {
		saveCurStudyState();//保存当前状态
		mBackFlag = true;
		finish();
	}

	/**
	 * 点击菜单，进入答题卡或课程目录
	 */
	private void actionBarMenuClick() {
		if(mClassMain == null){
			Toast.makeText(mApplication, R.string.no_get_data, Toast.LENGTH_LONG).show();
		}else{
			mApplication.setmIsShowSelect(true);
			Intent intent = new Intent();
			intent.putExtra("tpoNmae", mTpoName);
			intent.putExtra("classid", mClassId);
			intent.putExtra("productid", mProductId);
			intent.putExtra("classtypeid", mClassMain.getClasstypeid() + "");
			// Mode 1 opens the answer sheet. Any other mode opens the course catalog, which also
			// gets the image URL and course time.
			if(mStudyMode == 1){
				intent.setClass(this, SimulationAnswerSheet.class);
			}else{
				intent.putExtra("imageUrl", mImageUrl);
				intent.putExtra("coursetime", mYcourseTime);
				intent.setClass(this, MyCourseCatalogActivity.class);
			}
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first event of a held back key is handled, and it is consumed by returning
		// true. Repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveCurStudyState();//保存当前状态
			mBackFlag = true;
			finish();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	
	/**
	 * 保存当前学习状态
	 */
	private void saveCurStudyState() {
		// Study mode 2 saves no progress. It also starts no countdown in initData or
		// initQuestionData.
		if(mStudyMode != 2){
			mApplication.setmIsPromptStudy(false);
			mLogHelper.loge("SimulationStudyHomeManager", "mCurPassageIndex"+mCurPassageIndex+"mCurQuestionIndex"+mCurQuestionIndex+"mActionBarSelected"+mActionBarSelected);
			mDbAdapter.updateTestStatus(mTpoName, mCurPassageIndex, mCurQuestionIndex, mActionBarSelected);
		}
	}
	
	/**
	 * 获取passage集合数据
	 */
	private void getPassageList() {
		// mCurStudyState indexes the component list; the countdown names use 0 for reading, 1 for
		// listening, 2 for speaking and 3 for writing.
		mPassageList = mClassMain.getComponentList().get(mCurStudyState).getTestPassageList();
	}
	
	/**
	 * 获取question集合数据
	 */
	private void getQuestionList() {
		mQuestionList = mCurPassage.getTestQuestionList();
	}
	
	/**
	 * 设置viewpager状态
	 * @param state
	 * @param isPrompt
	 */
	public void setViewPagerCanSliding(boolean state,boolean isPrompt) {
		mPassagePager.setPagingEnabled(state,true);
		mQuestionPager.setPagingEnabled(state,true);
	}
	/**
	 * 初始化passage界面
	 * @param curPassageIndex 
	 * @param countdownState
	 */
	private void initData(int countdownState, int curPassageIndex) {
		// Stops and saves any running timer before startCountDown below creates a new one, so two
		// timers never run at once.
		cancleAndSaveCountDownTime();//取消并保存到sp倒计时
		mCurPassageView.setText(curPassageIndex+1+"");
		mCurPassageUpView.setText(curPassageIndex+1+"");
		mAllPassageView.setText(mPassageList.size() + "");
		if(mStudyAdapter == null){
			mStudyAdapter = new SimulationStudyFragmentAdapter(getSupportFragmentManager());
		}
		mStudyAdapter.setClassPagerList(mPassageList, mCurStudyState, mStudyMode,mTpoName,mApplication,this);
		mPassagePager.setAdapter(mStudyAdapter);
		// mIsReciver is set by continueAnswer. When mIsLeft is set, the pager jumps to the last
		// passage and the index follows it. Without a pending restore, the question index restarts
		// at 0.
		if(mIsReciver){//广播切换passage界面
			if(!mIsLeft){
				mPassagePager.setCurrentItem(mCurPassageIndex);
			}else{
				mPassagePager.setCurrentItem(mPassageList.size() - 1);
				mCurPassageIndex = mPassageList.size() - 1;
			}
		}else{
			mCurQuestionIndex = 0;
		}
		if(mStudyMode != 2){
			startCountDown(countdownState);
		}
		//如果当前学习状态为写作，取答案界面高度
		if(mCurStudyState == 3){
			mQuestionPassHight = mAnswerLayoutHeight;
		}
		//如果passage集合为空
		if(mPassageList == null || mPassageList.size() == 0) {
			deleteData();
		}else{
			mUIHandler.sendEmptyMessageDelayed(39, 470);
			isMenuClick = true;
			this.invalidateOptionsMenu();
		}
	}
	
	/** 
	 * 初始化passage里问题界面逻辑
	 */
	private void initQuestionData() {
		mLogHelper.loge("SimulationStudyHomeManager", "initQuestionData");
		mCurPassage = mPassageList.get(mCurPassageIndex);
		getQuestionList();
		if(mCurStudyState == 1 && mStudyMode != 2){
			countDownListentChange(mCurPassageIndex);
		}
		// The animation runs only when no resume dialog is pending and no animation is already
		// marked as running.
		if(!mWhetherAnimation&&!isAnimation){
			setingPageNumberAnimation();
		}
		mCurPassageView.setText(mCurPassageIndex+1+"");
		mCurPassageUpView.setText(mCurPassageIndex+1+"");
		mCurPassage.setTpoName(mTpoName);
		mCurPassage.setPassageType(mCurStudyString);
		if(mAnswerAdapter == null){
			mAnswerAdapter = new SimulationAnswerFragmentAdapter(getSupportFragmentManager());
		}
		mAnswerAdapter.setTestPagerData(mCurPassage, mCurStudyState, mStudyMode);
		mQuestionPager.setAdapter(mAnswerAdapter);

		if(mIsReciver){
			mIsReciver = false;
			mIsChange = false;
			if(!mIsLeft){
				mQuestionPager.setCurrentItem(mCurQuestionIndex);
			}else{
				mIsLeft = false;
				mQuestionPager.setCurrentItem(mQuestionList.size() - 1);
			}
		}
		if(!mApplication.ismIsPromptStudy()){
			updatePagerTestTime();
		}
	}
	
	/**
	 * 数据初始化完成界面还空
	 */
	public void deleteData() {
		mLogHelper.logv("SimulationStudyHomeManager", "删除"+mTpoName);
		String TPOPath = CommonUtils.getTPOPath(this);
		String mTpoPath = TPOPath+"/"+mTpoName;
		FileUtils.delFolder(mTpoPath);//删除文件夹
		mDbAdapter.deleteTpoData(mTpoName);//删除数据库
		Toast.makeText(this, R.string.down_data_error, Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * 设置PassageView动画
	 */
	private void setingPageNumberAnimation() {
		//AlphaAnimation---渐隐  
		//ScaleAnimation---缩放  
		//TranslateAnimation---位移  
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f);  
		// Offsets scale with screen width. For a 1080-pixel width, x1 is -80 and x2 is -100, so
		// the number moves up-left while it grows threefold and fades out.
		int x1 = (int) (-mWidth / 13.5);
		int x2 = (int) (-mWidth / 10.8);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.1f, x2, 0.1f, x1);
        // With true, the child animations share one interpolator. The 1200 ms duration set below
        // applies to all of them.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);  
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(1200);  
        //隐藏view  
        mCurPassageUpView.startAnimation(set);
        //动画切换事件监听
        set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) {
			// 清除设置隐藏  
            mCurPassageUpView.clearAnimation();
            // Hiding the view after the run keeps the enlarged, faded copy from staying on screen.
            mCurPassageUpView.setVisibility(View.GONE);
            isAnimation = false;
			}
		});
		
	}
	
	/**
	 * 更新数据库测试时间
	 */
	@SuppressLint("SimpleDateFormat")
	private void updatePagerTestTime() {
		// Only the calendar day is stored, as a four-digit year, two-digit month and two-digit
		// day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		String studyTime = sdf.format(new Date());  
		//判断数据库是否存在本条信息
		if(mDbAdapter.checkDatabaseHaveData(mTpoName)){
			//如果存在则更新测试或打开时间
			if(mStudyMode == 1){
				mDbAdapter.updateTestOrOpenTime(mTpoName, studyTime, 2);
				//获取之前储存测试记录信息
				PagerTestScore pagerTestScore = mDbAdapter.getTestScore(mTpoName);
				int actionbarIndex = pagerTestScore.getActionBarIndex();
				mCurPassageIndex = pagerTestScore.getPassageIndex();
				mCurQuestionIndex = pagerTestScore.getQuestionIndex();
				mLogHelper.loge("SimulationStudyHomeManager", "actionbarIndex" + actionbarIndex+",mCurQuestionIndex"+mCurQuestionIndex+",mCurPassageIndex"+mCurPassageIndex);
				//如果表示不为首次测试，弹出dialog提示保存状态
				if(!(actionbarIndex == 0 && mCurPassageIndex == 0 && mCurQuestionIndex == 0)){
					mWhetherAnimation = true;
					isContinueAnswerDialog(actionbarIndex);
				}
				// The flag stops initQuestionData from running this method again for later
				// passages. saveCurStudyState clears it when leaving.
				mApplication.setmIsPromptStudy(true);
			}else{
				mDbAdapter.updateTestOrOpenTime(mTpoName, studyTime, 3);
			}
		}else{
			//表示首次作答该试题，插入测试记录表中
			PagerTestScore pagerTestScore = new PagerTestScore();
			pagerTestScore.setName(mTpoName);
			if(mStudyMode == 1){
				pagerTestScore.setTestTime(studyTime);
			}else{
				pagerTestScore.setOpenTime(studyTime);
			}
			 mDbAdapter.insertTestPager(pagerTestScore);
		}
	}
	
	/**
	 * 当不为首次答题时弹出是否继续作答dialog
	 */
	private void isContinueAnswerDialog(final int actionbarIndex) {
		// Keeps initQuestionData from starting the page-number animation while the dialog is open.
		// Every way of closing the dialog clears mWhetherAnimation and plays the animation once.
		isAnimation = true;
		mCurPassageUpView.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(getString(R.string.is_continue_answer));
		// 设置Positive按钮资料
		builder.setPositiveButton(getString(R.string.restart),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				resetAnswer();
				mWhetherAnimation = false;
				setingPageNumberAnimation();
				dialog.dismiss();
			}
		});
		// 设置Negative按钮资料
		builder.setNegativeButton(getString(R.string.contiue_answer),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				continueAnswer(actionbarIndex);
				mWhetherAnimation = false;
				setingPageNumberAnimation();
				dialog.dismiss();
			}
		});
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mWhetherAnimation = false;
				setingPageNumberAnimation();
			}
		});
		
		builder.show();
	}

	/**
	 *  首次作答
	 */
	private void resetAnswer() {
		mCurPassageIndex = 0;
		mCurQuestionIndex = 0;
		// Writing all zeros makes the next updatePagerTestTime treat this paper as a first
		// attempt.
		mDbAdapter.updateTestStatus(mTpoName, 0, 0, 0);
		mDbAdapter.updateAnswerCardAnswer(mTpoName, 0);
		Intent intent=new Intent("cn.dalsalia.com.toefl.reset_answer");
		sendBroadcast(intent);
		mQuestionPager.setCurrentItem(0);
	}

	/**
	 * 继续作答
	 * @param actionbarIndex
	 */
	private void continueAnswer(int actionbarIndex) {
		mIsReciver = true;
		mIsChange = true;
		// If the saved tab is already selected, the section is reloaded directly. Otherwise the
		// data is left to load through the tab change.
		if(actionbarIndex == mActionBarSelected){
			initCurStudyStateData(mCurStudyString);
		}else{
			mActionBar.setSelectedNavigationItem(actionbarIndex);
		}
	}

	/**
	 * 开始倒计时
	 * @param countdownState
	 */
	private void startCountDown(int countdownState) {
		mLogHelper.loge("SimulationStudyHomeManager", "startCountDown");
		getCountDownTimeAndType(countdownState);
		mCountDownUtils = new CountDownUtils2(mCountDownTime,1000,mDownView,this,mCountDownType);
		mCountDownUtils.start();
	}
	
	/**
	 * 取消并保存到sp倒计时
	 */
	private void cancleAndSaveCountDownTime() {
		if(mCountDownUtils != null){
			mLogHelper.loge("SimulationStudyHomeManager", "cancleAndSaveCountDownTime");
			if(mCountDownInterface != null){
				mCountDownInterface.pauseCountDown();
			}
			// Cancel first, then save the remaining time, so the next startCountDown for the same
			// key resumes from it. Clearing the field makes a second call do nothing.
			mCountDownUtils.cancel();
			mCountDownUtils.saveCurTime();
			mCountDownUtils = null;
		}
	}
	
	/**
	 * 获取倒计时和类型
	 * @param countdownState
	 */
	private void getCountDownTimeAndType(int countdownState) {
		long countdownTime = 0;
		String countdownName = "";
		if(mCurStudyState == 0){
			countdownTime = 60;
			countdownName = "READING";
		}else if(mCurStudyState == 1 && countdownState == 1){
			countdownTime = 10;
			// Listening parts 1 and 2 get separate keys ending in LISTENING1 and LISTENING2, so
			// each part keeps its own remaining time.
			countdownName = "LISTENING"+countdownState;
		}else if(mCurStudyState == 1 && countdownState == 2){
			countdownTime = 10;
			countdownName = "LISTENING"+countdownState;
		}else if(mCurStudyState == 2){
			countdownTime = 20;
			countdownName = "SPEAKING";
		}else {
			countdownTime = 30;
			countdownName = "WRITING";
		}
		mCountDownType = mTpoName + countdownName; 
		// A value saved in prefs under the TPO name plus section name takes priority, and -1 means
		// nothing is saved. Otherwise the default is minutes times 60 times 1000, so reading's 60
		// minutes becomes 3,600,000 ms and each listening part's 10 minutes becomes 600,000 ms.
		long allCountdownTime = PrefHelper.getCountDown(mTpoName + countdownName, this);
		if(allCountdownTime != -1){
			mCountDownTime = allCountdownTime;
		}else{
			mCountDownTime = countdownTime * 60 * 1000;
		}
	}

	/**
	 * 切换listenting第二部分倒计时
	 * @param currentItem
	 */
	private void countDownListentChange(int currentItem) {
		// Passages 0 to 2 use the part-1 timer and passage 3 onward uses part 2. The two flags
		// make the timer restart only when crossing between parts. Because mIsListenPart1 starts
		// true, moving within passages 0 to 2 never restarts it.
		if(currentItem > 2){
			if(!mIsListenPart2){
				mLogHelper.logv("SimulationStudyHomeManager", "listing第二部分倒计时");
				cancleAndSaveCountDownTime();
				startCountDown(2);
				mIsListenPart2 = true;
				mIsListenPart1 = false;
			}
		}else{
			if(!mIsListenPart1){
				mLogHelper.logv("SimulationStudyHomeManager", "listing第一部分倒计时");
				cancleAndSaveCountDownTime();
				startCountDown(1);
				mIsListenPart2 = false;
				mIsListenPart1 = true;
			}
		}
	}

	/**
	 * 自动跳转下一题
	 */
	public void autoSkipNextQuestion() {
		int nextQuestionIndex = mCurQuestionIndex+1;
		mLogHelper.loge("SimulationStudyHomeManager", "autoSkipNextQuestion"+nextQuestionIndex);
		// Inside the current passage this just moves to the next question. Equality below means
		// the last question was answered.
		if(nextQuestionIndex < mQuestionList.size()){
			mQuestionPager.setCurrentItem(nextQuestionIndex);
		}
		//当前passage题目已做完，切换passage
		if(nextQuestionIndex == mQuestionList.size()){
			mLogHelper.loge("SimulationStudyHomeManager", "autoSkipNextQuestion切换passage"+mCurPassageIndex+"----size---"+mPassageList.size());
			if(mCurPassageIndex < mPassageList.size()){
				//如果到最后一篇，自动跳转到下一学习状态
				if(mCurPassageIndex+1 == mPassageList.size()){
					if(mCurStudyState != 3){
						mLogHelper.loge("SimulationStudyHomeManager", "自动跳转到下一个学习状态");
						mIsChange = true;
						mActionBar.setSelectedNavigationItem(mCurStudyState+1);
						mCurPassageIndex = 0;
						mCurQuestionIndex = 0;
					}
				}else{
					mLogHelper.loge("SimulationStudyHomeManager", "自动跳转到下篇文章"+(mCurPassageIndex+1));
					mIsChange = false;
					mPassagePager.setCurrentItem(mCurPassageIndex+1);
				}
			}
		}
	}
	private boolean isMenuClick;
	private boolean isPlayAccomplish;

	/**
	 * 点击分享和收藏
	 * @param v
	 * @return
	 */
	private boolean motionEventUp(View v) {
		boolean mIsClick = true;
		if(v.getId() == R.id.video_discuss_share_rl) {
			mVideoDiscussshare.setImageResource(R.drawable.video_share_bottom);
			if(!"".equals(PrefHelper.getUserId(this))) {
				if(CommonUtils.isNetworkConnection(this)) {
					mUIHandler.sendEmptyMessageDelayed(122, 0);//分享
				} else {
					Toast.makeText(this, R.string.network_not_user, Toast.LENGTH_LONG).show();
				}
			}else{
				showLoginToast();
			}
		}else if(v.getId() == R.id.video_discuss_collect_rl) {
			mVideoCollectVertical.setImageResource(R.drawable.video_collect_bottom);
			if(!"".equals(PrefHelper.getUserId(this))){
				if(CommonUtils.isNetworkConnection(this)) {
					mUIHandler.sendEmptyMessageDelayed(120, 0);//收藏
				}else{
					Toast.makeText(this, R.string.network_not_user, Toast.LENGTH_LONG).show();
				}
			}else{
				showLoginToast();
			}
		}else if(v.getId() == R.id.video_discuss_back_rl) {
			mVideoDiscussBack.setImageResource(R.drawable.video_back_bottom);
			isPlayAccomplish = true;
			closeVideoOrNoBuyLayout();
		}else if(v.getId() == R.id.video_discuss_commit_rl) {
			if(CommonUtils.isNetworkConnection(this)) {
				mUIHandler.sendEmptyMessageDelayed(125, 200);//评论
			}else{
				Toast.makeText(this, R.string.network_not_user, Toast.LENGTH_LONG).show();
			}
		}else if(v.getId() == R.id.video_discuss_download_rl
				||v.getId() == R.id.video_discuss_download_bottom){
			// An empty user id means not logged in. A logged-in user with nothing downloaded
			// starts a download, a logged-out user gets the login prompt, and an already
			// downloaded item only shows the downloaded icon.
			if(!mIsDowined && !"".equals(PrefHelper.getUserId(this))){
				mVspaceDown.setImageResource(R.drawable.video_download_bottom);
				if(CommonUtils.isNetworkConnection(this)) {
					mUIHandler.sendEmptyMessageDelayed(121, 0);//下载
				}else{
					Toast.makeText(this, R.string.network_not_user, Toast.LENGTH_LONG).show();
				}
			}else if("".equals(PrefHelper.getUserId(this))){
				mVspaceDown.setImageResource(R.drawable.video_download_bottom);
				showLoginToast();
			}else if(mIsDowined){
				mVspaceDown.setImageResource(R.drawable.video_downed);
			}
		} else{
			// Returns false for views other than the share, collect, back, comment and download
			// controls.
			mIsClick = false;
		}
		return mIsClick;
	}
}
