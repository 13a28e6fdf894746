package cn.dalsalia.com.home.simulation.study;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.NewVideoReviewInformation;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.widget.CustomViewPager;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.List;

/**
 * This activity plays a lesson video and shows study passages and questions. Swiping past the
 * first or last question page moves to the neighbouring passage or to the neighbouring study state
 * in the ActionBar.
 */
public class SimulationStudyHomeManager extends FragmentActivity implements
        View.OnClickListener, BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, SensorEventListener, PullToRefreshBase.OnRefreshListener<ListView> {

    //学习数据分类
    private String[] mStudyState = null;

    //视频播放handler
    private Handler mHandlerVideo = new Handler();

    //ActionBar
    private ActionBar mActionBar;

    private long mVideoId;
    private int mActionBarSelected;
    //文章的父容器
    private CustomViewPager mPassagePager;
    //问题的父容器
    private View mAnswerLayout;
    private int mPassagetMinHeight;
    private View mNoBuyLayout;
    private boolean mBarShow = true;
    private BVideoView mVideoView;
    private int mAnswerLayoutHeight;
    //文章框的高度
    private int mPassageHeight;
    //问题框的高度
    private int mQuestionHeight;
    private int mQuestionPassHight;

    //跳过的广播
    private boolean mIsReciver;
    //是否切换广播
    private boolean mIsChange;
    //是否向左滑动
    private boolean mIsLeft;

    //ActionBar选择的状态码
    private int mCurStudyState;

    //文章页的索引
    private int mCurPassageIndex;

    //问题页的索引
    private int mCurQuestionIndex;

    private int mStudyMode;

    //从登陆界面回来
    private boolean mIsLoginBack;
    private boolean mIsBugBack;
    //视频当前的位置
    private TextView mVideoVcurTime, mVideoVAllTime;

    private SeekBar mVideoVSb;

    private ImageButton mVideoVPlay;

    private GestureDetector mGestureDetector;

    private float mScrolly;

    private RadioButton mTopicView;

    private RadioButton mDiscussView;



    //横竖屏幕的播放
    private TextView mCurTimeView, mTotalTimeView;

    private TextView mVideoDefinition;

    private SeekBar mVideoHSb;

    private ImageButton mPlayBtn;


    private View mVideoLayout;
    private ImageView mVideoDiscussshare;
    private ImageView mVideoCollectVertical;
    private ImageView mVideoDiscussBack;
    private ImageView mVspaceDown;
    private FrameLayout mVideoLoading;

    private RelativeLayout mExplainLayout;
    private View mExplainView;
    private PullToRefreshListView mRefreshListView;

    private boolean isVerticalOrLand;

    private boolean firstmack;

    /**
     * These codes are all dispatched by mUIHandler and must stay distinct. Code 1 is also posted
     * and removed as a literal by the seek bar listener.
     */
    private final int EVENT_PLAY = 0;

    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;

    private final int REVIEW_ALL_THE_DATA_HAVE_BEEN_LOADED = 5;
    private final int THE_DROPDOWN_REFRESH_LOADING = 6;
    private final int COMMENTS_TO_SUCCESS = 7;
    private final int HAVE_COMMENTED_ON = 8;
    private final int SHARE_SUCCESS = 16;
    private final int SHARE_THE_FAILURE = 15;
    private final int SHARE_TO_CANCEL = 17;
    private final int PLAY_ERROR = 9;

    private final int COLLECTION_NOTICE = 120;
    private final int DOWNING_NOTICE = 121;
    private final int SHARE_NOTICE = 122;
    private final int SINA_SHARE_COMMENT = 123;
    private final int QQ_SHARE_COMMENT = 124;
    private final int COMMENT_SUBMIT = 125;
    private final int START_SHARE = 10;

    private final int VIDEO_PLAY_COMPLETE = 11;
    private final int START_ACTIONBAR = 33;
    private final int HIDDEN_VIDEO_LAYOUT_ETC = 34;
    private final int SHOW_VIDEO_LAYOUT = 35;
    private final int HIDE_ANSWER_LAYOUT = 36;
    private final int SHOW_VIDEO_LAYOUT2 = 37;
    private final int HIDE_ACTIONBAR = 38;
    private final int INIT_QUESTION_DATE = 39;
    private ToeflEduApplication mApplication;
    private int mSinaIntShare;
    private int mQqIntShare;
    private List<NewVideoReviewInformation> mReviewInformations;
    private String mYcourseTime;
    private int mBuyState;
    private boolean mIsFavorite;
    private String mVideoName;
    private String mCurStudyString;
    private String mFilePath;
    private int mCurrenPage = 0;
    private int mCurVideoType;

    private boolean mIsDowined;
    private boolean mCurVideoFlag = true;
    private boolean mIsComplete = true;
    private boolean mIsShowVideo;
    private LogHelper mLogHelper;
    private List<ClassQuestion> mQuestionList;
    private List<ClassPager> mPassageList;
    private boolean mstudy1 = false;
    private boolean mstudy2 = false;
    private boolean mWhetherAnimation;
    //倒计时的布局
    private RelativeLayout mCountDownLayout;
    //切换文章、更新课程、关闭学习和下载完成的广播
    private BroadcastReceiver mChangePassageReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.dalsalia.com.toefl.skip_broadcast")) {
                //将跳过的广播改成true
                mIsReciver = true;
                //增加一个问题的切换按钮
                mIsChange = true;
                // The extras default to passage 0, question 0, mode 1 and tab 0 when absent.
                mCurPassageIndex = intent.getIntExtra("passage_index", 0);
                mCurQuestionIndex = intent.getIntExtra("question_index", 0);
                mStudyMode = intent.getIntExtra("TestOrMyCourseMode", 1);
                mYcourseTime = intent.getStringExtra("coursetime");
                int actionBarSelected = intent.getIntExtra("click_studystate", 0);

                //如果ActionBar的选择没有改变就初始化数据
                if (actionBarSelected == mActionBarSelected) {
                    initCurStudyStateData(mCurStudyString);
                } else {
                    //调用的监听,添加数据
                    mActionBar.setSelectedNavigationItem(actionBarSelected);
                }
            } else if (intent.getAction().equals("cn.dalsalia.com.toefl.update_course")) {
                closeBuyLayoutShowVideoLayout();

            } else if (intent.getAction().equals("cn.dalsalia.com.toefl.close_the_study")) {
                finish();
            } else {
                String videoName = intent.getStringExtra("video_name");
                // The video name is checked for null and emptiness first, so equals is never
                // called on null.
                if (!(mVideoName == null || "".equals(mVideoName))&& mVideoName.equals(videoName) ){
                    setDownButtonDowned();
                    setDownButtonNoClick();
                }
            }
        }
    };

    //ActionBar的选择监听
    private ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            //不是跳过过来的就从第一篇文章开始
            if (!mIsReciver) {
                mCurPassageIndex = 0;
            }
            //ActionBar的选择
            mActionBarSelected = itemPosition;
            mCurStudyState = 0;
            mCurStudyString = mStudyState[itemPosition];
            //初始化数据
            initCurStudyStateData(mCurStudyString);

            return false;
        }
    };

    //问题父容器的监听
    private ViewPager.OnPageChangeListener mQuestionChangeListener = new ViewPager.OnPageChangeListener() {

        // perState holds the previous scroll state and curPage the last position reported while
        // scrolling.
        private int perState;
        private int curPage;

        @Override
        public void onPageSelected(int position) {
            //将记录下载的bug置成false
            mIsDowined = false;
            // 保存当前的问题
            mCurQuestionIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            curPage = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {

            mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "perState" + perState + "--state--" + state + "--curPage--" + curPage);
            //当状态由1->0并且停在第一页时,是在第一页向左滑
            if (perState == 1 && state == 0 && curPage == 0) {
                //如果是口语写作听力模块就返回
                if (mCurStudyState != 2 && mCurStudyState != 3) {
                    //不是第一篇文章就直接切换到上一篇文章
                    if (mCurPassageIndex > 0 && curPage < mQuestionList.size()) {
                        mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "第一页向左滑");

                        //左滑
                        mIsLeft = true;
                        mIsReciver = true;
                        //调用左滑的外部接口
                        mPassagePager.setCurrentItem(mCurPassageIndex - 1);
                    } else {
                        //第一篇文章的第一页,切换到上一个学习状态
                        mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "左切换学习状态" + mCurStudyState);
                        if (mCurStudyState != 2 && mCurStudyState != 3) {
                            mIsReciver = true;
                            mIsChange = true;
                            mIsLeft = true;
                            //调用左滑的ActionBar接口
                            mActionBar.setSelectedNavigationItem(mCurStudyState - 1);
                        }
                    }

                }
            }

            // This is the same released-drag test for the last question page. With a single
            // question page, curPage 0 is also the last page, so both this block and the one above
            // run in the same callback.
            if (perState == 1 && state == 0 && (mQuestionList.size() - 1 == curPage)) {
                //最后一篇文章的最后一页向右划切换下一个模块
                if (mCurPassageIndex + 1 == mPassageList.size()) {
                    mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "右切换学习状态");
                    // State 3 is the last module, so swiping past its end does nothing.
                    if (mCurStudyState != 3) {
                        mIsChange = true;
                        mActionBar.setSelectedNavigationItem(mCurStudyState + 1);
                        mCurPassageIndex = 0;
                        mCurQuestionIndex = 0;
                    }
                } else {
                    mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "最后一页向右滑");
                    //如果是口语写作听力模块就返回
                    if (mCurStudyState != 2 && mCurStudyState != 3) {
                        //调用右滑的外部接口
                        mPassagePager.setCurrentItem(mCurPassageIndex + 1);
                    }
                }
            }
            // The previous state is stored only after both checks, so they compare the new state
            // with the one before it.
            perState = state;
        }
    };

    //文章父容器的监听
    private ViewPager.OnPageChangeListener mPassageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            //不是切换学习状态引起的就进行文章的切换
            if (!mIsChange) {
                mCurQuestionIndex = 0;
                mCurPassageIndex = position;
                mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "onPageSelected-passage" + mCurPassageIndex);
                // Question data for the new passage is loaded after a 470 ms delay rather than
                // inline.
                mUIHandler.sendEmptyMessageDelayed(INIT_QUESTION_DATE, 470);
            } else {
                mIsChange = false;
            }
            // Any passage change clears the download marker, as a question change does.
            mIsDowined = false;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    //文章上拉的Touch事件
    private View.OnTouchListener handlerTouchEvent = new View.OnTouchListener() {
        // Raw screen coordinates are used, so the values stay comparable while the panels are
        // being resized under the finger.
        int downY = 0; // touch的按下距离
        int upY = 0;//touch的弹起距离

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    motionEventDown(v);
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    motionEventUp(v);
                    upY = (int) event.getRawY();
                    // A release within 10 px of the press counts as a tap on the handle. Returning
                    // false here skips the gesture detector for that up event.
                    if (v.getId() == R.id.control_button
                            && Math.abs(downY - upY) < 10) {
                        handleDragButton(v);
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }

            // Every touch event of a gesture (down, move, up) increments the counter, so only the
            // first event posts the message. Nothing here sets the counter back, so a later post
            // depends on it returning to 0.
            if (v.getId() == R.id.sina_select_rl) {
                mSinaIntShare++;
                if (mSinaIntShare == 1)
                    mUIHandler.sendEmptyMessageDelayed(SINA_SHARE_COMMENT, 200);
                return true;
            } else if (v.getId() == R.id.qq_select_rl) {
                mQqIntShare++;

                if (mQqIntShare == 1)
                    mUIHandler.sendEmptyMessageDelayed(QQ_SHARE_COMMENT, 200);
                return true;
            } else if (v.getId() == R.id.no_comment_rl) {
                //屏蔽没有评论时的拖动
                return true;
            }

            return mGestureDetector.onTouchEvent(event);
        }

        private void handleDragButton(View v) {
            // 拖动控件
            if (v.getId() == R.id.control_button) {
                mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "upY - downY" + (upY - downY));

                //点击控件的底部触发的事件
                if (-10 <= (upY - downY) && (upY - downY) <= 10) {
                    mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "mQuestionPassHight" + mQuestionPassHight + "R.id.control_button");
                    mAnswerLayoutHeight = mAnswerLayout.getHeight();
                    //如果文章高度被拉到极限
                    if (mPassageHeight == mPassagetMinHeight) {
                        //记录文章上一次移动到的高度
                        mPassageHeight = mAnswerLayoutHeight;
                        //每次点击的时候复原点击状态,将这一次改成下一次的Drawable
                        initStudyWidgetParams(mAnswerLayoutHeight, 0, R.drawable.drag_button);
                    } else if (mQuestionHeight == mQuestionPassHight) {
                        mQuestionHeight = 0;
                        mPassageHeight = mAnswerLayoutHeight;
                        initStudyWidgetParams(mAnswerLayoutHeight, 0, R.drawable.drag_button);
                    } else if (mQuestionPassHight >= mAnswerLayoutHeight - mPassagetMinHeight) {
                        mPassageHeight = mPassagetMinHeight;

                        mQuestionHeight = (mAnswerLayoutHeight - mPassagetMinHeight);
                        initStudyWidgetParams(mPassagetMinHeight, mQuestionHeight, R.drawable.drag_button_up);
                    } else {
                        mQuestionHeight = mQuestionPassHight;

                        mPassageHeight = (mAnswerLayoutHeight - mQuestionPassHight);
                        initStudyWidgetParams(mPassageHeight, mQuestionPassHight, R.drawable.drag_button_default);
                    }
                } else {
                    mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "移动");
                }
            }

        }

        /**
         * 按下时切换按钮的图片
         */
        private boolean motionEventDown(View v) {
            if (v.getId() == R.id.video_discuss_share_rl) {
                mVideoDiscussshare.setImageResource(R.drawable.video_share_bottom_pressed);
            } else if (v.getId() == R.id.video_discuss_collect_rl) {
                mVideoCollectVertical.setImageResource(R.drawable.video_collect_bottom_pressed);
            } else if (v.getId() == R.id.video_discuss_back_rl) {
                mVideoDiscussBack.setImageResource(R.drawable.video_back_bottom_pressed);
            } else if (v.getId() == R.id.video_discuss_download_rl || v.getId() == R.id.video_discuss_download_bottom) {
                mVspaceDown.setImageResource(R.drawable.video_downed);
            }

            return false;
        }

    };

    //手势监听
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        //down事件
        @Override
        public boolean onDown(MotionEvent e) {
            // The scroll total restarts at every new touch-down, so each drag is measured on its
            // own.
            mScrolly = 0;
            return false;
        }

        //飞滑事件
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are consumed so they do not fall through to other handling.
            return true;
        }

        //长按的事件
        @Override
        public void onLongPress(MotionEvent e) {
        }

        //滑动滑动
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // The distance is the previous position minus the current one, summed since onDown. A
            // positive total means the finger moved up overall and a negative total means it moved
            // down. A total of exactly 0 moves nothing.
            mScrolly += distanceY;
            if (mScrolly > 0) {
                passageUpMove(mScrolly);
            }
            if (mScrolly < 0) {
                passageDownMove(mScrolly);
            }

            return false;
        }

        //短按的事件
        @Override
        public void onShowPress(MotionEvent e) {
        }

        //单点抬起的事件
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        //单点且确认的事件
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }
    };


    //题目和讨论切换的监听
    RadioGroup.OnCheckedChangeListener mRadiochangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            //题目被点击
            if (checkedId == mTopicView.getId()) {
                switchTopicAndDiscuss(true);
                setBottomPicture(mTopicView, mDiscussView);
            } else {
                switchTopicAndDiscuss(false);
                setBottomPicture(mDiscussView, mTopicView);
            }
        }
    };

    //界面消息的handler
    private Handler mUIHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UI_EVENT_UPDATE_CURRPOSITION:

                    int currPosition = mVideoView.getCurrentPosition();
                    int duration = mVideoView.getDuration();
                    if (isVerticalOrLand) {
                        updateTextViewWithTimeFormat(mCurTimeView, currPosition);
                        updateTextViewWithTimeFormat(mTotalTimeView, duration);
                        if (mVideoView.isPlaying()) {
                            //如果视频在播放的话设置pause按钮
                            mVideoVPlay.setImageResource(R.drawable.pause_btn_style);
                        }
                        mVideoHSb.setMax(duration);
                        mVideoHSb.setProgress(currPosition);
                    } else {
                        //出现的Seekbar和时间
                        updateTextViewWithTimeFormat(mVideoVcurTime, currPosition);
                        updateTextViewWithTimeFormat(mVideoVAllTime, duration);
                        mVideoVSb.setMax(duration);
                        mVideoVSb.setProgress(currPosition);
                    }
                    //定时200ms刷新进度条
                    mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);

                    //如果时长不为0并且第一帧没有出现
                    if (duration != 0 && !firstmack) {
                        //将第一帧出现的状态设置成true
                        firstmack = true;
                        //将Loading页面设置成gone状态
                        mVideoLoading.setVisibility(View.GONE);
                        if (isVerticalOrLand) {
                            if (mVideoView.isPlaying()) {
                                //如果视频在播放的话设置pause按钮
                                mPlayBtn.setImageResource(R.drawable.pause_btn_style);
                            }
                        }
                        // Only types 1, 2 and 3 set a label. Any other value leaves the previous
                        // text.
                        if (mCurVideoType == 1) {
                            mVideoDefinition.setText(getString(R.string.video_pdtv));
                        } else if (mCurVideoType == 2) {
                            mVideoDefinition.setText(getString(R.string.video_high_definition));
                        } else if (mCurVideoType == 3) {
                            mVideoDefinition.setText(getString(R.string.video_png));
                        }
                    }
                    break;
                case REVIEW_ALL_THE_DATA_HAVE_BEEN_LOADED:
                    mRefreshListView.onRefreshComplete();
                    Toast.makeText(SimulationStudyHomeManager.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    break;
                case THE_DROPDOWN_REFRESH_LOADING:
                    mRefreshListView.onRefreshComplete();
                    break;
                case COMMENTS_TO_SUCCESS:
                    Toast.makeText(SimulationStudyHomeManager.this, R.string.video_discuss_succeed, Toast.LENGTH_SHORT).show();
                    // The list is emptied and paging restarts at page 1, 10 items per page, so the
                    // new comment appears in a fresh first page.
                    mReviewInformations.clear();
                    mCurrenPage = 1;
                    getAssessListData(mVideoId, mCurrenPage, 10, true);
                    sendCollectData(false, false ,mVideoId);
                    break;
                case HAVE_COMMENTED_ON:
                    Toast.makeText(SimulationStudyHomeManager.this, R.string.have_commented_on, Toast.LENGTH_SHORT).show();
                    break;
                case PLAY_ERROR:
                    playErrorDialog(getString(R.string.video_error2));
                    break;
                //分享的回调
                case SHARE_SUCCESS:
                    Toast.makeText(SimulationStudyHomeManager.this, getString(R.string.video_share_success), Toast.LENGTH_SHORT).show();
                    break;
                case SHARE_THE_FAILURE:
                    Toast.makeText(SimulationStudyHomeManager.this, getString(R.string.video_share_failure), Toast.LENGTH_SHORT).show();
                    break;
                case SHARE_TO_CANCEL:
                    Toast.makeText(SimulationStudyHomeManager.this, getString(R.string.video_share_cancel), Toast.LENGTH_SHORT).show();
                    break;
                //开始分享
                case START_SHARE:
                    myOneKeyShares(mFilePath);
                    break;
                case VIDEO_PLAY_COMPLETE:
                    //如果当前可以显示视频布局的话
                    if (mIsShowVideo) {
                        closeVideoOrNoBuyLayout();
                    }
                    break;
                case START_ACTIONBAR:
                    mIsShowVideo = false;
                    // Mode 2 shows no countdown. The other modes restart it and animate its layout
                    // in.
                    if (mStudyMode == 2) {
                        //把倒计时的控件隐藏
                        mCountDownLayout.setVisibility(View.INVISIBLE);
                        //停止倒计时动画的显示
                        mWhetherAnimation = false;
                    } else {
                        //启动一个倒计时的任务
                        reStartCountDown();
                        //给倒计时的控件添加一个上滑下滑的动画
                        showCountdownAccessAnimation(mCountDownLayout);
                    }

                    //显示ActionBar
                    mActionBar.show();
                    //隐藏一些控件
                    mUIHandler.sendEmptyMessageDelayed(HIDDEN_VIDEO_LAYOUT_ETC, 200);
                    break;
                case HIDDEN_VIDEO_LAYOUT_ETC:
                    //结束播放视频
                    stopCurVideo();
                    //把无权限的隐藏
                    mNoBuyLayout.setVisibility(View.GONE);
                    //隐藏视频布局
                    mVideoLayout.setVisibility(View.GONE);
                    //把书写等工具的布局隐藏
                    mExplainLayout.setVisibility(View.GONE);
                    //把书写的布局隐藏
                    mExplainView.setVisibility(View.GONE);

                    //将视频复原到第一帧的图片
                    firstmack = false;
                    //把屏幕方向置成竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //视图树的观察者
                    final ViewTreeObserver observer = mAnswerLayout.getViewTreeObserver();
                    //添加一个全局的监听器
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        // The layout listener waits until the portrait layout has been measured.
                        // It removes itself first, so it runs only once per request. Below API 16
                        // only the deprecated removal method exists.
                        @SuppressLint("NewApi")
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            //如果当前版本小于16的话
                            if (Build.VERSION.SDK_INT < 16) {
                                mAnswerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                mAnswerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                            mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "mVideoLayout" + mVideoLayout.getHeight());
                            mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "mExplainLayout" + mExplainLayout.getHeight());
                            //添加一个延迟
                            mHandlerVideo.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //初始化问题对象、文章对象的高度
                                    mAnswerLayoutHeight = mAnswerLayout.getHeight();
                                    //重置文章对象问题对象的高度
                                    mQuestionHeight = mAnswerLayoutHeight / 2;
                                    mPassageHeight = mAnswerLayoutHeight / 2;
                                    // 初始化问题和文章的面板
                                    initStudyWidgetParams(mAnswerLayoutHeight / 2, mAnswerLayoutHeight / 2, R.drawable.drag_button_default_selector);

                                    // Both flags are cleared before posting, so returning from
                                    // login or purchase reopens the video layout only once.
                                    if (mIsLoginBack || mIsBugBack) {
                                        mIsLoginBack = false;
                                        mIsBugBack = false;
                                        mUIHandler.sendEmptyMessageDelayed(SHOW_VIDEO_LAYOUT, 200);
                                    }
                                }
                            }, 10);
                        }
                    });

                    break;
                case SHOW_VIDEO_LAYOUT:
                    int type = 0;
                    // Study states 2 and 3 open the layout with type 1, and all others use type 0.
                    if (mCurStudyState == 2 || mCurStudyState == 3) {
                        type = 1;
                    }
                    showVideoOrNoBuyLayout(type, 0);
                    break;
                case SHOW_VIDEO_LAYOUT2:
                    showVideoOrNoBuyLayoutHandler();
                    break;
                case HIDE_ANSWER_LAYOUT:
                    hideAnswerLayout();
                    break;
                case HIDE_ACTIONBAR:
                    hideActionBar();
                    break;
                case INIT_QUESTION_DATE:
                    initQuestionData();
                    break;

                case COLLECTION_NOTICE:
                    // Collecting needs a detail entity that is owned. A null entity counts as not
                    // owned. Sharing instead checks mBuyState == 1.
                    if (!(mApplication.getDetailInfoEntity() != null && mApplication.getDetailInfoEntity().isOwned())) {
                        showToast();
                        break;
                    }


                    //收藏
                    sendCollectData(true, !mIsFavorite, mVideoId);
                    break;
                case DOWNING_NOTICE:
                    downloadVideoToLocal();
                    break;
                case SHARE_NOTICE:
                    if (mBuyState == 1) {
                        shareVideo();
                    } else {
                        showToast();
                    }
                    break;
                case SINA_SHARE_COMMENT:
                    sinaShareChangeState();
                    break;
                case QQ_SHARE_COMMENT:
                    qqChangeState();
                    break;
                case COMMENT_SUBMIT:
                    commentsToShare();
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    //seekbar的进度变化监听
    SeekBar.OnSeekBarChangeListener mBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int iseekPos = seekBar.getProgress();
            // After seeking, the progress loop is restarted immediately with message 1, which is
            // UI_EVENT_UPDATE_CURRPOSITION.
            mVideoView.seekTo(iseekPos);
            mUIHandler.sendEmptyMessage(1);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The progress loop is stopped while the thumb is dragged, so the timer does not
            // overwrite the position the user is choosing.
            mUIHandler.removeMessages(1);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // This also fires for the timer's own setProgress calls. It always writes to the time
            // label used by the isVerticalOrLand branch.
            updateTextViewWithTimeFormat(mCurTimeView, progress);
        }
    };

    //隐藏控制栏的handler
    private Handler disHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 1 here belongs to this handler only and does not clash with the same value in
            // mUIHandler.
            if (msg.what == 1) {
                mBarShow = true;
                hideTheLayout();

            }
            return false;
        }
    });

}
