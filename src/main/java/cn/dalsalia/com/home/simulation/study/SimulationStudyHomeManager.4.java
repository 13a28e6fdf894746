package cn.dalsalia.com.home.simulation.study;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;
import cn.dalsalia.com.toefl.widget.CustomViewPager;
import cn.dalsalia.com.toefl.widget.FixedSpeedScroller;
import cn.dalsalia.com.toefl.widget.FocusedTextView;
import cn.dalsalia.com.toefl.widget.MySeekBar;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.lang.reflect.Field;

/**
 * Activity for the simulation study screen. It hosts the video controls, the passage and question
 * pagers split by a drag button, and the study menu for the reading, listening, speaking and
 * writing states.
 */
public class SimulationStudyHomeManager extends FragmentActivity implements View.OnClickListener,
        BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
        BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener,
        SensorEventListener,PullToRefreshBase.OnRefreshListener<ListView>{
    private ToeflEduApplication mApplication;
    private Handler mHandlerVideo = new Handler();
    private LogHelper mLogHelper;
    private boolean isAnswerPlay;
    private boolean isVoicePlay;
    private boolean isPlayAccomplish;
    private boolean isMenuClick;
    private boolean mstudy1 ;
    private boolean mstudy2 ;
    private  DownloadManager mDownloadManager;
    private boolean mIsShowVideo;
    private int mCurStudyState;
    private StudentStudyInterface mStudyInterface;
    private WritingVideoType mWritingVideoType;
    private int mCurPlayVideo;
    private PauseCountDownInterface mCountDownInterface;
    private boolean mIsShowToast;
    private int mStudyMode;
    private int mCurPassageIndex;
    private int mCurQuestionIndex;

    public boolean ismIsShowToast() {
        return mIsShowToast;
    }
    public void setmIsShowToast(boolean mIsShowToast) {
        this.mIsShowToast = mIsShowToast;
    }
    /**
     * Callback for pausing an external countdown; it is stored via setCountDownInterface.
     */
    public interface PauseCountDownInterface{
        void pauseCountDown();
    }
    /**
     * Callback told which video type is playing; the writing state passes 1 when the fourth menu
     * item opens a video.
     */
    public interface WritingVideoType{
        void videoType(int state);
    }
    /**
     * Callback told when either student-study view is turned on or off.
     */
    public interface StudentStudyInterface {
        void studentStudy1(boolean state);

        void studentStudy2(boolean state);
    }

    public void setStudentStudyInterface(StudentStudyInterface studyInterface) {
        mStudyInterface = studyInterface;
    }

    public void setCountDownInterface(PauseCountDownInterface countDownInterface) {
        mCountDownInterface = countDownInterface;
    }

    public void setWritingVideoTypeInterface(WritingVideoType writingVideoType) {
        mWritingVideoType = writingVideoType;
    }

    /*
     * Replace the question pager's scroller with a FixedSpeedScroller through reflection. */
    private void setViewPagerScrollSpeed() {
        try {
            // Swaps ViewPager's private "mScroller" field for a FixedSpeedScroller so page changes
            // on the question pager scroll at a fixed speed. If the field is missing or cannot be
            // set, the exceptions are swallowed and the pager keeps its default scroller. This
            // must run after mQuestionPager has been looked up.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    mQuestionPager.getContext());
            mField.set(mQuestionPager, scroller);
        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        }
    }

    public boolean ismIsShowVideo() {
        return mIsShowVideo;
    }

    public boolean getisVoicePlay() {
        return isVoicePlay;
    }

    public void setisVoicePlay(boolean isVoicePlay) {
        this.isVoicePlay = isVoicePlay;
    }

    public boolean getisAnswerPlay() {
        return isAnswerPlay;
    }

    public void setisAnswerPlay(boolean isAnswerPlay) {
        this.isAnswerPlay = isAnswerPlay;
    }

    public int getmCurQuestionIndex() {
        return mCurQuestionIndex;
    }

    public int getmCurPassageIndex() {
        return mCurPassageIndex;
    }

    private LinearLayout mVideoVlayout, mSoundLayout, mReadyLayout;
    private ImageButton mVideoVPlay, mVideoVLand, mCloseVBtn, mNoCloseVBtn;
    private TextView mVideoVAllTime, mVideoVcurTime,mCurTimeView;
    private SeekBar mVideoVSb,mVideoHSb;
    private RelativeLayout mTitleLayout, mDirectoryLayout, mBackBtn,mQuestionLayout,mPassageLayout ;
    private ImageView mPopupDirectory,mCollectView,mVideoDownView;
    private LinearLayout mLandspaceLayout ;
    private ImageButton  mShareBtn,mPreBtn,mPlayBtn,mNextBtn,mDiscussBtn,mSwitchBtn;
    private ListView mDirectoryView;
    private MySeekBar mSoundBar;
    private FocusedTextView mTitleView;
    private TextView mTotalTimeView,mVideoDefinition,mDownView,mCurPassageView,mCurPassageUpView,mAllPassageView,mCountReadyView;
    private boolean mWhetherAnimation;
    private CustomViewPager  mPassagePager,mQuestionPager;
    private ImageButton mControlButton;
    private int mControlButtonHeight,mAnswerLayoutHeight,mNumberHeight,mPassageHeight;
    private View.OnTouchListener handlerTouchEvent;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    private GestureDetector mGestureDetector;
    private LinearLayout.LayoutParams mPassageParams,mQuestionParams;
    private RelativeLayout mCountDownLayout;
    private View mAnswerLayout;
    private RelativeLayout mNumberLayout;
    private int mPassagetMinHeight;
    private View mVideoLayout;
    private ViewPager.OnPageChangeListener mQuestionChangeListener;
    private ViewPager.OnPageChangeListener mPassageChangeListener;
    SeekBar.OnSeekBarChangeListener mBarChangeListener;

    private void initVideoVertical() {//竖屏
        mVideoVlayout = (LinearLayout) mVideoLayout.findViewById(R.id.controlbar_vertical);
        mVideoVPlay = (ImageButton) mVideoLayout.findViewById(R.id.play_btn_vertical);
        mVideoVLand = (ImageButton) mVideoLayout.findViewById(R.id.landscape_btn_vertical);
        mVideoVcurTime = (TextView) mVideoLayout.findViewById(R.id.time_current_vertical);
        mVideoVAllTime = (TextView) mVideoLayout.findViewById(R.id.time_total_vertical);
        mVideoVSb = (SeekBar) mVideoLayout.findViewById(R.id.media_progress_vertical);
        mCloseVBtn = (ImageButton) mVideoLayout.findViewById(R.id.video_close);
        mNoCloseVBtn = (ImageButton) mVideoLayout.findViewById(R.id.no_video_close);
        mNoCloseVBtn.setOnClickListener(this);
        mCloseVBtn.setOnClickListener(this);
        mVideoVPlay.setOnClickListener(this);
        mVideoVLand.setOnClickListener(this);
        // Both the vertical and landscape seek bars share mBarChangeListener, so it must be
        // assigned before either init method runs.
        mVideoVSb.setOnSeekBarChangeListener(mBarChangeListener);
    }

    private void initVideoHorizontal() {//横屏
        mTitleLayout = (RelativeLayout) mVideoLayout.findViewById(R.id.controlbar_title);
        mDirectoryLayout = (RelativeLayout) mVideoLayout.findViewById(R.id.video_landscape_directory);
        mBackBtn = (RelativeLayout) mVideoLayout.findViewById(R.id.back_rl);
        mShareBtn = (ImageButton) mVideoLayout.findViewById(R.id.share_btn);
        mTitleView = (FocusedTextView) mVideoLayout.findViewById(R.id.video_name);
        mCollectView = (ImageView) mVideoLayout.findViewById(R.id.collect_btn);

        mSoundLayout = (LinearLayout) mVideoLayout.findViewById(R.id.sound_layout);
        mSoundBar = (MySeekBar) mVideoLayout.findViewById(R.id.vertical_seekbar);
        mPopupDirectory = (ImageView) mVideoLayout.findViewById(R.id.video_popup_directory);
        mVideoDownView = (ImageView) mVideoLayout.findViewById(R.id.video_down);
        mDirectoryView = (ListView) mVideoLayout.findViewById(R.id.video_directory_lv);

        mLandspaceLayout = (LinearLayout) mVideoLayout.findViewById(R.id.controlbar_landscape);
        mCurTimeView = (TextView) mVideoLayout.findViewById(R.id.time_current);
        mVideoHSb = (SeekBar) mVideoLayout.findViewById(R.id.media_progress);
        mTotalTimeView = (TextView) mVideoLayout.findViewById(R.id.time_total);
        mVideoDefinition = (TextView)mVideoLayout.findViewById(R.id.video_definition);
        mPreBtn = (ImageButton) mVideoLayout.findViewById(R.id.last_btn_landscape);
        mPlayBtn = (ImageButton) mVideoLayout.findViewById(R.id.play_btn_landscape);
        mNextBtn = (ImageButton) mVideoLayout.findViewById(R.id.next_btn_landscape);
        mDiscussBtn = (ImageButton) mVideoLayout.findViewById(R.id.discuss_btn);
        mSwitchBtn = (ImageButton) mVideoLayout.findViewById(R.id.vertical_btn);

        // mDirectoryView must be assigned before this call, because the click listener is attached
        // to it.
        handleQuestionClickEvent();
        mVideoDefinition.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        mPopupDirectory.setOnClickListener(this);
        mVideoDownView.setOnClickListener(this);

        mPreBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mDiscussBtn.setOnClickListener(this);
        mSwitchBtn.setOnClickListener(this);
        mVideoHSb.setOnSeekBarChangeListener(mBarChangeListener);
    }

    /**
     * Suppresses the NewApi lint warning for removeOnGlobalLayoutListener, which is guarded by the
     * SDK check below.
     */
    @SuppressLint("NewApi")
    private void initStudyWidget() {
        mReadyLayout = (LinearLayout) findViewById(R.id.speak_record_prepare);
        mCountReadyView = (TextView) findViewById(R.id.speak_record_prepare_count);

        mPassageLayout = (RelativeLayout) mAnswerLayout.findViewById(R.id.passage_layout);
        mQuestionLayout = (RelativeLayout) mAnswerLayout.findViewById(R.id.question_layout);
        mPassagePager = (CustomViewPager) mAnswerLayout.findViewById(R.id.passage_pager);
        mQuestionPager = (CustomViewPager) mAnswerLayout.findViewById(R.id.question_pager);
        mControlButton = (ImageButton) mAnswerLayout.findViewById(R.id.control_button);
        mCountDownLayout = (RelativeLayout) mAnswerLayout.findViewById(R.id.count_down_layout);
        mDownView = (TextView) mAnswerLayout.findViewById(R.id.count_down);
        mNumberLayout = (RelativeLayout) mAnswerLayout.findViewById(R.id.number_layout);
        mCurPassageView = (TextView) mAnswerLayout.findViewById(R.id.cur_passage_page_down);
        mCurPassageUpView = (TextView) mAnswerLayout.findViewById(R.id.cur_passage_page_up);
        mAllPassageView = (TextView) mAnswerLayout.findViewById(R.id.all_passage_page);

        // This must run after mQuestionPager is assigned above, because it reads the pager's
        // context.
        setViewPagerScrollSpeed();
        mGestureDetector = new GestureDetector(this, gestureListener);
        mGestureDetector.setIsLongpressEnabled(true);

        mControlButton.setOnTouchListener(handlerTouchEvent);
        mCountDownLayout.setOnClickListener(this);
        mPassagePager.setOnPageChangeListener(mPassageChangeListener);
        mQuestionPager.setOnPageChangeListener(mQuestionChangeListener);

        // In study mode 2 the countdown is hidden and animation is turned off. In other modes
        // mWhetherAnimation keeps whatever value it already had.
        if (mStudyMode==2){
            mCountDownLayout.setVisibility(View.INVISIBLE);
            mWhetherAnimation = false;
        }else {
            mCountDownLayout.setVisibility(View.VISIBLE);
        }
        mPassageParams = (LinearLayout.LayoutParams) mPassageLayout
                .getLayoutParams();
        mQuestionParams = (LinearLayout.LayoutParams) mQuestionLayout
                .getLayoutParams();

        ViewTreeObserver observer = mAnswerLayout.getViewTreeObserver();
        // Heights are zero until the answer layout has been laid out, so they are read from a
        // global layout callback.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first pass so the split is measured only
                // once. removeOnGlobalLayoutListener exists only from API 16, so older devices use
                // the older removeGlobalOnLayoutListener name.
                if (Build.VERSION.SDK_INT < 16) {
                    mAnswerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mAnswerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // A zero delay still defers the reads to a later message, after the current layout
                // pass has finished.
                mHandlerVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mControlButtonHeight = mControlButton.getHeight();
                        mAnswerLayoutHeight = mAnswerLayout.getHeight();
                        mNumberHeight = mNumberLayout.getHeight();//标题栏题号显示布局高度
                        // This is the smallest height the passage area may shrink to, the number
                        // bar plus the drag button. For example, 60 px plus 40 px gives 100 px.
                        mPassagetMinHeight = mNumberHeight + mControlButtonHeight;
                        mLogHelper.loge("SimulationStudyHomeManager", "mVideoLayoutHeight" + mAnswerLayoutHeight + "==mControlButtonHeight" + mControlButtonHeight);

                        // The answer area starts split evenly; with an 800 px layout, passage and
                        // question each get 400 px. For odd heights, integer division drops the
                        // extra pixel.
                        mPassageHeight = mAnswerLayoutHeight / 2;
                        mQuestionHeight = mAnswerLayoutHeight / 2;
                        //init default layout
                        initStudyWidgetParams((mAnswerLayoutHeight / 2), (mAnswerLayoutHeight / 2), R.drawable.drag_button_default_selector);
                        // In the writing state (3) this height is the full answer layout height,
                        // not half of it.
                        if (mCurStudyState == 3) {
                            mQuestionPassHight = mAnswerLayoutHeight;
                        }
                    }
                }, 0);

            }
        });
    }

    private void handleQuestionClickEvent() {
        mDirectoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the video that is already playing does nothing. isPlayAccomplish is set
                // before switching to the new video.
                if (position != mCurPlayVideo) {
                    isPlayAccomplish = true;
                    skeepSelectedVideo(position);
                    hideTheLayout();
                }
            }
        });
    }


    /**
     * Applies the two heights and the drag button background in one step, so the passage and
     * question areas are always resized together.
     */
    private void initStudyWidgetParams(int passageHeight, int questionHeight, int drawable) {
        mControlButton.setBackgroundDrawable(getResources().getDrawable(drawable));
        mPassageParams.height = passageHeight;
        mQuestionParams.height = questionHeight;
        mQuestionLayout.setLayoutParams(mQuestionParams);
        mPassageLayout.setLayoutParams(mPassageParams);
    }


    private BroadcastReceiver mChangePassageReciver;

    private void initIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.dalsalia.com.toefl.skip_broadcast");
        filter.addAction("cn.dalsalia.com.toefl.video_complete");
        filter.addAction("cn.dalsalia.com.toefl.update_course");
        filter.addAction("cn.dalsalia.com.toefl.close_the_study");
        // mChangePassageReciver must already be assigned here. Given a null receiver, Android
        // registers nothing. The receiver stays registered until unregisterReceiver is called with
        // this same instance.
        registerReceiver(mChangePassageReciver, filter);
    }

    /**
     * Maps the passage type to mCurStudyState: READING is 0, LISTENING is 1, SPEAKING is 2, and
     * any other value is 3. A null passageType throws NullPointerException.
     */
    private void initCurStudyStateData(String passageType) {
        int part = 0;
        if (passageType.equals("READING")) {
            mCurStudyState = 0;
        } else if (passageType.equals("LISTENING")) {
            mCurStudyState = 1;

            // Listening passages with an index above 2 belong to part 2, and the rest to part 1.
            // For example, index 3 gives part 2. Non-listening passages pass part 0.
            if (mCurPassageIndex > 2) {//听力
                part = 2;
            } else {
                part = 1;
            }
        } else if (passageType.equals("SPEAKING")) {
            mCurStudyState = 2;

        } else {
            mCurStudyState = 3;
        }
        // The download manager is fetched before getPassageList and initData run.
        mDownloadManager = mApplication.getDownloadManager();

        getPassageList();

        initData(part, mCurPassageIndex);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.answer_sheet, menu);
        MenuItem mVideoItem = menu.findItem(R.id.answer_video_menu);
        MenuItem mVideoItem1 = menu.findItem(R.id.simulation_menu1);
        MenuItem mVideoItem2 = menu.findItem(R.id.simulation_menu2);
        MenuItem mVideoItem3 = menu.findItem(R.id.simulation_menu3);
        MenuItem mVideoItem4 = menu.findItem(R.id.simulation_menu4);
        setMenuItemVisible(mVideoItem, mVideoItem1, mVideoItem2,mVideoItem3,mVideoItem4);
        return true;
    }

    private void setMenuItemVisible(MenuItem videoItem, MenuItem videoItem1, MenuItem videoItem2, MenuItem videoItem3, MenuItem videoItem4 ) {
        // In study mode 1 only the video item is hidden; the other items keep their inflated
        // visibility. The menu is built when it is created, so a change to mCurStudyState or
        // isMenuClick shows up only after the menu is recreated.
        if (mStudyMode == 1) {
            videoItem.setVisible(false);
        } else {

            videoItem.setEnabled(isMenuClick);
            // Reading and listening show one teacher-answer item, speaking shows all four items,
            // and writing (3) shows the first and fourth items.
            if (mCurStudyState == 0 || mCurStudyState == 1) {
                videoItem1.setVisible(true);
                videoItem2.setVisible(false);
                videoItem3.setVisible(false);
                videoItem4.setVisible(false);
                videoItem1.setTitle(R.string.mycourse_teacher_answer);

            } else if (mCurStudyState == 2) {
                videoItem1.setVisible(true);
                videoItem2.setVisible(true);
                videoItem3.setVisible(true);
                videoItem4.setVisible(true);
                videoItem1.setTitle(R.string.mycourse_solve_problems);
                videoItem2.setTitle(R.string.mycourse_comment1);
                videoItem3.setTitle(R.string.mycourse_comment2);
                videoItem4.setTitle(R.string.mycourse_answer_disabuse);
            } else {
                videoItem1.setVisible(true);
                videoItem2.setVisible(false);
                videoItem3.setVisible(false);
                videoItem4.setVisible(true);
                videoItem1.setTitle(R.string.mycourse_solve_problems);
                videoItem4.setTitle(R.string.mycourse_student_study);
            }

        }
    }



    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                actonBarHomeClick();
                break;
            case R.id.simulation_menu1:
                actonBarVideoMenu1();
                break;
            case R.id.simulation_menu2:
                actonBarVideoMenu2();
                break;
            case R.id.simulation_menu3:
                actonBarVideoMenu3();
                break;
            case R.id.simulation_menu4:
                actonBarVideoMenu4();
                break;

            case R.id.answer_sheet_menu:
                actionBarMenuClick();
                break;
        }
        // Every item, handled or not, falls through to the superclass, and its result is returned.
        return super.onMenuItemSelected(featureId, item);
    }
    private void actonBarVideoMenu4() {
        // While a video is already showing, this only logs a message.
        if (!ismIsShowVideo()) {
            if (CommonUtils.isEmulator(SimulationStudyHomeManager.this)) {

                Toast.makeText(SimulationStudyHomeManager.this, R.string.emulator, Toast.LENGTH_SHORT)
                        .show();
            } else {
                showVideoOrNoBuyLayout(2, 0);

            }
            // In the writing state mWritingVideoType must be set before this menu is used, and it
            // is notified even when the emulator toast is shown.
            if (mCurStudyState==3){
                mWritingVideoType.videoType(1);
            }

        } else {
            mLogHelper.loge("SimulationStudyHomeManager", "已经播放视频");
        }

    }

    /**
     * Toggles the second student-study view and turns the first one off. The first listener is
     * called only if it was on, which keeps mstudy1 and mstudy2 from both being true.
     * mStudyInterface must be set beforehand.
     */
    private void actonBarVideoMenu3() {
        if (!mstudy2){
            mstudy2 = true;
        }else {

            mstudy2 = false;
        }

        if (mstudy1){
            mstudy1 = false;
            mStudyInterface.studentStudy1(mstudy1);

        }

        mStudyInterface.studentStudy2(mstudy2);
    }

    /**
     * Mirror of actonBarVideoMenu3: toggles the first view and turns off the second one. Only the
     * study2 callback is conditional; studentStudy1 is called every time.
     */
    private void actonBarVideoMenu2() {
        if (!mstudy1){
            mstudy1 = true;
        }else {
            mstudy1 = false;
        }
        if (mstudy2){
            mstudy2 = false;
            mStudyInterface.studentStudy2(mstudy2);
        }
        mStudyInterface.studentStudy1(mstudy1);
    }

    private int mQuestionHeight;
    private int mQuestionPassHight;
}
