package cn.dalsalia.com.home.simulation.study;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.PagerTestScore;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.DisplayUtil;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.widget.KeyboardLayout;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.List;

/**
 * Activity for one TPO study session: question panels, explanation video, comments and a
 * countdown, with progress restored from the saved test score.
 */
public class SimulationStudyHomeManager extends FragmentActivity implements View.OnClickListener,
        BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
        BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, SensorEventListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private String[] mStudyState = null;
    private LogHelper mLogHelper;
    private ToeflDBAdapter mDbAdapter;
    private List<ClassQuestion> mQuestionList;
    private ToeflEduApplication mApplication;
    private String cacheRootPath;
    private String cacheFilePath;
    private int mCurVideoType;
    private ActionBar mActionBar;
    private View mSwitchWaiting;
    private RelativeLayout mStudyLayout;
    private int mWidth;// 手机屏幕宽度
    private int mHeight;// 手机屏幕高度
    private int mStudyMode;// 进入方式：模考1、我的课程2
    private int mCurStudyState = 0;// 当前是在听力 阅读 口语 写作的哪个界面

    private String mYcourseTime;
    private int mIntentActionbarSelected;// 从意图中所传的actionbar的值

    private int mCurQuestionIndex;
    private int mCurPassageIndex;

    private int mPassagetMinHeight;// 最小听力高度
    private int mPassageHeight;// 听力的高度
    private int mQuestionHeight;// 题目的高度
    private int mAnswerLayoutHeight;// answer-layout的高度
    private boolean mWhetherAnimation;// 记录是否属于续做的方案。
    private int mQuestionPassHight;// 题目拖拽之后布局的最高测量数值

    private ActionBar.OnNavigationListener navigationListener;
    private View.OnTouchListener handlerTouchEvent;
    private BroadcastReceiver mChangePassageReciver;
    private View decorView;
    private TextView mCountReadyView;// 倒计时
    private View mAnswerLayout;
    private View mVideoLayout;
    private KeyboardLayout mDiscussLayout;
    private View mNoBuyLayout;
    private RelativeLayout mBuyView;
    private ImageButton mNoBuyClose;
    private RelativeLayout mExplainLayout;
    private View mExplainView;
    private View mErrorView;
    private RadioButton mTopicView;
    private RadioButton mDiscussView;
    private boolean mIsFromIntent;
    private TextView mCommentBranches;
    private RadioGroup mExplainGroup;

    private boolean mIsShowVideo;

    private BVideoView mVideoView;
    private String AK = "YOUR_ACCESS_KEY";
    private String SK = "YOUR_SECRET_KEY";

    private boolean mIsStop;

    /**
     * Last measured height of the answer layout, compared on each layout pass to detect the
     * virtual key bar appearing or hiding.
     */
    private int mPreStudyHeight;

    private LinearLayout mReadyLayout;

    private boolean mIsReciver;
    private boolean mIsLoginBack;
    private boolean mIsChange;

    private String mTpoName;
    private String mClassId;
    private String mProductId;
    private String mImageUrl;

    private FrameLayout mVideoLoading;
    private boolean mIsBugBack;
    RadioGroup.OnCheckedChangeListener mRadiochangeListener;

    private LinearLayout mDiscussLayoutContain;
    private LinearLayout mAnswerExplain;

    private PullToRefreshListView mRefreshListView;
    private RelativeLayout mCommitButton;
    private RelativeLayout mNoComment;
    private TextView mCommit;
    private EditText mVideoDiscussWrite;
    private ImageView mVideoDiscussBack;

    private ImageView mVideoCollectVertical;
    private ImageView mVideoDiscussshare;
    private RelativeLayout mVideoBack_rl;
    private RelativeLayout mVideoVertical_rl;
    private RelativeLayout mVideoshare_rl;
    private RelativeLayout mVspaceDown_rl;
    private RelativeLayout mQQShare;
    private RelativeLayout mSinaShare;
    private ImageView mQQShareIv;
    private ImageView mSinaShareIv;
    private TextView mQQShareText;
    private TextView mSinaShareText;
    private OnekeyShare mOks;
    private boolean mOksShow;
    private ImageView mVspaceDown;

    private PowerManager.WakeLock mWakeLock = null;// 电源管理

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simulate_study_manager);
        mSwitchWaiting = findViewById(R.id.somehow_screen_switch_waiting);
        mStudyLayout = (RelativeLayout) findViewById(R.id.simulation_study_layout);
        mErrorView = findViewById(R.id.simulation_error_Layout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        mCurVideoType = 2;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),
                "SimulationStudyHomeManager");
        // we must get the data from Intent
        // and we init cache path beside;
        mDbAdapter = ToeflDBAdapter.getInstance(this);
        mLogHelper = LogHelper.getInstance();

        mApplication = (ToeflEduApplication) getApplication();

        getDataFromIntent(getIntent());

        // get cache path info;
        cacheRootPath = CommonUtils.getPageCache(mApplication) + mTpoName;
        // Depends on mTpoName, so getDataFromIntent must run first; a missing name makes the path
        // end in "null".
        cacheFilePath = cacheRootPath + "/json.txt";

        // Mode 2 clears the resume flag here, but the saved-progress check below can still set it
        // true again.
        if (mStudyMode == 2) {
            mWhetherAnimation = false;
        }

        // begin init values
        PagerTestScore testScore = mDbAdapter.getTestScore(mTpoName);
        int actionbarIndex = testScore.getActionBarIndex();
        int curPassageIndex = testScore.getPassageIndex();
        int curQuestionIndex = testScore.getQuestionIndex();

        // 题目都不在0 0 0说明不是第一次进入做题。
        if ((actionbarIndex != 0 || curPassageIndex != 0 || curQuestionIndex != 0) && mIsFromIntent == false) {
            mWhetherAnimation = true;
        }

        initIntentFilter();
        getCourseDetailInfo();
    }

    @SuppressLint("Wakelock")
    @Override
    protected void onResume() {
        super.onResume();
        ShareSDK.initSDK(this);
        // Checking isHeld keeps repeated resumes from stacking acquisitions on the same lock.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        if (mIsLoginBack) {
            getCourseDetailInfo();
        }

        // After returning from the buy flow, the video layout is restored only if the course is
        // now owned.
        if (mIsBugBack) {
            closeBuyLayoutShowVideoLayout();
        }

        // mIsReciver is set when the intent chose the tab, so the countdown is not restarted for
        // that resume.
        if (!mIsReciver) {
            reStartCountDown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the activity left the foreground; reStartCountDown only restarts the timer
        // when this is set.
        mIsStop = true;
        // The remaining time is saved before completion is checked.
        cancleAndSaveCountDownTime();
        checkAllQuestionAnswer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsShowVideo) {
            stopCurVideo();
        }

        ShareSDK.stopSDK(this);

        if (mOksShow) {
            mOks.finish();
            mOksShow = false;
        }

        Intent intent = new Intent();
        intent.setAction("cn.dalsalia.com.toefl.music_service");
        stopService(intent);

        // Throws IllegalArgumentException unless initIntentFilter registered this receiver.
        unregisterReceiver(mChangePassageReciver);
    }

    public TextView getmCountReadyView() {
        return mCountReadyView;
    }

    public LinearLayout getmReadyLayout() {
        return mReadyLayout;
    }

    public void setQuestionPassHight(int questionPassHight) {
        mQuestionPassHight = questionPassHight;
    }

    /**
     * Returns 0 when no questions are loaded; otherwise mCurQuestionIndex must be a valid index
     * into mQuestionList.
     */
    public int getQuestionIndex() {
        return mQuestionList != null ? mQuestionList.get(mCurQuestionIndex).getQindex() : 0;
    }

    // 从后台返回时，若没有分享窗口和视频在显示，则重新开始倒计时
    private void reStartCountDown() {
        mLogHelper.loge("SimulationStudyHomeManager", "reStartCountDown");
        // The timer stays stopped while the share window or the video is showing; in that case the
        // flags are cleared so a later resume can restart it.
        if (mIsStop && !mOksShow && !mIsShowVideo) {
            int listentPart = 0;
            // Only the listening state (1) picks a part: passage indexes 0 to 2 are part 1, higher
            // ones part 2; every other state uses 0.
            if (mCurStudyState == 1) {
                if (mCurPassageIndex > 2) {
                    listentPart = 2;
                } else {
                    listentPart = 1;
                }
            }
            startCountDown(listentPart);
        } else {
            mIsStop = false;
            mOksShow = false;
        }
    }

    // 看一下是不是都做完了，都做完了就记录完成标记。
    private void checkAllQuestionAnswer() {
        int noAnswerCount = mDbAdapter.getNoAnswerCount(mTpoName, 0, 0, false);
        // The completion flag is written only when no question is left unanswered.
        if (noAnswerCount == 0) {
            mDbAdapter.updateTestOrOpenTime(mTpoName, "1", 1);
        } else {
            mLogHelper.loge("SimulationStudyHomeManager", "还有题没有回答完毕");
        }
    }

    private void closeBuyLayoutShowVideoLayout() {
        if (mApplication.getDetailInfoEntity() != null && mApplication.getDetailInfoEntity().isOwned()) {
            closeVideoOrNoBuyLayout();
        } else {
            // Clearing the flag stops later resumes from retrying while the course is still not
            // owned.
            mIsBugBack = false;
        }
    }

    /**
     * 从意图中提取出必要的参数
     *
     * @param intent
     */
    private void getDataFromIntent(Intent intent) {
        // The extra keys must match the sender exactly, including the spelling "tpoNmae".
        mTpoName = intent.getStringExtra("tpoNmae");
        mClassId = intent.getStringExtra("classid");
        mProductId = intent.getStringExtra("productid");
        mImageUrl = intent.getStringExtra("imageUrl");
        mCurPassageIndex = intent.getIntExtra("passage_index", 0);
        mCurQuestionIndex = intent.getIntExtra("question_index", 0);
        mStudyMode = intent.getIntExtra("TestOrMyCourseMode", 1);
        mYcourseTime = intent.getStringExtra("coursetime");
        mIntentActionbarSelected = intent.getIntExtra("click_studystate", 0);
        mIsFromIntent = intent.getBooleanExtra("flag", false);
    }

    private void initActionBar() {
        mSwitchWaiting.setVisibility(View.GONE);
        mStudyLayout.setVisibility(View.VISIBLE);
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(mTpoName);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // mStudyState must hold the tab titles before this runs.
        SpinnerAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                mStudyState);
        // navigationListener must already be assigned, because the current reference is what gets
        // registered.
        mActionBar.setListNavigationCallbacks(adapter, navigationListener);
        // 从意图中传值过来使用的。
        if (mIsFromIntent == true) {
            mIsReciver = true;
            mIsChange = true;
            // Selecting the item calls the navigation listener; mIsFromIntent is cleared so the
            // intent's tab is applied only once.
            mActionBar.setSelectedNavigationItem(mIntentActionbarSelected);
            mIsFromIntent = false;
        }
    }

    private void getIncludeLayout() {
        mAnswerLayout = (View) findViewById(R.id.simulation_study_include);
        mVideoLayout = (View) findViewById(R.id.simulation_video_include);
        // Gives the video a 16:9 box; for example a 1080 px wide screen gets 1080 / 1.78 = 606 px.
        mVideoLayout.getLayoutParams().height = (int) (mWidth / 1.78);
        mNoBuyLayout = findViewById(R.id.simulation_video_nobuy);
        mNoBuyLayout.getLayoutParams().height = (int) (mWidth / 1.78);
        mDiscussLayout = (KeyboardLayout) findViewById(R.id.simulation_comment_include);
        // The video and no-buy layouts must be found before the init calls below, which read them.
        initExplainWidget();
        initStudyWidget();
        initVideoWidget();
        initNoBuyWidget();
        initDiscussWidget();
        initVirtualkey();
    }

    private void initVirtualkey() {
        mLogHelper.loge("SimulationStudyHomeManager", "initVirtualkey");
        decorView = getWindow().getDecorView();
        final ViewTreeObserver observer = decorView.getViewTreeObserver();
        // This listener is never removed and runs after every layout pass of the window.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Posting defers the read until the answer layout has its new height.
                mAnswerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // 当虚拟键隐藏的时候
                        if (mPreStudyHeight + DisplayUtil.dip2px(48, SimulationStudyHomeManager.this) == mAnswerLayout.getHeight()) {
                            mLogHelper.loge("SimulationStudyHomeManager", "隐藏虚拟按键");
                            reStartInitParams();
                            // 当虚拟键显示的时候.
                        } else if (mPreStudyHeight - DisplayUtil.dip2px(48, SimulationStudyHomeManager.this) == mAnswerLayout.getHeight()) {
                            mLogHelper.loge("SimulationStudyHomeManager", "显示虚拟按键");
                            reStartInitParams();
                        }
                        mPreStudyHeight = mAnswerLayout.getHeight();
                    }
                });
            }
        });
    }

    // 方向键出现的时候，为了不让布局完全被覆盖。需要初始化一些必要的参数。
    private void reStartInitParams() {
        mLogHelper.loge("SimulationStudyHomeManager", "mPassageHeight" + mPassageHeight + "--mAnswerLayoutHeight--"
                + mAnswerLayoutHeight + "--mQuestionHeight--" + mQuestionHeight + "--mPassagetMinHeight--"
                + mPassagetMinHeight + "--mQuestionPassHight--" + mQuestionPassHight);
        // The branches below are tried in order, so the full-passage cases win over the default
        // split.
        mAnswerLayoutHeight = mAnswerLayout.getHeight();
        // 完全显示听力或者阅读
        if (mPassageHeight - DisplayUtil.dip2px(48, this) == mAnswerLayoutHeight) {
            mPassageHeight = mAnswerLayoutHeight;
            initStudyWidgetParams(mAnswerLayoutHeight, 0, R.drawable.drag_button);

            // 完全显示听力或者阅读，状态２
        } else if (mPassageHeight + DisplayUtil.dip2px(48, this) == mAnswerLayoutHeight) {
            mPassageHeight = mAnswerLayoutHeight;
            initStudyWidgetParams(mAnswerLayoutHeight, 0, R.drawable.drag_button);

            // 默认情况 3
        } else if (mPassageHeight < mAnswerLayoutHeight
                && mQuestionHeight + DisplayUtil.dip2px(48, this) < mAnswerLayoutHeight
                && !(mPassageHeight == mPassagetMinHeight && mQuestionPassHight >= mAnswerLayoutHeight)) {
            mPassageHeight = mAnswerLayoutHeight - mQuestionHeight;
            initStudyWidgetParams(mPassageHeight, mQuestionHeight, R.drawable.drag_button_default);

            // 止于上升状态三角
        } else if (mQuestionHeight + DisplayUtil.dip2px(48, this) > mAnswerLayoutHeight) {
            mPassageHeight = mPassagetMinHeight;
            mQuestionHeight = mAnswerLayoutHeight - mPassagetMinHeight;
            initStudyWidgetParams(mPassagetMinHeight, mQuestionHeight, R.drawable.drag_button_up);

            // 止于上升状态三角
        } else if (mQuestionPassHight > mAnswerLayoutHeight && mPassageHeight == mPassagetMinHeight) {
            mPassageHeight = mPassagetMinHeight;
            mQuestionHeight = mAnswerLayoutHeight - mPassagetMinHeight;
            initStudyWidgetParams(mPassagetMinHeight, mQuestionHeight, R.drawable.drag_button_up);

        }

    }

    private void initDiscussWidget() {
        softKeyboardMonitor();
        mDiscussLayoutContain = (LinearLayout) mDiscussLayout.findViewById(R.id.video_discuss_input_ll);
        mVideoDiscussWrite = (EditText) mDiscussLayout.findViewById(R.id.video_discuss_edittext);
        mQQShare = (RelativeLayout) mDiscussLayout.findViewById(R.id.qq_select_rl);
        mSinaShare = (RelativeLayout) mDiscussLayout.findViewById(R.id.sina_select_rl);
        mCommit = (TextView) mDiscussLayout.findViewById(R.id.video_discuss_commit_tv);
        mCommitButton = (RelativeLayout) mDiscussLayout.findViewById(R.id.video_discuss_commit_rl);
        mQQShareText = (TextView) mDiscussLayout.findViewById(R.id.qq_select_text);
        mSinaShareText = (TextView) mDiscussLayout.findViewById(R.id.sina_select_text);
        mQQShareIv = (ImageView) mDiscussLayout.findViewById(R.id.qq_select_box);
        mSinaShareIv = (ImageView) mDiscussLayout.findViewById(R.id.sina_select_box);
        mAnswerExplain = (LinearLayout) mDiscussLayout.findViewById(R.id.mycourse_answer_explain);
        mRefreshListView = (PullToRefreshListView) mDiscussLayout.findViewById(R.id.video_discuss_lv);
        mNoComment = (RelativeLayout) mDiscussLayout.findViewById(R.id.no_comment_rl);
        mVideoDiscussBack = (ImageView) mDiscussLayout.findViewById(R.id.video_discuss_back_bottom);
        mVideoCollectVertical = (ImageView) mDiscussLayout.findViewById(R.id.video_discuss_collect_bottom);
        mVideoDiscussshare = (ImageView) mDiscussLayout.findViewById(R.id.video_discuss_share_bottom);
        mVspaceDown = (ImageView) mDiscussLayout.findViewById(R.id.video_discuss_download_bottom);
        mVideoBack_rl = (RelativeLayout) mDiscussLayout.findViewById(R.id.video_discuss_back_rl);
        mVideoVertical_rl = (RelativeLayout) mDiscussLayout.findViewById(R.id.video_discuss_collect_rl);
        mVideoshare_rl = (RelativeLayout) mDiscussLayout.findViewById(R.id.video_discuss_share_rl);
        mVspaceDown_rl = (RelativeLayout) mDiscussLayout.findViewById(R.id.video_discuss_download_rl);
        // Mode BOTH sends both pull-down and pull-up to onRefresh.
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // handlerTouchEvent must be assigned before this method runs; a null reference at this
        // point leaves these views without a touch handler.
        mVideoBack_rl.setOnTouchListener(handlerTouchEvent);
        mVideoVertical_rl.setOnTouchListener(handlerTouchEvent);
        mVideoshare_rl.setOnTouchListener(handlerTouchEvent);
        mVspaceDown_rl.setOnTouchListener(handlerTouchEvent);

        mVspaceDown.setOnTouchListener(handlerTouchEvent);
        mNoComment.setOnTouchListener(handlerTouchEvent);
        mCommitButton.setOnTouchListener(handlerTouchEvent);
        mQQShare.setOnTouchListener(handlerTouchEvent);
        mSinaShare.setOnTouchListener(handlerTouchEvent);
        mCommit.setOnTouchListener(handlerTouchEvent);
    }

    private void initNoBuyWidget() {
        mBuyView = (RelativeLayout) mNoBuyLayout.findViewById(R.id.video_nobuy_btn);
        mNoBuyClose = (ImageButton) mNoBuyLayout.findViewById(R.id.video_nobuy_close);
        mNoBuyClose.setOnClickListener(this);
        mBuyView.setOnClickListener(this);
    }

    private void initExplainWidget() {
        mExplainLayout = (RelativeLayout) findViewById(R.id.simulation_explain);
        mExplainView = (View) findViewById(R.id.simulation_explain_view);
        mExplainGroup = (RadioGroup) findViewById(R.id.simulation_explain_group);
        mTopicView = (RadioButton) findViewById(R.id.simulation_explain_topic);
        mDiscussView = (RadioButton) findViewById(R.id.simulation_explain_discuss);
        mCommentBranches = (TextView) findViewById(R.id.comment_number_branches);
        // 通过setpadding的方式来设置评论的padding值，从而来解决文字和mCommentBranches之间的距离。
        int mDistance = (int) (mWidth / 8.3);
        mCommentBranches.setPadding(mCommentBranches.getPaddingLeft(), mCommentBranches.getPaddingTop(),
                mCommentBranches.getPaddingRight() + mDistance, mCommentBranches.getPaddingBottom());
        // 点击事件
        mExplainGroup.setOnCheckedChangeListener(mRadiochangeListener);
    }

    private void initVideoWidget() {
        mVideoView = (BVideoView) mVideoLayout.findViewById(R.id.video_view);
        mVideoLoading = (FrameLayout) mVideoLayout.findViewById(R.id.video_loading);
        mVideoLoading.setBackgroundDrawable(new BitmapDrawable(getResources(), CommonUtils.readBitMap(this,
                R.drawable.video_logo)));
        initVideoVertical();
        initVideoHorizontal();

        // Credentials are set before any playback is started.
        BVideoView.setAKSK(AK, SK);

        // 注册listener
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);

        // 设置解码模式
        mVideoView.setDecodeMode(1);
    }

}
