/*
 * Drives one practice-test screen. It fetches the test's course structure from the network, or
 * reads it from an encrypted cache file. It builds reading, listening, speaking and writing
 * sections as ActionBar list items, and pages passages and questions in two stacked pagers whose
 * heights a drag button splits. Startup runs onCreate, getCourseDetailInfo, handleCourseInfo,
 * getVideoBuyState, handleVideoBuyState and then initAll; views are bound only at that last step,
 * and the list selection then loads a section through initCurStudyStateData, initData and, 470 ms
 * later, initQuestionData. A per-section countdown is saved and restored across pauses, and the
 * position is written to the local database for a later resume. Explanation videos open in steps
 * posted to mUIHandler and start on a background EventHandler, while the flags mIsReciver,
 * mIsChange and mIsLeft tell the section, passage and question callbacks whether indices were
 * already set.
 */
package cn.dalsalia.com.home.simulation.study;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;
import cn.dalsalia.com.home.login.PersonalCenterLoginActivity;
import cn.dalsalia.com.home.mycourse.MyCourseCatalogActivity;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.SimulationAnswerFragmentAdapter;
import cn.dalsalia.com.toefl.adapter.SimulationStudyFragmentAdapter;
import cn.dalsalia.com.toefl.adapter.VideoPlayerQuestionsAdapter;
import cn.dalsalia.com.toefl.adapter.VideoVerticalDiscussAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassComponent;
import cn.dalsalia.com.toefl.domain.ClassMain;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.ClassVideo;
import cn.dalsalia.com.toefl.domain.CourseDetailInfoEntity;
import cn.dalsalia.com.toefl.domain.CourseDirectoryAllData;
import cn.dalsalia.com.toefl.domain.CourseDirectoryEntity;
import cn.dalsalia.com.toefl.domain.NewCourseDetailInfoEntity;
import cn.dalsalia.com.toefl.domain.NewVideoReviewInformation;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.domain.PagerTestScore;
import cn.dalsalia.com.toefl.domain.VideoData;
import cn.dalsalia.com.toefl.domain.VideoSumEntify;
import cn.dalsalia.com.toefl.domain.WatchVideoEntify;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.BuyCourseUtils;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.Constants;
import cn.dalsalia.com.toefl.utils.CountDownUtils2;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.DisplayUtil;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.down.DownEntry;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;
import cn.dalsalia.com.toefl.widget.CustomViewPager;
import cn.dalsalia.com.toefl.widget.FixedSpeedScroller;
import cn.dalsalia.com.toefl.widget.FocusedTextView;
import cn.dalsalia.com.toefl.widget.KeyboardLayout;
import cn.dalsalia.com.toefl.widget.MySeekBar;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.apache.http.Header;

/**
 * 模考预习
 *
 * This activity plays a lesson video and shows study passages and questions. Swiping past the
 * first or last question page moves to the neighbouring passage or to the neighbouring study state
 * in the ActionBar.
 *
 * Activity for one TPO study session: question panels, explanation video, comments and a
 * countdown, with progress restored from the saved test score.
 *
 * Activity for the simulation study screen. It hosts the video controls, the passage and question
 * pagers split by a drag button, and the study menu for the reading, listening, speaking and
 * writing states.
 *
 * Video page built on BVideoView. It plays a local file or a remote stream and shows a
 * pull-to-refresh comment list. It also handles sharing, collecting, definition switching and
 * volume, and it takes the player, sensor and refresh callbacks itself.
 *
 * Plays the question videos of one TPO course. It keeps one DownloadJob per video in
 * mDownloadJobs, indexed by mCurPlayVideo.
 */
public class SimulationStudyHomeManager extends FragmentActivity implements View.OnClickListener, BVideoView.OnPreparedListener,
		BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener,SensorEventListener,PullToRefreshBase.OnRefreshListener<ListView>{

	/**
	 * Shown by getDataFailure when neither the network nor the cache file gives course data; its
	 * retry area hides it again and calls getCourseDetailInfo, so the whole loading chain starts
	 * over.
	 */
	private View mErrorView;
	/**
	 * Its page-selected listener moves mCurPassageIndex and schedules initQuestionData, unless
	 * mIsChange says the selection came from a section change or a restore.
	 */
	private CustomViewPager mPassagePager;// 阅读文章
	/**
	 * Rebuilt for each passage by initQuestionData with a fresh adapter assignment; its listener
	 * watches for over-scrolls past either end to move between passages and sections.
	 */
	private CustomViewPager mQuestionPager;// 问题
	private RelativeLayout mNoComment;
	/**
	 * Set just before finish on the back key and on the home arrow, after saveCurStudyState has
	 * stored the position; it is public so other code can read it.
	 */
	public boolean  mBackFlag=false;
	
	/**
	 * Index of the ActionBar item last delivered to navigationListener. Callers compare a
	 * requested section with it: an equal index reloads the section directly through
	 * initCurStudyStateData instead of reselecting the same item.
	 */
	private int mActionBarSelected;
	
	/**
	 * Set by isContinueAnswerDialog and cleared when the page-number animation ends; while set,
	 * initQuestionData does not start the animation, so it does not run under the resume dialog.
	 */
	private boolean isAnimation;
	/**
	 * Zero-based position in mQuestionList of the question page shown. The question pager, the
	 * skip broadcast, the saved test score and the video switches all write it, and
	 * saveCurStudyState stores it.
	 */
	private int mCurQuestionIndex;
	/**
	 * Passages of the current section, taken from mClassMain's component at index mCurStudyState
	 * by getPassageList; null when that component has none, which initData treats as broken data.
	 */
	private List<ClassPager> mPassageList;
	private TextView mCurTimeView;
	/**
	 * Holds the player; in portrait its height is width / 1.78, about a 16:9 frame, so a 1080 px
	 * wide screen gives 606 px.
	 */
	private View mVideoLayout;
	private TextView mVideoVcurTime, mVideoVAllTime;
	/**
	 * One component per section, in the order that also names the ActionBar items in mStudyState
	 * and that calculateAndSettingValue walks to build the download jobs.
	 */
	private List<ClassComponent> components;
	private TextView mCurPassageUpView;// 文章题目
	/**
	 * The video id is appended to form mVideoSource for the default definition, type 2, both when
	 * a video is chosen and when switchVideoType returns to type 2.
	 */
	private static final String BASE_VIDEO_PATH = "http://v.polyv.net/uc/video/getM3u8?vid=";// 视频请求接口
	/**
	 * Used by switchVideoType for definitions 1 and 3, with "&df=" and the type number appended
	 * after the id.
	 */
	private static final String BASE_VIDEO_PATH2 = "http://v.polyv.net/uc/video/getMp4v2?vid=";// 视频请求接口
	private static final String READ_TOKEN = "YOUR_READ_TOKEN";// 视频请求密钥
	private static final String THIS_FILE = "SimulationStudyHomeManager";
	/**
	 * Built in component, passage, question and video order by calculateAndSettingValue, or reused
	 * from the DownloadManager's stored directory for mTpoCourseId. showVideoOrNoBuyLayoutHandler
	 * takes the status of entry 0 as the purchase state of the whole course.
	 */
	private List<DownloadJob> mDownloadJobs;
	private DownloadManager mDownloadManager;
	private BVideoView mVideoView;
	/**
	 * mVideoName is the lookup key matched against each entity's name and the search keyword for
	 * the share picture; mVideoSource is the URL EventHandler gives the player; mFilePath holds
	 * the share picture path.
	 */
	private String mVideoVid, mVideoName, mVideoSource, mImageUrl,mFilePath;
	private Bitmap mbitmap;
	/**
	 * Section names, one per component, filled in handleCourseInfo and handed to the ActionBar as
	 * list items; it stays null until course data is parsed, so initActionBar can only run after
	 * that.
	 */
	private String[] mStudyState = null;

	/**
	 * 当前页面状态
	 */
	private int mCurStudyState;

	/**
	 * Server id of the video whose comments, comment count and favourite state are shown; set when
	 * an entity's name equals mVideoName or when a video is picked from the directory or the
	 * previous and next buttons.
	 */
	private long mVideoId;

	/**
	 * 视频加载中动画
	 */
	private FrameLayout mVideoLoading;

	/**
	 * Main-thread handler used to defer measurements of the answer area until after a layout pass
	 * has given the views their real heights.
	 */
	private Handler mHandlerVideo = new Handler();

	// 当前文章
	private ClassPager mCurPassage;
	// 当前第几段文章
	private int mCurPassageIndex;

	private TextView mTotalTimeView;
	// 倒计时
	private long mCountDownTime;

	// 当前倒计时类型
	private String mCountDownType;
	// 倒计时工具类
	private CountDownUtils2 mCountDownUtils;

	/**
	 * Not used on this screen apart from being passed on to the course catalog activity and read
	 * again from the skip broadcast.
	 */
	private String mYcourseTime;

	/**
	 * Filled only by handleQuetionSuccess from the "test_parts" array of a response.
	 */
	private List<CourseDirectoryEntity> mDirectoryEntities;

	private String AK = "YOUR_ACCESS_KEY";
	private String SK = "YOUR_SECRET_KEY";

	// 屏幕唤醒锁
	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * Monitor that EventHandler waits on until the player is idle; onCompletion and onError set
	 * the idle state and notify while holding it, which wakes a start waiting for the old source
	 * to end.
	 */
	private final Object SYNC_Playing = new Object();
	/**
	 * Together with mIsListenPart2 it records which listening timer is running, so
	 * countDownListentChange restarts the countdown only when the passage crosses between index 2
	 * and 3.
	 */
	private boolean mIsListenPart1 = true;
	private boolean mBarShow = true;// 底部栏是否显示
	private View decorView;

	private static final String FILE_NAME = "/json.txt";

	/**
	 * Position in ms to resume at. EventHandler seeks to it once after setting the path and then
	 * sets it to 0, so it affects only the next start.
	 */
	private int mLastPos = 0;

	/**
	 * Set when navigation came from swiping left past the first question; the next initData and
	 * initQuestionData open the last passage and its last question instead of the first, and
	 * initQuestionData clears it.
	 */
	private boolean mIsLeft;
	/**
	 * 是否处于听力第二部分
	 */
	private boolean mIsListenPart2 = false;

	/**
	 * Name of the selected section, one of mStudyState; initCurStudyStateData turns it into
	 * mCurStudyState when the same section is reloaded.
	 */
	private String mCurStudyString;

	/**
	 * 缓存播放路径
	 */
	private String cacheFilePath = null;

	// 离线下载相关
	private String cacheRootPath = null;

	/**
	 * Moves from IDLE to PREPARING in EventHandler, to PREPARED in onPrepared, and back to IDLE in
	 * onCompletion or onError; it is read by the event thread and written by the player callbacks.
	 */
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

	/**
	 * EventHandler will not hand a new source to the player until the state is back to
	 * PLAYER_IDLE.
	 */
	private static enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
	}

	/**
	 * Definition in use: 1, 2 and 3 pick the three definition labels and URL forms. It is set back
	 * to 2 whenever another video is chosen.
	 */
	private int mCurVideoType;

	private ImageView mCollectView;
	private TextView mDownView;
	private ImageView mPopupDirectory;
	
	/**
	 * Set by closing, by the previous and next buttons, by directory picks and by definition
	 * switches, so the completion that follows a stop is not taken as the video reaching its end;
	 * EventHandler clears it on every start.
	 */
	private boolean isPlayAccomplish = false;

	/**
	 * Definition picker created by showDefinitionDialog; hideTheLayout dismisses it together with
	 * the control bars.
	 */
	private PopupWindow mPopupWindow;
	private RadioButton mDiscussView;
	/**
	 * Parsed from mTpoName after its first three characters, so a name like "TPO12" gives 12; it
	 * keys the DownloadManager's stored directory for this test.
	 */
	private int mTpoCourseId;
	private boolean mIsFavorite;// 收藏
	/**
	 * Also read by onCompletion, which re-encodes the finished local file only while no download
	 * is running.
	 */
	private boolean mIsDowning;// 正在下载
	private boolean mIsDowined;// 是否已经下载
	private String mVideoPath;//视频播放路径
	private String mPreVideoPath;
	/**
	 * 当前第几个播放的question视频
	 */
	private int mCurPlayVideo;
	private String mTpoName;// 模考名字
	/**
	 * First-image URL of the search result whose title equals mVideoName, set in handleVideoPath;
	 * accessToSharePhotos downloads it when no screenshot or local file can give a share picture.
	 */
	private String mShareUrl;
	/**
	 * 评论的数量
	 */
	private int mCommentCount;

	/**
	 * Receives the drag button's touches that are not taps, so vertical scrolls on the button
	 * resize the passage and question panes.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * True once the server reported fewer than 10 comments in total; a pull-up then shows the "no
	 * more data" toast instead of requesting another page.
	 */
	private boolean isgaindata;
	/**
	 * Null, empty or "0" means the test has no video attached, which showVideoOrNoBuyLayout
	 * reports with a one-time toast instead of opening the panel.
	 */
	private String mProductId;
	/**
	 * 课程类型mClassId判断
	 */
	private String mClassId;
	
	/**
	 * 解析的简述
	 **/
	private TextView mCommit;
	
	/**
	 * True when the launching intent sets "flag"; initActionBar then selects the intent's section
	 * with its passage and question once and clears it, and onCreate keeps the page-number
	 * animation in that case.
	 */
	private boolean mIsFromIntent = false;
	private TextView mCountReadyView;
	private RelativeLayout mCountDownLayout;
	/**
	 * Status of the first download job's video entity, read when the video panel opens; 1 means
	 * owned, and SHARE_NOTICE lets only an owned course share.
	 */
	private int mBuyState;
	private TextView mAllPassageView;
	private View mNoBuyLayout;
	private int mIntentActionbarSelected;
	/**
	 * Vertical scroll distance added up since the last down event; positive when the finger moved
	 * up, which shrinks the passage pane, and negative when it moved down, which grows it.
	 */
	private float mScrolly;

	
	/**
	 * 数据库相关
	 */
	private ToeflDBAdapter mDbAdapter;
	/**
	 * Cleared before each new source; the position updater sets it once the duration is non-zero,
	 * hides the loading cover and writes the definition label.
	 */
	private boolean mFirstFrameShown;
	/**
	 * Player errors since the last successful prepare; onPrepared resets it, and onError retries
	 * while it stays under 3 and the panel is shown.
	 */
	private int mErrorCount;
	
	/**
	 * TEST_MODE or MY_COURSE_MODE. In course mode there is no countdown and no saved position.
	 * Some checks compare it with the literals 1 and 2 instead of the constants.
	 */
	private int mStudyMode;
	
	/**
	 * Set just before the purchase flow starts. On return, onResume calls
	 * closeBuyLayoutShowVideoLayout, which, if the course is now owned, closes the panel; the
	 * re-measurement after closing reopens the video while this is still set.
	 */
	private boolean mIsBugBack;
	/**
	 * Set when buying is tried without a login. On return onResume reloads course data, initAll
	 * takes its shorter path, and the re-measurement after closing reopens the video.
	 */
	private boolean mIsLoginBack;
	/**
	 * 教程类型数据
	 */
	private ClassMain mClassMain;
	
	private ImageButton mDiscussBtn;
	private ImageButton mPlayBtn;
	private TextView mCurPassageView;
	private RelativeLayout mCommitButton ;

	
	
	private RadioGroup mExplainGroup;
	
	/**
	 * Keeps the no-video and no-network toasts in showVideoOrNoBuyLayout to one each, until other
	 * code clears it through setmIsShowToast.
	 */
	private boolean	mIsShowToast = false;
	private List<VideoData> mVideoDatas;
	private ImageButton mSwitchBtn;
	/**
	 * True while the share sheet is open. reStartCountDown then skips one restart and clears it,
	 * and onDestroy closes the sheet if it is still open.
	 */
	private boolean mOksShow;
	
	/**
	 * Marks navigation whose passage and question indices were set beforehand (broadcast, resume,
	 * swipe or video switch), so initData and initQuestionData keep them instead of starting at
	 * zero; initQuestionData clears it.
	 */
	private boolean mIsReciver;
    //切换文章、更新课程、关闭学习和下载完成的广播
    private BroadcastReceiver mChangePassageReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Four actions are registered in initIntentFilter; any action not matching the first
            // three is handled as the video-complete broadcast, which carries "video_name".
            if (intent.getAction().equals("cn.dalsalia.com.toefl.skip_broadcast")) {
                //将跳过的广播改成true
                mIsReciver = true;
                //增加一个问题的切换按钮
                mIsChange = true;
                // The skip broadcast carries the same position extras as the launching intent;
                // they are stored before any reload so initData and initQuestionData open that
                // passage and question.
                mCurPassageIndex = intent.getIntExtra("passage_index", 0);
                mCurQuestionIndex = intent.getIntExtra("question_index", 0);
                mStudyMode = intent.getIntExtra(Constants.TestOrMyCourseMode.MODE, Constants.TestOrMyCourseMode.TEST_MODE);
                mYcourseTime = intent.getStringExtra("coursetime");
                // Section to open. If it is already selected the section reloads directly, since
                // reselecting the same item is not relied on; otherwise the selection reaches
                // navigationListener, which reloads with the flags above.
                int actionBarSelected = intent.getIntExtra("click_studystate", 0);

                //如果ActionBar的选择没有改变就初始化数据
                if (actionBarSelected == mActionBarSelected) {
                    initCurStudyStateData(mCurStudyString);
                } else {
                    //调用的监听,添加数据
                    mActionBar.setSelectedNavigationItem(actionBarSelected);
                }
            } else if (intent.getAction().equals("cn.dalsalia.com.toefl.update_course")) {
                // Ownership may have changed after a purchase elsewhere; the method reopens the
                // panel in the owned state or drops the purchase return.
                closeBuyLayoutShowVideoLayout();

            } else if (intent.getAction().equals("cn.dalsalia.com.toefl.close_the_study")) {
                finish();
            } else {
                String videoName = intent.getStringExtra("video_name");
                // The video name is checked for null and emptiness first. The download service
                // sends the video's download URL, which ends with the name.
                if (!(mVideoName == null || "".equals(mVideoName))&& videoName.endsWith(mVideoName) ){
                    // Both download buttons show the downloaded image and stop taking clicks, and
                    // mIsDowined becomes true so the portrait button's release handler shows the
                    // downloaded image.
                    setDownButtonDowned();
                    setDownButtonNoClick();
                }
            }
        }
    };
	/**
	 * Top overlay created by overlayActionBar and cancelled by cancleOverlay; it is replaced each
	 * time overlayActionBar runs.
	 */
	private Dialog overlayInfo;
	/**
	 * Bounds of STREAM_MUSIC read in audioMonitorSetting; the sound bar's maximum is set to this
	 * value so its progress maps one to one onto volume steps.
	 */
	private int mMaxVolumebar;
	private int mCurrentVolumebar;
	private ImageButton mVideoVPlay;
	private ImageButton mNoCloseVBtn;

	/**
	 * Set when the user forces portrait from landscape; the accelerometer hands orientation back
	 * to the sensor once the device is held upright, with the sideways reading under 1.
	 */
	private boolean mLandByVertical;

    /**
     * Posted by onCompletion when the video played to its end; it closes the panel if it is still
     * shown. The value must not collide with the other codes mUIHandler dispatches.
     */
    private final int VIDEO_PLAY_COMPLETE = 11;

	/**
	 * Questions of mCurPassage, set by getQuestionList; the question pager listener and
	 * autoSkipNextQuestion read its size, so it must be set before the first question page change.
	 */
	private List<ClassQuestion> mQuestionList;// 问题

	/**
	 * While true the passage-number zoom-out is held back. It is set when a saved position will
	 * prompt the resume dialog, and cleared when the dialog is answered or cancelled, or in course
	 * mode.
	 */
	private boolean mWhetherAnimation;

	/**
	 * Background looper for EventHandler; initVideoParameter replaces it for each opened video and
	 * onDestroy quits it.
	 */
	private HandlerThread mHandlerThread;
	private EventHandler mEventHandler;

    /**
     * EVENT_PLAY goes to mEventHandler; the other codes are dispatched by mUIHandler and must stay
     * distinct.
     */
    private final int EVENT_PLAY = 0;

    /**
     * Posted every 200 ms while a video plays to refresh the time labels and seekbars; removed on
     * completion, on error and while a seekbar is dragged.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;

    /**
     * Codes 5 to 8 finish pull-to-refresh and report comment results; COMMENTS_TO_SUCCESS and
     * HAVE_COMMENTED_ON are posted by commentReturnDataProcessing.
     */
    private final int REVIEW_ALL_THE_DATA_HAVE_BEEN_LOADED = 5;
    private final int THE_DROPDOWN_REFRESH_LOADING = 6;
    private final int COMMENTS_TO_SUCCESS = 7;
    private final int HAVE_COMMENTED_ON = 8;
    /**
     * Share callbacks post these codes so their toasts are shown from mUIHandler rather than from
     * the callback itself.
     */
    private final int SHARE_SUCCESS = 16;
    private final int SHARE_THE_FAILURE = 15;
    private final int SHARE_TO_CANCEL = 17;
    private final int PLAY_ERROR = 9;

    /**
     * Codes 120 to 125 carry taps from the portrait video bar and the comment box to mUIHandler,
     * so the work runs after the touch event has finished.
     */
    private final int COLLECTION_NOTICE = 120;
    private final int DOWNING_NOTICE = 121;
    private final int SHARE_NOTICE = 122;
    private final int SINA_SHARE_COMMENT = 123;
    private final int QQ_SHARE_COMMENT = 124;
    private final int COMMENT_SUBMIT = 125;
    private final int START_SHARE = 10;
    /**
     * START_ACTIONBAR and the codes after it chain the closing and opening of the video panel in
     * 200 ms steps, each step posting the next one.
     */
    private final int START_ACTIONBAR = 33;
    private final int HIDDEN_VIDEO_LAYOUT_ETC = 34;
    private final int SHOW_VIDEO_LAYOUT = 35;
    private final int HIDE_ANSWER_LAYOUT = 36;
    private final int SHOW_VIDEO_LAYOUT2 = 37;
    private final int HIDE_ACTIONBAR = 38;
    /**
     * Posted 470 ms after a passage change, so the passage page settles before the question pager
     * is rebuilt for it.
     */
    private final int INIT_QUESTION_DATE = 39;

    //界面消息的handler
    private Handler mUIHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main looper, one case per UI step. Returning false passes each message
            // on to the Handler's own handleMessage, which does nothing here.
            switch (msg.what) {
                case UI_EVENT_UPDATE_CURRPOSITION:

                    int currPosition = mVideoView.getCurrentPosition();
                    int duration = mVideoView.getDuration();
                    // isVerticalOrLand true means landscape, so the landscape labels and seekbar
                    // are refreshed; in portrait the vertical bar's labels and seekbar are.
                    if (isVerticalOrLand) {
                        updateTextViewWithTimeFormat(mCurTimeView, currPosition);
                        updateTextViewWithTimeFormat(mTotalTimeView, duration);
                        if (mVideoView.isPlaying()) {
                            //如果视频在播放的话设置pause按钮
                            mVideoVPlay.setImageResource(R.drawable.pause_btn_style);
                        }
                        // The maximum is reset on every tick because the duration reads 0 until
                        // the stream reports it.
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
                    if (duration != 0 && !mFirstFrameShown) {
                        //将第一帧出现的状态设置成true
                        mFirstFrameShown = true;
                        //将Loading页面设置成gone状态
                        mVideoLoading.setVisibility(View.GONE);
                        if (isVerticalOrLand) {
                            if (mVideoView.isPlaying()) {
                                //如果视频在播放的话设置pause按钮
                                mPlayBtn.setImageResource(R.drawable.pause_btn_style);
                            }
                        }
                        // The definition label follows mCurVideoType: 1, 2 and 3 each map to one
                        // of the three definition strings.
                        if (mCurVideoType == 1) {
                            mVideoDefinition.setText(getString(R.string.video_pdtv));
                        } else if (mCurVideoType == 2) {
                            mVideoDefinition.setText(getString(R.string.video_high_definition));
                        } else if (mCurVideoType == 3) {
                            mVideoDefinition.setText(getString(R.string.video_png));
                        }
                    }
                    break;
                // Both this and the next code close the pull-to-refresh spinner; this one also
                // says there is nothing more to load.
                case REVIEW_ALL_THE_DATA_HAVE_BEEN_LOADED:
                    mRefreshListView.onRefreshComplete();
                    Toast.makeText(SimulationStudyHomeManager.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    break;
                case THE_DROPDOWN_REFRESH_LOADING:
                    mRefreshListView.onRefreshComplete();
                    break;
                // After a posted comment the list is reloaded from page 1 with refresh semantics
                // and the favourite state is read again without changing it.
                case COMMENTS_TO_SUCCESS:
                    Toast.makeText(SimulationStudyHomeManager.this, R.string.video_discuss_succeed, Toast.LENGTH_SHORT).show();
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
                // Only a shown panel is closed; a completion arriving after the panel was closed
                // does nothing.
                case VIDEO_PLAY_COMPLETE:
                    //如果当前可以显示视频布局的话
                    if (mIsShowVideo) {
                        closeVideoOrNoBuyLayout();
                    }
                    break;
                // First step of closing. In test mode the countdown restarts with a slide-in; in
                // course mode it stays hidden. The ActionBar returns, and 200 ms later
                // HIDDEN_VIDEO_LAYOUT_ETC removes the player views.
                case START_ACTIONBAR:
                    // Cleared before any view changes, so code running during the next 200 ms
                    // already sees the panel as closed.
                    mIsShowVideo = false;
                    if (mStudyMode == Constants.TestOrMyCourseMode.MY_COURSE_MODE) {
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
                    mFirstFrameShown = false;
                    //把屏幕方向置成竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //视图树的观察者
                    final ViewTreeObserver observer = mAnswerLayout.getViewTreeObserver();
                    //添加一个全局的监听器
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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
                                    // Both panes return to an even split, so a 1200 px answer area
                                    // gives a 600 px passage and a 600 px question pane.
                                    mPassageHeight = mAnswerLayoutHeight / 2;
                                    // 初始化问题和文章的面板
                                    initStudyWidgetParams(mAnswerLayoutHeight / 2, mAnswerLayoutHeight / 2, R.drawable.drag_button_default_selector);

                                    // After a login or purchase return the video reopens 200 ms
                                    // after the layout is ready; both flags are cleared first so
                                    // this happens once.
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
                    // Speaking and writing pass 1 and other sections 0; the value reaches the
                    // video-name builders as their study-state argument.
                    int type = 0;
                    if (mCurStudyState == Constants.StudyState.STUDY_SPEAKING || mCurStudyState == Constants.StudyState.STUDY_WRITING) {
                        type = 1;
                    }
                    showVideoOrNoBuyLayout(type, 0);
                    break;
                case SHOW_VIDEO_LAYOUT2:
                    // Third step of opening, reached 200 ms after HIDE_ACTIONBAR hid the bar.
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
                    // Collecting needs the application's detail entity to exist and be owned;
                    // otherwise the buy prompt is shown and nothing is sent.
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
                    // mBuyState is the first video's status read when the panel opened; 1 means
                    // owned.
                    if (mBuyState == 1) {
                        shareVideo();
                    } else {
                        showToast();
                    }
                    break;
                // Posted 200 ms after the first touch event of a gesture; the touch counters make
                // sure only that first event toggles the platform.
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

	/**
	 * Created in initVideoParameter when a video opens; null before that, which onDestroy and
	 * closeVideoOrNoBuyLayout check before unregistering.
	 */
	private SensorManager mSensorManager;
    /**
     * One-based comment page; 0 means no comments were requested yet, which getVideoIdLocal and
     * videoEntityAddDownJob move to 1.
     */
    private int mCurrenPage = 0;


    //题目和讨论切换的监听
    RadioGroup.OnCheckedChangeListener mRadiochangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            //题目被点击
            if (checkedId == mTopicView.getId()) {
                // The topic option shows the question panes and hides the comment panel; the other
                // option swaps them, and the underline moves to the checked button.
                switchTopicAndDiscuss(true);
                setBottomPicture(mTopicView, mDiscussView);
            } else {
                switchTopicAndDiscuss(false);
                setBottomPicture(mDiscussView, mTopicView);
            }
        }
    };
	
	private ImageButton mCloseVBtn;
	private ToeflEduApplication mApplication;
	/**
	 * Counts touch events on the share toggle since it last toggled; only the count reaching 1
	 * posts a toggle, and the toggle sets it back to 0.
	 */
	private int mSinaIntShare;
	private RelativeLayout mSinaShare;
	private RelativeLayout mQQShare;
	private ImageView mQQShareIv;
	private TextView mQQShareText;
	private int mQqIntShare;
	private boolean isQqShare;
	private boolean isSinaShare;
	private TextView mSinaShareText;
	private ImageView mSinaShareIv;
	private OnekeyShare mOks;
	private TextView mVideoDefinition;
    /**
     * While true each new entity advances mCurPlayVideo; it is cleared when the entity named
     * mVideoName is met, which leaves mCurPlayVideo at that entity's index.
     */
    private boolean mCurVideoFlag = true;
	/**
	 * True in landscape and false in portrait, set in onConfigurationChanged; it picks which
	 * control bar and seekbar the updater refreshes and which layout a tap shows.
	 */
	private boolean isVerticalOrLand;

	private RelativeLayout mBuyView;
	/**
	 * Waiting cover shown while course data loads and for 300 ms while the screen returns to
	 * portrait.
	 */
	private View mSwitchWaiting;
	/***
	 * 竖屏的布局
	 */
	private RelativeLayout mVideoVertical_rl;
	/***
	 * 竖屏的下载按钮
	 */
	private RelativeLayout mVspaceDown_rl;
	/**
	 * 关闭竖屏
	 */
	private RelativeLayout mVideoBack_rl;
	/**
	 * 竖屏收藏
	 */
	private ImageView mVideoCollectVertical;
	private ImageView mVspaceDown;
	private LinearLayout mVideoVlayout;
	private LinearLayout mSoundLayout;
	/**
	 * Area split between the passage and question panes; its measured height is the total that the
	 * drag, tap and navigation-bar logic divide.
	 */
	private View mAnswerLayout;
	/**
	 * Last measured height of mAnswerLayout; the split logic aims to keep passage height plus
	 * question height equal to it.
	 */
	private int mAnswerLayoutHeight;
	private PullToRefreshListView mRefreshListView;
	/**
	 * Comments shown in the list; a refresh replaces it and a load-more appends to it.
	 */
	private List<NewVideoReviewInformation> mReviewInformations;
	private VideoVerticalDiscussAdapter mListadapter;
	private ImageView mVideoDiscussBack;
	private EditText mVideoDiscussWrite;
	private TextView mCommentBranches;
	private ImageView mVideoDiscussshare;
	private LinearLayout mDiscussLayoutContain;
	private boolean isVoicePlay;
	/**
	 * Enables the video menu item; set once a section with passages has loaded, after which
	 * invalidateOptionsMenu re-runs setMenuItemVisible.
	 */
	private boolean isMenuClick;
	/**
	 * True while the landscape question directory list is open; endGesture does not schedule the
	 * auto-hide then.
	 */
	private boolean mIsShow;
	/**
	 * Running card number, set to 0 for each component in setDataCache and raised in
	 * setAnswerCard; it is written from the answer-card thread.
	 */
	private int index;
	/**
	 * True from HIDE_ACTIONBAR until START_ACTIONBAR; it stops the panel opening twice and tells
	 * playLocalOrRemote, onError and the completion handler whether the panel is still up.
	 */
	private boolean mIsShowVideo;
	private boolean isAnswerPlay;
	private int mControlButtonHeight;
	/**
	 * Question pane height a fragment sets through setQuestionPassHight; a tap on the drag button
	 * applies this split. In writing it is the whole answer area.
	 */
	private int mQuestionPassHight;
	private View mExplainView;
	/**
	 * Set when a play error is confirmed in landscape, so the next portrait layout keeps the
	 * explanation bar hidden once and then clears it.
	 */
	private boolean isPlayError;
	/**
	 * Set on pause and whenever the video closes; reStartCountDown restarts the countdown only
	 * when it is set.
	 */
	private boolean mIsStop;

    /**
     * Told which writing video was opened: 1 from menu item four and 2 from menu item one.
     */
    public interface WritingVideoType{
        void videoType(int state);
    }

    /**
     * Called just before the countdown is cancelled and saved, whenever a timer is running.
     */
    public interface PauseCountDownInterface{
        void pauseCountDown();
    }

    /**
     * Receives the on/off state of the two speaking comment menu items; after each menu tap at
     * most one of the two is on.
     */
    public interface StudentStudyInterface {
        void studentStudy1(boolean state);

        void studentStudy2(boolean state);
    }

	private LinearLayout mAnswerExplain;
	private FocusedTextView mTitleView;
	private ImageButton mControlButton;
	private RelativeLayout mQuestionLayout;
	private RelativeLayout mPassageLayout;
	private RelativeLayout mTitleLayout;
	private RelativeLayout mBackBtn;
	private LinearLayout mReadyLayout;
	private LinearLayout mLandspaceLayout;
	private RelativeLayout mNumberLayout;
	private RelativeLayout mStudyLayout;
	private RelativeLayout mExplainLayout;
	private RadioButton mTopicView;
	/**
	 * Smallest passage pane: the number bar plus the drag button, so the button stays reachable
	 * when the question pane is at its largest.
	 */
	private int mPassagetMinHeight;
	private RelativeLayout mDirectoryLayout;
	private ListView mDirectoryView;
	private KeyboardLayout mDiscussLayout;
	private PauseCountDownInterface mCountDownInterface;

	/**
	 * Set while a section change or restore is in flight, so the passage pager's next selection is
	 * absorbed instead of resetting the question index and rebuilding the questions.
	 */
	private boolean mIsChange;
	/**
	 * Answer-area height at the previous layout, compared with the new one to tell when the 48 dp
	 * navigation bar appears or hides.
	 */
	private int mPreStudyHeight;
    private boolean mstudy1 = false;
    private boolean mstudy2 = false;
	private StudentStudyInterface mStudyInterface;

	public AudioManager audiomanage;
	private ActionBar mActionBar;
	private SimulationAnswerFragmentAdapter mAnswerAdapter;
	private int mConPassageheight;
	private NewCourseDetailInfoEntity mDetailInfoEntity;
	/**
	 * Screen size in pixels, measured once in onCreate in the starting orientation; the landscape
	 * layout swaps them when width is the smaller.
	 */
	private int mHeight;
	private LogHelper mLogHelper;
	private ImageButton mNextBtn;
	private ImageButton mNoBuyClose;
	private int mNumberHeight;
	private int mPassageHeight;
	private LinearLayout.LayoutParams mPassageParams;
	private ImageButton mPreBtn;
	private int mQuestionHeight;
	private LinearLayout.LayoutParams mQuestionParams;
	private ImageButton mShareBtn;
	private MySeekBar mSoundBar;
	private SimulationStudyFragmentAdapter mStudyAdapter;
	/**
	 * Time of the last down event; an up within 400 ms counts as a tap that toggles the video
	 * control bar.
	 */
	private long mTouchTime;
	/**
	 * Set when a video starts or landscape is forced; the accelerometer hands orientation back to
	 * the sensor once the device is held sideways, with the sideways reading above 9.
	 */
	private boolean mVerticalByLand;
	private ImageView mVideoDownView;
	private SeekBar mVideoHSb;
	private List<String> mVideoTypes;
	private ImageButton mVideoVLand;
	private SeekBar mVideoVSb;
	private RelativeLayout mVideoshare_rl;
	private int mWidth;
	private WritingVideoType mWritingVideoType;
	private VideoPlayerQuestionsAdapter questionsAdapter;
    /**
     * Set in onPrepared and cleared when the source is switched or a share starts; onCompletion
     * re-encodes the local file only while it is set.
     */
    private boolean mIsComplete = true;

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
            // Zeroed here; initCurStudyStateData then sets the real state from the section name.
            mCurStudyState = 0;
            mCurStudyString = mStudyState[itemPosition];
            //初始化数据
            initCurStudyStateData(mCurStudyString);

            return false;
        }
    };

    //问题父容器的监听
    private ViewPager.OnPageChangeListener mQuestionChangeListener = new ViewPager.OnPageChangeListener() {

        // Previous scroll state. A 1 (dragging) followed directly by 0 (idle) means the drag ended
        // without a page change, so at an end page it is an over-scroll past that end.
        private int perState;
        // Last position passed to onPageScrolled; at the first or last page it equals that page
        // during an over-scroll.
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
                if (mCurStudyState != Constants.StudyState.STUDY_SPEAKING && mCurStudyState != Constants.StudyState.STUDY_WRITING) {
                    //不是第一篇文章就直接切换到上一篇文章
                    if (mCurPassageIndex > 0 && curPage < mQuestionList.size()) {
                        // Not the first passage: the passage pager moves back, and with mIsLeft
                        // and mIsReciver set, the rebuilt question pager opens the previous
                        // passage's last question.
                        mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "第一页向左滑");

                        //左滑
                        mIsLeft = true;
                        mIsReciver = true;
                        //调用左滑的外部接口
                        mPassagePager.setCurrentItem(mCurPassageIndex - 1);
                    } else {
                        //第一篇文章的第一页,切换到上一个学习状态
                        mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "左切换学习状态" + mCurStudyState);
                        // The first passage of a section other than the first, speaking or
                        // writing: the previous section is selected, and mIsLeft makes it open at
                        // its last passage and last question.
                        if (mCurStudyState > 0 && mCurStudyState != Constants.StudyState.STUDY_SPEAKING && mCurStudyState != Constants.StudyState.STUDY_WRITING) {
                            mIsReciver = true;
                            mIsChange = true;
                            mIsLeft = true;
                            //调用左滑的ActionBar接口
                            mActionBar.setSelectedNavigationItem(mCurStudyState - 1);
                        }
                    }

                }
            }

            // Over-scroll at the last question. After the last passage the next section is
            // selected; otherwise the passage pager moves to the next passage, which then starts
            // at its first question.
            if (perState == 1 && state == 0 && (mQuestionList.size() - 1 == curPage)) {
                //最后一篇文章的最后一页向右划切换下一个模块
                if (mCurPassageIndex + 1 == mPassageList.size()) {
                    mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "右切换学习状态");
                    // Writing has no section after it, so an over-scroll there does nothing.
                    if (mCurStudyState != Constants.StudyState.STUDY_WRITING) {
                        mIsChange = true;
                        mActionBar.setSelectedNavigationItem(mCurStudyState + 1);
                        mCurPassageIndex = 0;
                        mCurQuestionIndex = 0;
                    }
                } else {
                    mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "最后一页向右滑");
                    //如果是口语写作听力模块就返回
                    if (mCurStudyState != Constants.StudyState.STUDY_SPEAKING && mCurStudyState != Constants.StudyState.STUDY_WRITING) {
                        //调用右滑的外部接口
                        mPassagePager.setCurrentItem(mCurPassageIndex + 1);
                    }
                }
            }
            // Stored last, so the next callback compares with this state.
            perState = state;
        }
    };

    //文章父容器的监听
    private ViewPager.OnPageChangeListener mPassageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            //不是切换学习状态引起的就进行文章的切换
            if (!mIsChange) {
                // A user swipe: the new passage opens at its first question, and the question
                // pager is rebuilt 470 ms later.
                mCurQuestionIndex = 0;
                mCurPassageIndex = position;
                mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "onPageSelected-passage" + mCurPassageIndex);
                mUIHandler.sendEmptyMessageDelayed(INIT_QUESTION_DATE, 470);
            } else {
                // A selection caused by a section change or restore is absorbed once, so the
                // indices set beforehand survive.
                mIsChange = false;
            }
            // The downloaded flag belonged to the previous passage's video, so it is cleared.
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
        // Raw y of the last down and up in screen pixels; on the drag button a travel under 10 px
        // counts as a tap.
        int downY = 0; // touch的按下距离
        int upY = 0;//touch的弹起距离

        // Handles the drag button, the portrait video bar, the share toggles and the empty-comment
        // cover; touches not consumed below go to the gesture detector, which resizes the panes.
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressed images are set on down; the release handler restores them and
                    // performs the action.
                    motionEventDown(v);
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    motionEventUp(v);
                    upY = (int) event.getRawY();
                    // A tap on the drag button cycles the split and returns false, so the gesture
                    // detector does not see it.
                    if (v.getId() == R.id.control_button
                            && Math.abs(downY - upY) < 10) {
                        handleDragButton(v);
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }

            // Every touch event raises the counter, but only the first one posts the toggle, 200
            // ms later; returning true consumes the whole gesture.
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

            // Moves reach onScroll in gestureListener, which resizes the panes.
            return mGestureDetector.onTouchEvent(event);
        }

        // A tap cycles the split. A passage at its minimum opens fully; a question pane at the
        // requested height collapses; otherwise the requested split is applied, capped to keep the
        // passage minimum. With area 1000, minimum 120 and request 950, the result is passage 120
        // and question 880.
        private void handleDragButton(View v) {
            // 拖动控件
            if (v.getId() == R.id.control_button) {
                mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "upY - downY" + (upY - downY));

                //点击控件的底部触发的事件
                if (-10 <= (upY - downY) && (upY - downY) <= 10) {
                    mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "mQuestionPassHight" + mQuestionPassHight + "R.id.control_button");
                    // Read again because the area changes size when the video, explanation bar or
                    // navigation bar appears.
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
            // Each gesture starts from zero, so a new drag does not continue the previous total.
            mScrolly = 0;
            return false;
        }

        //飞滑事件
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are consumed and do nothing, so the panes follow only the finger.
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
            // distanceY is the previous y minus the current one, so upward motion is positive and
            // shrinks the passage pane, and downward motion grows it.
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


    //seekbar的进度变化监听
    SeekBar.OnSeekBarChangeListener mBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only on release; the updater was stopped when the drag began so it would not
            // move the thumb, and this message starts it again.
            int iseekPos = seekBar.getProgress();
            mVideoView.seekTo(iseekPos);
            mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Shows the dragged time in the landscape label while the thumb moves.
            updateTextViewWithTimeFormat(mCurTimeView, progress);
        }
    };

    //隐藏控制栏的handler
    private Handler disHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 is the auto-hide posted by endGesture 7 s after a tap; mBarShow is set to
            // true before hiding, so the next tap passes false and shows the bars again.
            if (msg.what == 1) {
                mBarShow = true;
                hideTheLayout();

            }
            return false;
        }
    });

    /**
     * Runs on mHandlerThread, so waiting for the player to become idle does not block the UI
     * thread.
     */
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case EVENT_PLAY:

                    // Blocks until the previous source has completed or failed; an interrupt stops
                    // the wait and the new source starts anyway.
                    synchronized (SYNC_Playing) {
                        while (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                            try {
                                SYNC_Playing.wait();
                                mLogHelper.logv("SimulationStudyHomeManager", "wait player status to idle");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }

                    // mVideoSource is the URL built from the video id. Seeking before start
                    // resumes a shared or definition-switched video where it stopped.
                    mVideoView.setVideoPath(mVideoSource);
                    if (mLastPos > 0) {
                        mVideoView.seekTo(mLastPos);
                        mLastPos = 0;
                    }
                    mVideoView.showCacheInfo(true);
                    mVideoView.start();
                    isPlayAccomplish = false;
                    // PREPARING until onPrepared, so a second EVENT_PLAY waits until this source
                    // ends.
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * doInBackground does nothing, so the task only runs onPostExecute on the UI thread; that
     * repeats the end of initQuestionData without giving the adapter new data.
     */
    class GetQuestionDataTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mCurStudyState == Constants.StudyState.STUDY_LISTENING && mStudyMode != Constants.TestOrMyCourseMode.MY_COURSE_MODE) {
                countDownListentChange(mCurPassageIndex);
            }
            if (!mWhetherAnimation) {
                setingPageNumberAnimation();
            }
            Intent stIntent = new Intent("start_upload_video");
            sendBroadcast(stIntent);
            mCurPassageView.setText((mCurPassageIndex + 1) + "");
            mCurPassageUpView.setText((mCurPassageIndex + 1) + "");
            if(mAnswerAdapter == null){
                mAnswerAdapter = new SimulationAnswerFragmentAdapter(getSupportFragmentManager());


            }
            mQuestionPager.setAdapter(mAnswerAdapter);
            if (mIsReciver) {
                mIsReciver = false;
                mIsChange = false;
                if (!mIsLeft) {
                    mQuestionPager.setCurrentItem(mCurQuestionIndex);
                } else {
                    mIsLeft = false;
                    mQuestionPager.setCurrentItem(mQuestionList.size() - 1);
                }
            } else {
                mQuestionPager.setCurrentItem(mCurQuestionIndex);
            }
            if (!mApplication.ismIsPromptStudy()) {
                updatePagerTestTime();
            }
        }
    }

    /**
     * Both callbacks are empty, so a response is ignored.
     */
    public class ImageResponseHandler extends BinaryHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simulate_study_manager);
        // The waiting cover stays until initActionBar or initAll swaps it for the study layout.
        mSwitchWaiting = findViewById(R.id.somehow_screen_switch_waiting);
        mStudyLayout = (RelativeLayout) findViewById(R.id.simulation_study_layout);
        mErrorView = findViewById(R.id.simulation_error_Layout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Measured once here; later layout sizes assume this orientation's width and height.
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // Starts at definition 2, the one the default base URL serves.
        mCurVideoType = 2;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen lit while held, and ON_AFTER_RELEASE keeps it on a
        // little longer after release; onResume acquires it and onPause releases it.
        mWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),
                "SimulationStudyHomeManager");
        // we must get the data from Intent
        // and we init cache path beside;
        mDbAdapter = ToeflDBAdapter.getInstance(this);
        mLogHelper = LogHelper.getInstance();

        mApplication = (ToeflEduApplication) getApplication();

        // Must run before the cache path is built, because the path ends with the test name from
        // the intent.
        getDataFromIntent(getIntent());

        // get cache path info;
        cacheRootPath = CommonUtils.getPageCache(mApplication) + mTpoName;
        // The course JSON is cached encrypted at the page cache directory, then the test name,
        // then json.txt.
        cacheFilePath = cacheRootPath + "/json.txt";

        if (mStudyMode == Constants.TestOrMyCourseMode.MY_COURSE_MODE) {
            mWhetherAnimation = false;
        }

        // begin init values
        PagerTestScore testScore = mDbAdapter.getTestScore(mTpoName);
        // A saved position other than 0/0/0 means the test was left part-way; unless the intent
        // chose the position, the zoom animation is held back for the resume dialog.
        int actionbarIndex = testScore.getActionBarIndex();
        int curPassageIndex = testScore.getPassageIndex();
        int curQuestionIndex = testScore.getQuestionIndex();

        // 题目都不在0 0 0说明不是第一次进入做题。
        if ((actionbarIndex != 0 || curPassageIndex != 0 || curQuestionIndex != 0) && mIsFromIntent == false) {
            mWhetherAnimation = true;
        }

        // Registered before loading starts so broadcasts sent while data loads are received;
        // onDestroy unregisters it.
        initIntentFilter();
        // Starts the asynchronous chain that ends in initAll; no views are bound and no section is
        // loaded until then.
        getCourseDetailInfo();
    }

    @SuppressLint("Wakelock")
    @Override
    protected void onResume() {
        super.onResume();
        ShareSDK.initSDK(this);
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        // Returning from login reloads everything, so ownership and the user id are read again.
        if (mIsLoginBack) {
            getCourseDetailInfo();
        }

        if (mIsBugBack) {
            closeBuyLayoutShowVideoLayout();
        }

        // A pending restore starts its own countdown through initData, so the countdown is not
        // restarted here.
        if (!mIsReciver) {
            reStartCountDown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the countdown stopped, so the next onResume restarts it from the saved time.
        mIsStop = true;
        cancleAndSaveCountDownTime();
        // Completion is checked on every pause, so a finished test is marked complete even if the
        // user leaves without another step.
        checkAllQuestionAnswer();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsShowVideo) {
            stopCurVideo();
        }

        ShareSDK.stopSDK(this);

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }

        if (mOksShow) {
            mOks.finish();
            mOksShow = false;
        }

        // Stops the service matched by this action when the screen is destroyed.
        Intent intent = new Intent();
        intent.setAction("cn.dalsalia.com.toefl.music_service");
        stopService(intent);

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

    public int getQuestionIndex() {
        // Returns the question's own qindex, not the pager position; 0 before questions are
        // loaded.
        return mQuestionList != null ? mQuestionList.get(mCurQuestionIndex).getQindex() : 0;
    }

    // 从后台返回时，若没有分享窗口和视频在显示，则重新开始倒计时
    private void reStartCountDown() {
        mLogHelper.loge("SimulationStudyHomeManager", "reStartCountDown");
        // A restart needs a prior stop, no open share sheet and no video. When skipped, both flags
        // are cleared, so the next onResume restarts normally. Listening uses part 2 from passage
        // index 3 on, e.g. index 4 gives part 2.
        if (mIsStop && !mOksShow && !mIsShowVideo) {
            int listentPart = 0;
            if (mCurStudyState == Constants.StudyState.STUDY_LISTENING) {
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
        // Counts unanswered cards over the whole test; 0 marks it complete, with open type 1 and
        // the complete flag.
        int noAnswerCount = mDbAdapter.getNoAnswerCount(mTpoName, 0, 0, false);
        if (noAnswerCount == 0) {
            mDbAdapter.updateTestOrOpenTime(mTpoName, "1", 1);
            mDbAdapter.updateTPOComplete(mTpoName, 1);
        } else {
            mLogHelper.loge("SimulationStudyHomeManager", "还有题没有回答完毕");
        }
    }

    private void closeBuyLayoutShowVideoLayout() {
        // BuyCourseUtils marks this screen's own entity as owned. The directory the download
        // manager keeps was built while the course was not owned (status 0), so its videos are
        // marked owned too; their download states stay.
        if (mDetailInfoEntity != null && mDetailInfoEntity.isOwned()) {
            for (DownloadJob job : mDownloadJobs) {
                if (job.getmDownEntry().getVideoEntity().getStatus() == 0) {
                    job.getmDownEntry().getVideoEntity().setStatus(1);
                }
            }
            // The panel closes; because mIsBugBack is still set, the re-measurement after closing
            // reopens the video in the owned state.
            closeVideoOrNoBuyLayout();
        } else {
            // Not owned: the purchase return is dropped and the panel stays as it is.
            mIsBugBack = false;
        }
    }

    /**
     * 从意图中提取出必要的参数
     *
     * @param intent
     */
    private void getDataFromIntent(Intent intent) {
        // Several of these keys are the same ones actionBarMenuClick puts on the intents it
        // starts.
        mTpoName = intent.getStringExtra("tpoNmae");
        mClassId = intent.getStringExtra("classid");
        mProductId = intent.getStringExtra("productid");
        mImageUrl = intent.getStringExtra("imageUrl");
        mCurPassageIndex = intent.getIntExtra("passage_index", 0);
        mCurQuestionIndex = intent.getIntExtra("question_index", 0);
        mStudyMode = intent.getIntExtra(Constants.TestOrMyCourseMode.MODE, Constants.TestOrMyCourseMode.TEST_MODE);
        mYcourseTime = intent.getStringExtra("coursetime");
        mIntentActionbarSelected = intent.getIntExtra("click_studystate", 0);
        // "flag" asks initActionBar to jump to the section in "click_studystate" with the passage
        // and question read above.
        mIsFromIntent = intent.getBooleanExtra("flag", false);
    }

    private void initActionBar() {
        // Runs only after course data has arrived, so mStudyState is ready to become the list
        // items.
        mSwitchWaiting.setVisibility(View.GONE);
        mStudyLayout.setVisibility(View.VISIBLE);
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(mTpoName);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        SpinnerAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                mStudyState);
        // navigationListener loads whichever section gets selected, including the first selection
        // after the adapter is set.
        mActionBar.setListNavigationCallbacks(adapter, navigationListener);
        // 从意图中传值过来使用的。
        if (mIsFromIntent == true) {
            // The flags are set before the selection so it keeps the intent's passage and question
            // instead of starting at zero.
            mIsReciver = true;
            mIsChange = true;
            mActionBar.setSelectedNavigationItem(mIntentActionbarSelected);
            mIsFromIntent = false;
        }
    }

    private void getIncludeLayout() {
        mAnswerLayout = findViewById(R.id.simulation_study_include);
        mVideoLayout = findViewById(R.id.simulation_video_include);
        // About 16:9: a 1080 px wide screen gives 606 px, and the purchase panel below gets the
        // same height.
        mVideoLayout.getLayoutParams().height = (int) (mWidth / 1.78);
        mNoBuyLayout = findViewById(R.id.simulation_video_nobuy);
        mNoBuyLayout.getLayoutParams().height = (int) (mWidth / 1.78);
        mDiscussLayout = (KeyboardLayout) findViewById(R.id.simulation_comment_include);
        // Order matters: the study widgets look up views in mAnswerLayout and mNoBuyLayout, which
        // are found above.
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
        // On every layout the answer-area height is read in a posted runnable; a change of exactly
        // 48 dp is taken as the navigation bar toggling, and the split is recomputed.
        final ViewTreeObserver observer = decorView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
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
        // Each case keeps the split's shape after the area changed by 48 dp: a full passage stays
        // full, a normal split keeps the question height, and an oversized question pane is
        // clamped so the passage keeps its minimum.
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
            // For example, the area growing from 1000 to 1060 with a 400 px question pane gives a
            // 660 px passage.
            mPassageHeight = mAnswerLayoutHeight - mQuestionHeight;
            initStudyWidgetParams(mPassageHeight, mQuestionHeight, R.drawable.drag_button_default);

            // 止于上升状态三角
        } else if (mQuestionHeight + DisplayUtil.dip2px(48, this) > mAnswerLayoutHeight) {
            // The question pane would no longer fit, so it takes everything but the passage
            // minimum and the button shows the up image.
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
        // Listens to the keyboard, so the explanation bar hides while a comment is typed and
        // returns when the keyboard closes.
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
        // BOTH: a pull from the top reloads page 1 and a pull from the bottom loads the next page,
        // as handled in onRefresh.
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // These views all use handlerTouchEvent, which acts on ACTION_UP through motionEventUp.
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
        mExplainView = findViewById(R.id.simulation_explain_view);
        mExplainGroup = (RadioGroup) findViewById(R.id.simulation_explain_group);
        mTopicView = (RadioButton) findViewById(R.id.simulation_explain_topic);
        mDiscussView = (RadioButton) findViewById(R.id.simulation_explain_discuss);
        mCommentBranches = (TextView) findViewById(R.id.comment_number_branches);
        // 通过setpadding的方式来设置评论的padding值，从而来解决文字和mCommentBranches之间的距离。
        int mDistance = (int) (mWidth / 8.3);
        // Width / 8.3, e.g. 130 px on a 1080 px screen, is added to the right padding to space the
        // comment count from the text.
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

        // The credentials are set on the class before the player is first used.
        BVideoView.setAKSK(AK, SK);

        // 注册listener
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);

        // 设置解码模式
        mVideoView.setDecodeMode(1);
    }

    public boolean ismIsShowToast() {
        return mIsShowToast;
    }
    public void setmIsShowToast(boolean mIsShowToast) {
        this.mIsShowToast = mIsShowToast;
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
        // Reflection on the ViewPager's private mScroller field; if the field is absent or not
        // accessible, the exception is swallowed and the default scroller stays.
        try {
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

        // Only the question pager gets the fixed-speed scroller; the passage pager keeps the
        // default one.
        setViewPagerScrollSpeed();
        mGestureDetector = new GestureDetector(this, gestureListener);
        mGestureDetector.setIsLongpressEnabled(true);

        mControlButton.setOnTouchListener(handlerTouchEvent);
        mCountDownLayout.setOnClickListener(this);
        mPassagePager.setOnPageChangeListener(mPassageChangeListener);
        mQuestionPager.setOnPageChangeListener(mQuestionChangeListener);

        // The literal 2 is compared here; in that mode the countdown is hidden and the animation
        // flag is cleared.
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

        // Heights are unknown until the first layout, so the listener removes itself on its first
        // call and posts the measurement.
        ViewTreeObserver observer = mAnswerLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    mAnswerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mAnswerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                mHandlerVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mControlButtonHeight = mControlButton.getHeight();
                        mAnswerLayoutHeight = mAnswerLayout.getHeight();
                        mNumberHeight = mNumberLayout.getHeight();//标题栏题号显示布局高度
                        // For example, a 60 px number bar and a 40 px drag button give a 100 px
                        // passage minimum.
                        mPassagetMinHeight = mNumberHeight + mControlButtonHeight;
                        mLogHelper.loge("SimulationStudyHomeManager", "mVideoLayoutHeight" + mAnswerLayoutHeight + "==mControlButtonHeight" + mControlButtonHeight);

                        mPassageHeight = mAnswerLayoutHeight / 2;
                        mQuestionHeight = mAnswerLayoutHeight / 2;
                        //init default layout
                        initStudyWidgetParams((mAnswerLayoutHeight / 2), (mAnswerLayoutHeight / 2), R.drawable.drag_button_default_selector);
                        // In writing the whole area is the requested question height, so a tap on
                        // the drag button gives all space to the question pane.
                        if (mCurStudyState == Constants.StudyState.STUDY_WRITING) {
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
                // Picking the video already playing does nothing; any other row replaces the
                // source and points the pagers at that video's question.
                if (position != mCurPlayVideo) {
                    isPlayAccomplish = true;
                    skeepSelectedVideo(position);
                    hideTheLayout();
                }
            }
        });
    }


    /**
     * Applies a split to the layout parameters and the drag button image; callers keep
     * mPassageHeight and mQuestionHeight in step themselves.
     */
    private void initStudyWidgetParams(int passageHeight, int questionHeight, int drawable) {
        mControlButton.setBackgroundDrawable(getResources().getDrawable(drawable));
        mPassageParams.height = passageHeight;
        mQuestionParams.height = questionHeight;
        mQuestionLayout.setLayoutParams(mQuestionParams);
        mPassageLayout.setLayoutParams(mPassageParams);
    }

    private void initIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.dalsalia.com.toefl.skip_broadcast");
        // The video-complete action falls through to the receiver's last branch.
        filter.addAction("cn.dalsalia.com.toefl.video_complete");
        filter.addAction("cn.dalsalia.com.toefl.update_course");
        filter.addAction("cn.dalsalia.com.toefl.close_the_study");
        registerReceiver(mChangePassageReciver, filter);
    }

    /**
     * Turns a section name into mCurStudyState and the countdown part, then loads its passages; a
     * name other than the first three counts as writing. Listening is part 2 from passage index 3,
     * e.g. index 4 gives part 2.
     */
    private void initCurStudyStateData(String passageType) {
        int part = 0;
        if (passageType.equals("READING")) {
            mCurStudyState = Constants.StudyState.STUDY_READING;
        } else if (passageType.equals("LISTENING")) {
            mCurStudyState = Constants.StudyState.STUDY_LISTENING;

            if (mCurPassageIndex > 2) {//听力
                part = 2;
            } else {
                part = 1;
            }
        } else if (passageType.equals("SPEAKING")) {
            mCurStudyState = Constants.StudyState.STUDY_SPEAKING;

        } else {
            mCurStudyState = Constants.StudyState.STUDY_WRITING;
        }
        // Read here each time, so downloads go through the application's shared manager.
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

    /**
     * Test mode hides the video item. Course mode shows items by section: reading and listening
     * show item one, speaking all four, and writing items one and four.
     */
    private void setMenuItemVisible(MenuItem videoItem, MenuItem videoItem1, MenuItem videoItem2, MenuItem videoItem3, MenuItem videoItem4 ) {
        if (mStudyMode == Constants.TestOrMyCourseMode.TEST_MODE) {
            videoItem.setVisible(false);
        } else {

            // isMenuClick becomes true in initData once passages exist, and invalidateOptionsMenu
            // there runs this again.
            videoItem.setEnabled(isMenuClick);
            if (mCurStudyState == Constants.StudyState.STUDY_READING || mCurStudyState == Constants.StudyState.STUDY_LISTENING) {
                videoItem1.setVisible(true);
                videoItem2.setVisible(false);
                videoItem3.setVisible(false);
                videoItem4.setVisible(false);
                videoItem1.setTitle(R.string.mycourse_teacher_answer);

            } else if (mCurStudyState == Constants.StudyState.STUDY_SPEAKING) {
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
        return super.onMenuItemSelected(featureId, item);
    }
    private void actonBarVideoMenu4() {
        // Ignored while a video is shown; an emulator gets a toast instead of playback.
        if (!ismIsShowVideo()) {
            if (CommonUtils.isEmulator(SimulationStudyHomeManager.this)) {

                Toast.makeText(SimulationStudyHomeManager.this, R.string.emulator, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Passes 2 as the study-state argument to the video-name builders.
                showVideoOrNoBuyLayout(2, 0);

            }
            if (mCurStudyState==Constants.StudyState.STUDY_WRITING){
                // In writing, mWritingVideoType must be set by this point; it is called even when
                // the emulator toast was shown.
                mWritingVideoType.videoType(1);
            }

        } else {
            mLogHelper.loge("SimulationStudyHomeManager", "已经播放视频");
        }

    }

    private void actonBarVideoMenu3() {
        // Toggles item three's flag and turns item two's flag off, so at most one is on; the
        // listener hears every change.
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

    private void actonBarVideoMenu2() {
        // Mirror of actonBarVideoMenu3 with the two flags swapped.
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

	/**
	 * 点击视频菜单
	 */
	private void actonBarVideoMenu1() {
		// Speaking and writing pass 2 to the name builders, other sections 0.
		if(!ismIsShowVideo()){
			if(CommonUtils.isEmulator(this)){
				Toast.makeText(this, R.string.emulator, Toast.LENGTH_SHORT).show();
			}else{
				int type = 0;
				//口语和写作使用视频类型2
				if(mCurStudyState == Constants.StudyState.STUDY_SPEAKING || mCurStudyState == Constants.StudyState.STUDY_WRITING){
					type = 2;
				}
				showVideoOrNoBuyLayout(type, 0);
			}
			if(mCurStudyState == Constants.StudyState.STUDY_WRITING){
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
		// The position is stored before finishing, so the next entry can offer to resume.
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
			if(mStudyMode == Constants.TestOrMyCourseMode.TEST_MODE){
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
		// Only the first back press acts; repeats and other keys go to the default handling.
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
		// Course mode keeps no position. Clearing the prompt flag makes the next entry ask about
		// resuming again.
		if(mStudyMode != Constants.TestOrMyCourseMode.MY_COURSE_MODE){
			mApplication.setmIsPromptStudy(false);
			mLogHelper.loge("SimulationStudyHomeManager", "mCurPassageIndex"+mCurPassageIndex+"mCurQuestionIndex"+mCurQuestionIndex+"mActionBarSelected"+mActionBarSelected);
			mDbAdapter.updateTestStatus(mTpoName, mCurPassageIndex, mCurQuestionIndex, mActionBarSelected);
		}
	}
	
	/**
	 * 获取passage集合数据
	 */
	private void getPassageList() {
		// Components are indexed by mCurStudyState, so each state value must equal its section's
		// position in the component list.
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
		// Locks or unlocks swiping on both pagers together; it is locked while a video is shown.
		mPassagePager.setPagingEnabled(state,true);
		mQuestionPager.setPagingEnabled(state,true);
	}
	/**
	 * 初始化passage界面
	 * @param curPassageIndex 
	 * @param countdownState
	 */
	private void initData(int countdownState, int curPassageIndex) {
		// The previous timer is saved before the new section's timer starts.
		cancleAndSaveCountDownTime();//取消并保存到sp倒计时
		// No passages means the downloaded test cannot be shown; deleteData removes it and
		// finishes the screen.
		if(mPassageList == null) {
			deleteData();
			return;
		}
		mCurPassageView.setText(curPassageIndex+1+"");
		mCurPassageUpView.setText(curPassageIndex+1+"");
		mAllPassageView.setText(mPassageList.size() + "");
		if(mStudyAdapter == null){
			mStudyAdapter = new SimulationStudyFragmentAdapter(getSupportFragmentManager());
		}
		// The adapter is created once and given the new section's list each time.
		mStudyAdapter.setClassPagerList(mPassageList, mCurStudyState, mStudyMode,mTpoName,mApplication,this);
		mPassagePager.setAdapter(mStudyAdapter);
		// mIsReciver is set by continueAnswer. When mIsLeft is set, the pager jumps to the last
		// passage and the index follows it. Without a pending restore, the question index restarts
		// at 0, and no passage selection follows for mIsChange to skip: the new adapter starts at
		// passage 0 without one.
		if(mIsReciver){//广播切换passage界面
			if(!mIsLeft){
				mPassagePager.setCurrentItem(mCurPassageIndex);
			}else{
				mPassagePager.setCurrentItem(mPassageList.size() - 1);
				mCurPassageIndex = mPassageList.size() - 1;
			}
		}else{
			mCurQuestionIndex = 0;
			mIsChange = false;
		}
		// countdownState is the listening part, or 0 for other sections, where it does not change
		// the timer.
		if(mStudyMode != Constants.TestOrMyCourseMode.MY_COURSE_MODE){
			startCountDown(countdownState);
		}
		//如果当前学习状态为写作，取答案界面高度
		if(mCurStudyState == Constants.StudyState.STUDY_WRITING){
			mQuestionPassHight = mAnswerLayoutHeight;
		}
		//如果passage集合为空
		if(mPassageList == null || mPassageList.size() == 0) {
			deleteData();
		}else{
			// Questions are built 470 ms later, after the pager settles, and isMenuClick enables
			// the video menu.
			mUIHandler.sendEmptyMessageDelayed(INIT_QUESTION_DATE, 470);
			isMenuClick = true;
			this.invalidateOptionsMenu();
		}
	}
	
	/** 
	 * 初始化passage里问题界面逻辑
	 */
	private void initQuestionData() {
		mLogHelper.loge("SimulationStudyHomeManager", "initQuestionData");
		// mCurPassageIndex must be a valid index into the current mPassageList here.
		mCurPassage = mPassageList.get(mCurPassageIndex);
		getQuestionList();
		if(mCurStudyState == Constants.StudyState.STUDY_LISTENING && mStudyMode != Constants.TestOrMyCourseMode.MY_COURSE_MODE){
			countDownListentChange(mCurPassageIndex);
		}
		// Skipped while the resume dialog is pending or while its animation flag is set.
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
		// The adapter is created once and reused for every passage with new data.
		mAnswerAdapter.setTestPagerData(mCurPassage, mCurStudyState, mStudyMode);
		mQuestionPager.setAdapter(mAnswerAdapter);

		// Restore: open the saved question or, after a left swipe, the last one; both flags are
		// cleared so the next change behaves normally.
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
		// The resume check runs once per prompt cycle, until saveCurStudyState clears the prompt
		// flag.
		if(!mApplication.ismIsPromptStudy()){
			updatePagerTestTime();
		}
	}
	
	/**
	 * 数据初始化完成界面还空
	 */
	public void deleteData() {
		// Removes the test's folder and database rows, shows an error toast and closes the screen.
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
		// Offsets scale with screen width. For a 1080-pixel width, offsetY is -80 and offsetX is -100, so
		// the number moves up-left while it grows threefold and fades out.
		int offsetY = (int) (-mWidth / 13.5);
		int offsetX = (int) (-mWidth / 10.8);
        // Moves from about the view's own position to the offsets above.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.1f, offsetX, 0.1f, offsetY);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);  
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        // All three animations run together over 1.2 s; at the end the number is hidden and
        // isAnimation is cleared.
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
		// The date string, e.g. 2-digit month and day, is what the database stores as the test or
		// open time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		String studyTime = sdf.format(new Date());  
		//判断数据库是否存在本条信息
		if(mDbAdapter.checkDatabaseHaveData(mTpoName)){
			//如果存在则更新测试或打开时间
			if(mStudyMode == Constants.TestOrMyCourseMode.TEST_MODE){
				// Type 2 records a test time and 3 an open time; checkAllQuestionAnswer uses type
				// 1.
				mDbAdapter.updateTestOrOpenTime(mTpoName, studyTime, 2);
				//获取之前储存测试记录信息
				PagerTestScore pagerTestScore = mDbAdapter.getTestScore(mTpoName);
				// The database position replaces the one from the intent.
				int actionbarIndex = pagerTestScore.getActionBarIndex();
				mCurPassageIndex = pagerTestScore.getPassageIndex();
				mCurQuestionIndex = pagerTestScore.getQuestionIndex();
				mLogHelper.loge("SimulationStudyHomeManager", "actionbarIndex" + actionbarIndex+",mCurQuestionIndex"+mCurQuestionIndex+",mCurPassageIndex"+mCurPassageIndex);
				//如果表示不为首次测试，弹出dialog提示保存状态
				if(!(actionbarIndex == 0 && mCurPassageIndex == 0 && mCurQuestionIndex == 0)){
					// A saved position opens the resume prompt; the flag keeps the zoom animation
					// back until it is answered.
					mWhetherAnimation = true;
					isContinueAnswerDialog(actionbarIndex);
				}
				// Set so the prompt is not shown again until saveCurStudyState clears it.
				mApplication.setmIsPromptStudy(true);
			}else{
				mDbAdapter.updateTestOrOpenTime(mTpoName, studyTime, 3);
			}
		}else{
			//表示首次作答该试题，插入测试记录表中
			PagerTestScore pagerTestScore = new PagerTestScore();
			// First visit: a new row with only the name and a test or open time.
			pagerTestScore.setName(mTpoName);
			if(mStudyMode == Constants.TestOrMyCourseMode.TEST_MODE){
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
		// Hides the passage number at once; the dialog's buttons replay its animation.
		isAnimation = true;
		mCurPassageUpView.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(getString(R.string.is_continue_answer));
		// 设置Positive按钮资料
		builder.setPositiveButton(getString(R.string.restart),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// Restart clears answers, position and timers.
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
				// Continue jumps to the saved section, passage and question.
				continueAnswer(actionbarIndex);
				mWhetherAnimation = false;
				setingPageNumberAnimation();
				dialog.dismiss();
			}
		});
		
		// Cancelling leaves the saved position unused but still plays the animation.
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
		// The position is zeroed in the database and every answer card of the test is cleared.
		mDbAdapter.updateTestStatus(mTpoName, 0, 0, 0);
		mDbAdapter.updateAnswerCardAnswer(mTpoName, 0);
		// 倒计时从头开始：先停下当前的，再清空各部分的剩余时间
		cancleAndSaveCountDownTime();
		PrefHelper.resetCountDown(mTpoName, this);
		// Starts part 1 of the current section; for sections other than listening the part does
		// not change the timer.
		startCountDown(1);
		// Broadcast so other components can clear what they show.
		Intent intent=new Intent("cn.dalsalia.com.toefl.reset_answer");
		sendBroadcast(intent);
		mQuestionPager.setCurrentItem(0);
	}

	/**
	 * 继续作答
	 * @param actionbarIndex
	 */
	private void continueAnswer(int actionbarIndex) {
		// Flags are set first, so the rebuild uses the indices updatePagerTestTime read.
		mIsReciver = true;
		mIsChange = true;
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
		// Ticks every 1000 ms into mDownView and saves its time under mCountDownType.
		mCountDownUtils = new CountDownUtils2(mCountDownTime,1000,mDownView,this,mCountDownType);
		mCountDownUtils.start();
	}
	
	/**
	 * 取消并保存到sp倒计时
	 */
	private void cancleAndSaveCountDownTime() {
		// With no timer there is nothing to save; the reference is dropped, so a second call does
		// nothing.
		if(mCountDownUtils != null){
			mLogHelper.loge("SimulationStudyHomeManager", "cancleAndSaveCountDownTime");
			if(mCountDownInterface != null){
				mCountDownInterface.pauseCountDown();
			}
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
		// Default minutes per section: reading 60, listening 10 per part, speaking 20 and writing
		// 30.
		long countdownTime = 0;
		String countdownName = "";
		if(mCurStudyState == Constants.StudyState.STUDY_READING){
			countdownTime = 60;
			countdownName = "READING";
		}else if(mCurStudyState == Constants.StudyState.STUDY_LISTENING && countdownState == 1){
			countdownTime = 10;
			countdownName = "LISTENING"+countdownState;
		}else if(mCurStudyState == Constants.StudyState.STUDY_LISTENING && countdownState == 2){
			countdownTime = 10;
			countdownName = "LISTENING"+countdownState;
		}else if(mCurStudyState == Constants.StudyState.STUDY_SPEAKING){
			countdownTime = 20;
			countdownName = "SPEAKING";
		}else {
			countdownTime = 30;
			countdownName = "WRITING";
		}
		// The key is the test name plus the section, e.g. a test named "X" in listening part 2
		// gives "XLISTENING2".
		mCountDownType = mTpoName + countdownName; 
		long allCountdownTime = PrefHelper.getCountDown(mTpoName + countdownName, this);
		// A saved -1 means no time was stored, so the default applies, e.g. reading gives 60 × 60
		// × 1000 = 3 600 000 ms.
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
		// Index 3 and above is part 2. The flags make this idempotent within a part: passage 2 to
		// 3 switches once, and 3 to 4 does nothing.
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
		// Moves to the next question, then to the next passage, then to the next section.
		int nextQuestionIndex = mCurQuestionIndex+1;
		mLogHelper.loge("SimulationStudyHomeManager", "autoSkipNextQuestion"+nextQuestionIndex);
		if(nextQuestionIndex < mQuestionList.size()){
			mQuestionPager.setCurrentItem(nextQuestionIndex);
		}
		//当前passage题目已做完，切换passage
		if(nextQuestionIndex == mQuestionList.size()){
			mLogHelper.loge("SimulationStudyHomeManager", "autoSkipNextQuestion切换passage"+mCurPassageIndex+"----size---"+mPassageList.size());
			// After a passage's last question it is checked against the passage count.
			if(mCurPassageIndex < mPassageList.size()){
				//如果到最后一篇，自动跳转到下一学习状态
				if(mCurPassageIndex+1 == mPassageList.size()){
					if(mCurStudyState != Constants.StudyState.STUDY_WRITING){
						mLogHelper.loge("SimulationStudyHomeManager", "自动跳转到下一个学习状态");
						// Writing is the last section, so its final question stays put.
						mIsChange = true;
						mActionBar.setSelectedNavigationItem(mCurStudyState+1);
						mCurPassageIndex = 0;
						mCurQuestionIndex = 0;
					}
				}else{
					mLogHelper.loge("SimulationStudyHomeManager", "自动跳转到下篇文章"+(mCurPassageIndex+1));
					// mIsChange false lets the passage pager's selection rebuild the questions.
					mIsChange = false;
					mPassagePager.setCurrentItem(mCurPassageIndex+1);
				}
			}
		}
	}

	/**
	 * 点击分享和收藏
	 * @param v
	 * @return
	 */
	private boolean motionEventUp(View v) {
		// Returns whether the view was one of the portrait bar's buttons; each action is posted to
		// mUIHandler instead of running inside the touch event.
		boolean mIsClick = true;
		if(v.getId() == R.id.video_discuss_share_rl) {
			mVideoDiscussshare.setImageResource(R.drawable.video_share_bottom);
			// An empty user id means nobody is logged in.
			if(!"".equals(PrefHelper.getUserId(this))) {
				if(CommonUtils.isNetworkConnection(this)) {
					mUIHandler.sendEmptyMessageDelayed(SHARE_NOTICE, 0);//分享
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
					mUIHandler.sendEmptyMessageDelayed(COLLECTION_NOTICE, 0);//收藏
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
				mUIHandler.sendEmptyMessageDelayed(COMMENT_SUBMIT, 200);//评论
			}else{
				Toast.makeText(this, R.string.network_not_user, Toast.LENGTH_LONG).show();
			}
		}else if(v.getId() == R.id.video_discuss_download_rl
				||v.getId() == R.id.video_discuss_download_bottom){
			// A download needs a login and a video not yet downloaded.
			if(!mIsDowined && !"".equals(PrefHelper.getUserId(this))){
				mVspaceDown.setImageResource(R.drawable.video_download_bottom);
				if(CommonUtils.isNetworkConnection(this)) {
					mUIHandler.sendEmptyMessageDelayed(DOWNING_NOTICE, 0);//下载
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
			mIsClick = false;
		}
		return mIsClick;
	}

	private void showLoginToast() {
		Toast.makeText(this, R.string.you_login_no, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down and up within 400 ms toggles the control bar and starts the auto-hide timer.
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			mTouchTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP && (System.currentTimeMillis() - mTouchTime) <400) {
			updateControlBar(!mBarShow);
			endGesture();
		}
		return true;
	}

	/**
	 * Shrinks the passage by the scroll distance and gives the question the rest, keeping the
	 * passage minimum. With area 1000, minimum 100, passage 500 and mScrolly 50, the passage
	 * becomes 450 and the question 550.
	 */
	private void passageUpMove(float mScrolly) {
		mControlButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drag_button_default_selector));
		mPassageParams.height = mPassageParams.height +(int)-(mScrolly);
		mQuestionParams.height = mAnswerLayoutHeight - mPassageParams.height;
		// Past the limit, the question pane is capped and the button shows the up image.
		if(mQuestionParams.height >mAnswerLayoutHeight - mPassagetMinHeight){
			mQuestionParams.height = mAnswerLayoutHeight - mPassagetMinHeight;
			mControlButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drag_button_up));
		}
		if (mPassageParams.height < mPassagetMinHeight) {
			mPassageParams.height = mPassagetMinHeight;
		}
		mPassageHeight = mPassageParams.height;
		mQuestionHeight = mQuestionParams.height;
		mLogHelper.loge("SimulationStudyHomeManager","question=="+mQuestionParams.height+" ###passage==="+mPassageParams.height+" ###height"+mAnswerLayoutHeight+"#### mPassagetMinHeight"+mPassagetMinHeight);
        // The layout is applied only while the passage height lies between the button height and
        // the area.
        if(mPassageParams.height>=mControlButtonHeight && mPassageParams.height<=mAnswerLayoutHeight){
            mPassageLayout.setLayoutParams(mPassageParams);
            mQuestionLayout.setLayoutParams(mQuestionParams);
            mConPassageheight = mPassageLayout.getLayoutParams().height;
            mQuestionLayout.getLayoutParams().height = mAnswerLayoutHeight-mConPassageheight;
        }
	}



	/**
	 * Mirror of passageUpMove: mScrolly is negative, so the passage grows, e.g. 500 with -50 gives
	 * 550 and a 450 px question pane; the question never goes below 0.
	 */
	private void passageDownMove(float mScrolly) {
		mControlButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drag_button_default_selector));
		mPassageParams.height = mPassageParams.height +(int)-(mScrolly);
		mQuestionParams.height = mAnswerLayoutHeight - mPassageParams.height;
		// A question pane below 0 is set to 0 and the button shows the down image.
		if(mQuestionParams.height <0){
			mQuestionParams.height = 0;
			mControlButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drag_button));
		}
		if (mPassageParams.height > mAnswerLayoutHeight) {
			mPassageParams.height = mAnswerLayoutHeight;
		}
		mQuestionHeight = mQuestionParams.height;
		mPassageHeight = mPassageParams.height;
		if(mPassageParams.height>0 && mPassageParams.height<=mAnswerLayoutHeight && mQuestionParams.height >= 0){
            mConPassageheight = mPassageLayout.getLayoutParams().height;
            mPassageLayout.setLayoutParams(mPassageParams);
            mQuestionLayout.setLayoutParams(mQuestionParams);
            mQuestionLayout.getLayoutParams().height = mAnswerLayoutHeight-mConPassageheight;
		}
	}

    /**
     * Second step of opening: the flag set here blocks a second open, and SHOW_VIDEO_LAYOUT2
     * follows 200 ms later.
     */
    private void hideActionBar(){
        if(!mIsShowVideo){
            mActionBar.hide();
            mIsShowVideo = true;
            mUIHandler.sendEmptyMessageDelayed(SHOW_VIDEO_LAYOUT2, 200);
        }
    }

    private void showVideoOrNoBuyLayoutHandler(){
        mLogHelper.loge("SimulationStudyHomeManager","showVideoOrNoBuyLayoutHandler");
        // Cleared so onConfigurationChanged lays out the video again on rotation.
        mApplication.setmIsShowSelect(false);
        if (!CommonUtils.isNetworkConnection(this)) {
            Toast.makeText(this,R.string.network_not_user, Toast.LENGTH_LONG).show();
        }
        // The literal 2 is compared; otherwise the countdown is saved and slid away.
        if(mStudyMode==2){
            mCountDownLayout.setVisibility(View.INVISIBLE);
            mWhetherAnimation = false;
        }else{
            cancleAndSaveCountDownTime();
            showCountdownQuitAnimation(mCountDownLayout);
        }
        // Loads the video directory and comments; offline, the empty-comments cover is shown.
        if(CommonUtils.isNetworkConnection(this)){
            getCategoryDataAndComment();
        }else{
            mNoComment.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        }

        // mDownloadJobs is filled by getCategoryDataAndComment just above; the first job's status
        // stands for the whole course.
        int status = mDownloadJobs.get(0).getmDownEntry().getVideoEntity().getStatus();
        mBuyState = status;

        mLogHelper.loge("SimulationStudyHomeManager", "mBuyState" + status);
        if (status == 1) {
            playCurVideo();
            mVideoVPlay.setImageResource(R.drawable.pause_btn_style);
        }else {
            mLogHelper.loge("SimulationStudyHomeManager", "mNoBuyLayout.setVisibility(View.VISIBLE)");
            mNoBuyLayout.setVisibility(View.VISIBLE);
            showLayoutAnimation(mNoBuyLayout);
        }
        // Swiping is locked, so the question cannot change under the video.
        setViewPagerCanSliding(false,true);
        mExplainLayout.setVisibility(View.VISIBLE);
        mExplainView.setVisibility(View.VISIBLE);
        // The answer area collapses to a full passage once the explanation bar has taken its
        // space.
        mUIHandler.sendEmptyMessageDelayed(HIDE_ANSWER_LAYOUT,10);
    }

    private void hideAnswerLayout(){
        mLogHelper.loge("SimulationStudyHomeManager","hideAnswerLayout");
        // Two 50 ms delays let the video and explanation bars lay out before the answer height is
        // read.
        mExplainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLogHelper.loge("SimulationStudyHomeManager","mVideoLayout"+mVideoLayout.getHeight());
                mLogHelper.loge("SimulationStudyHomeManager","mExplainLayout"+mExplainLayout.getHeight());
                mLogHelper.loge("SimulationStudyHomeManager","mAnswerLayout"+mAnswerLayout.getHeight());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAnswerLayoutHeight = mAnswerLayout.getHeight();
                        mLogHelper.loge("SimulationStudyHomeManager","mVideoLayoutHeight视频播放"+mAnswerLayoutHeight);
                        mPassageHeight = mAnswerLayoutHeight;
                        mQuestionHeight = 0;
                        initStudyWidgetParams(mAnswerLayoutHeight,0,R.drawable.drag_button);
                    }
                },50);
            }
        },50);
    }

    /**
     * First step of opening. Both comment-view flags are reset; product and network are checked,
     * then the video name is resolved and the ActionBar is hidden 200 ms later.
     */
    public void showVideoOrNoBuyLayout(int type,int comment){
        mstudy1 = false;
        mstudy2 = false;
        if(mProductId == null || "".equals(mProductId) || "0".equals(mProductId)){
            if(!mIsShowToast){
                mIsShowToast = true;
                Toast.makeText(mApplication,R.string.no_video,Toast.LENGTH_SHORT).show();
            }
        }else if(!CommonUtils.isNetworkConnection(this)){
            if(!mIsShowToast){
                mIsShowToast = true;
                Toast.makeText(this,R.string.network_not_user, Toast.LENGTH_LONG).show();
            }
        }else if(!mIsShowVideo){
            getCurQusetionVideoName(type,comment);
            mUIHandler.sendEmptyMessageDelayed(HIDE_ACTIONBAR,200);
        }
    }

    private void getCategoryDataAndComment(){
        // The characters from index 3 on must form a number, e.g. "TPO12" gives 12; anything else
        // throws NumberFormatException.
        mTpoCourseId = Integer.parseInt(mTpoName.subSequence(3,mTpoName.length()).toString());
        CourseDirectoryAllData directoryAllData = mDownloadManager.getDirectoryData(mTpoCourseId);
        // A stored directory is reused so download states carry over; otherwise one is built and
        // stored.
        if(directoryAllData!=null){
            mDownloadJobs = directoryAllData.getDownloadJobs();
            getVideoIdLocal();
        }else{
            calculateAndSettingValue();
        }
    }

	private void initAll() {
       // The first load binds views and sets the ActionBar; a login return only shows the study
       // layout and reopens the panel if now logged in.
       if(!mIsLoginBack){
    	   getIncludeLayout();
           initActionBar();
       }else{
           mSwitchWaiting.setVisibility(View.GONE);
           mStudyLayout.setVisibility(View.VISIBLE);
    	   if(!"".equals(PrefHelper.getUserId(this))){
    		   initActionBar();
               closeVideoOrNoBuyLayout();
    	   }else{
    		   mIsLoginBack = false;
    	   }
       }
	}
	
	private void handleVideoBuyState(String resultString){
       JSONObject json = (JSONObject) JSON.parse(resultString);
        // Any response containing "error" is treated as an error; either way the screen goes on to
        // initAll.
        if (resultString.contains("error")) {
           String text = json.getJSONObject("error").getString("text");
               mLogHelper.logd("SimulationStudyHomeManager", "errorString text" + text);
           } else {
               CourseDetailInfoEntity detailInfoEntity = JSON.parseObject(resultString,
                       CourseDetailInfoEntity.class);
               mImageUrl = detailInfoEntity.getCover_image_url();
               mApplication.setDetailInfoEntity(detailInfoEntity);
           }
           initAll();
	}
	
	/**
	 * 获取课程购买状态
	 */
	private void getVideoBuyState(){
		mStudyLayout.setVisibility(View.GONE);
		mSwitchWaiting.setVisibility(View.VISIBLE);
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),this,true);
        RequestParams params = new RequestParams();
        params.put("test_paper_name",mTpoName);
        params.put("user_id",PrefHelper.getUserId(this));
        // A failure also goes on to initAll, without a detail entity.
        DalsaLiaEduProjectClient.post("courses/get_course_detail_with_test_paper_name",params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
               String resultString = new String(response);
                mLogHelper.logd("SimulationStudyHomeManager", "resultString " + resultString);
               handleVideoBuyState(resultString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				mLogHelper.loge("SimulationStudyHomeManager", "onFailure ");
                initAll();
			}
		});
	}
	
	private void getDataFailure(){
		mSwitchWaiting.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		LinearLayout againButton = (LinearLayout)mErrorView.findViewById(R.id.load_timeout_ll);
		// Retry hides the error view and starts loading again.
		againButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mSwitchWaiting.setVisibility(View.VISIBLE);
				mErrorView.setVisibility(View.GONE);
				getCourseDetailInfo();
			}
		});
	}
	
	/**
	 *  获取课程详情
	 */
	private void getCourseDetailInfo(){
		mStudyLayout.setVisibility(View.GONE);
		mSwitchWaiting.setVisibility(View.VISIBLE);
		String url = null;
		// Online: mode 1 uses class, product and user; other modes use product and user, with "0"
		// for no user. A failure, or being offline, falls back to the decrypted cache, and with no
		// cache shows the error view.
		if(CommonUtils.isNetworkConnection(this)){
            AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),this,false);
            String userId = PrefHelper.getUserId(this);
            if("".equals(userId)){
                userId = "0";
            }
            // Literal 1 is compared here, with product "0" when none was given.
            if(mStudyMode==1){
                if(mProductId==null || "".equals(mProductId)){
                    mProductId = "0";
                }
                url = "http://api.courses.example/api/testpaper/info/" + mClassId + "/" + mProductId + "/" + userId + ".json";
            }else{
                url = "http://api.courses.example/api/class/detailbyproductid/" + mProductId + "/" + userId + ".json";
            }
            mLogHelper.loge("SimulationStudyHomeManager", "url" + url);
            DalsaLiaEduProjectClient.postParams(url,new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String resultString = new String(response);
                    handleCourseInfo(resultString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    mLogHelper.loge("SimulationStudyHomeManager", "获取数据出错" + statusCode);
                    if (FileUtils.fileExists(cacheFilePath)) {
                        String dataString = FileUtils.getDsecrypt(cacheFilePath);
                        handleCourseInfo(dataString);
                    } else {
                        getDataFailure();
                    }

                }
            });
        }else if (FileUtils.fileExists(cacheFilePath)) {
            String dataString = FileUtils.getDsecrypt(cacheFilePath);
            handleCourseInfo(dataString);
        }else{
            getDataFailure();
        }
	}

    private void handleCourseInfo(String resultString){
        JSONObject jsonObjextg = (JSONObject) JSON.parse(resultString);
        String status = (String) jsonObjextg.get("errorCode");
        // Only errorCode "0" is accepted; that response text is cached encrypted for offline use.
        if ("0".equals(status)) {
            FileUtils.saveEncryptFile(resultString, cacheFilePath,cacheRootPath);
            mClassMain = JSON.parseObject(jsonObjextg.getString("msgBody"), ClassMain.class);
            components = mClassMain.getComponentList();
            if (components != null) {
                // Answer cards are built in the background while the purchase state is fetched.
                setDataCache(components);
                mStudyState = new String[mClassMain.getComponentList().size()];
                for (int i = 0; i < components.size(); i++) {
                    mStudyState[i] = components.get(i).getComponentname();
                }
                getVideoBuyState();
                mApplication.getCacheDataFromService(components,mTpoName);
            } else {
                mLogHelper.loge("SimulationStudyHomeManager", "组件为空");
            }
        } else {
            mLogHelper.loge("SimulationStudyHomeManager", "失败");
            getDataFailure();
        }
    }

    /**
     * 生成所有组件下各题的答题卡并存入数据库(已存在则跳过)
     */
    public void setDataCache(final List<ClassComponent> components){
        // Skipped when cards exist. Otherwise a thread walks every component, passage and
        // question, builds one card each, and inserts them in one call.
        final boolean isSave = mDbAdapter.isSaveAnswerCard(mTpoName);
        if(isSave){
            mLogHelper.loge("SimulationStudyHomeManager","答题卡已经存在");
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mLogHelper.loge("SimulationStudyHomeManager", "开始缓冲答题卡" + System.currentTimeMillis());
                    List<PagerAnswerCard> answerCards = new ArrayList<PagerAnswerCard>();
                    // 遍历所有组件
                    for (ClassComponent component : components) {
                        // 获取该组件下的所有篇章
                        List<ClassPager> pagers = component.getTestPassageList();
                        // Restarts per component, so card numbers count within a section: the
                        // first question of the second reading passage follows the last one of the
                        // first.
                        index = 0;
                        // 遍历每一篇
                        for (ClassPager classPager : pagers) {
                            // 获取该篇下的所有题
                            List<ClassQuestion> questions = classPager.getTestQuestionList();
                            // 遍历每一道题
                            for (ClassQuestion question : questions) {
                                PagerAnswerCard answerCard = setAnswerCard(component, classPager, question);
                                answerCards.add(answerCard);
                            }
                        }
                    }
                    mDbAdapter.insertPagerAnswerCard(answerCards);
                    mLogHelper.loge("SimulationStudyHomeManager", "完成缓冲答题卡" + System.currentTimeMillis()+"answerCards"+answerCards.size());
                }
            }).start();
        }


    }

	
	/*
	 * 初始化答题卡信息
	 */
	private PagerAnswerCard setAnswerCard(ClassComponent component,ClassPager classPager,ClassQuestion question) {
		// index is shared with setDataCache's loop; each card's number is 1-based within its
		// component.
		index++;
		PagerAnswerCard answerCard = new PagerAnswerCard();
		answerCard.setTpoName(mTpoName);
		answerCard.setStudyState(component.getComponentname());
		if(question!=null){
			answerCard.setPassageId(classPager
					.getPassageid());
			answerCard.setQuestionId(question.getQuestionid());
			// Writing questions are numbered by their number field, others by qindex.
			if(component.getComponentname().equals("WRITING")){
				answerCard.setQuestionIndex(question.getNumber());
			}else{
				answerCard.setQuestionIndex(question.getQindex());
			}
			answerCard.setPassageIndex(Integer.parseInt(classPager.getSort()));
			answerCard.setTypeString(question.getPatternName());
			// Each question is expected to have at least one video; its duration text goes into
			// temp.
			answerCard.setTemp(((ClassVideo) question.getVideoList().get(0))
					.getTimelengthstr());
			answerCard.setRightAnswer(question.getAnswer());
		}else{
			answerCard.setPassageId(classPager
					.getPassageid());
			answerCard.setPassageIndex(Integer.parseInt(classPager.getSort()));
		}
		// New cards start with no answer, not committed, and zero times.
		answerCard.setAnswer("");
		answerCard.setCommitFlag(0);
		answerCard.setCommitTime(0);
		answerCard.setAnswerState(2);
		answerCard.setIndex(index);
		answerCard.setAnswerTime(0);
		return answerCard;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.count_down_layout:
			clickCountDown();
			break;
		case R.id.video_nobuy_close:
		case R.id.video_close:
		case R.id.no_video_close:
			isPlayAccomplish = true;
			closeVideoOrNoBuyLayout();
			break;
		case  R.id.video_nobuy_btn:
			buyCurCourse();
			break;
		case R.id.video_discuss_edittext:
			// The comment box gets a fixed 260 px height when tapped.
			mDiscussLayoutContain.getLayoutParams().height = 260;
			mVideoDiscussWrite.getLayoutParams().height = 260;
			break;
		case R.id.video_discuss_back_rl:
			finish();
			break;
		case R.id.video_discuss_download_rl:
		case R.id.video_down:
			downloadVideoToLocal();
			break;
		case R.id.video_discuss_share_rl:
		case R.id.share_btn:
			shareVideo();
			break;
		case R.id.back_rl:
			isPlayAccomplish = true;
			closeVideoOrNoBuyLayout();
			break;
		case R.id.collect_btn:
			sendCollectData(true, !mIsFavorite, mVideoId);
			break;
		case R.id.video_popup_directory:
			directoryClickEvent();
			break;
		case R.id.video_definition:
			// mVideoPath itself is rewritten from temp to mp4; the picker opens only when that
			// file does not exist and no picker is showing.
			mVideoPath = FileUtils.replaceLast(mVideoPath, "temp", "mp4");
			if (!isLocalHaveFile(mVideoPath)) {
				if (mPopupWindow == null || !mPopupWindow.isShowing()) {
					showDefinitionDialog();
				}
			}
			break;
		case R.id.last_btn_landscape:
			isPlayAccomplish = true;
			preOrNextVideoPlay(true);
			break;
		case R.id.play_btn_landscape:
			playPauseButtonSeting(mPlayBtn);
			break;
		case R.id.next_btn_landscape:
			isPlayAccomplish = true;
			preOrNextVideoPlay(false);
			break;
		case R.id.discuss_btn:
			// Portrait is forced, and the sensor hands orientation back once the device is
			// upright.
			mLandByVertical = true;
			registerDirectionSensor();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.vertical_btn:
			mLandByVertical = true;
			registerDirectionSensor();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.play_btn_vertical:
			playPauseButtonSeting(mVideoVPlay);
			break;
		case R.id.landscape_btn_vertical:
			mVerticalByLand = true;
			registerDirectionSensor();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			break;
		}
	}

	/**
	 *  暂停倒计时并提示是否继续答题
	 */
	private void clickCountDown() {
		// Tapping the timer pauses it; continuing marks it stopped, so reStartCountDown resumes
		// from the saved time.
		cancleAndSaveCountDownTime();
		showCountdownQuitAnimation(mCountDownLayout);
		final AlertDialog dialog = new AlertDialog.Builder(SimulationStudyHomeManager.this)
				.setTitle(getString(R.string.ispaused))
				.setMessage(getString(R.string.count_down_pormpt))
				.setPositiveButton(getString(R.string.continue_answer),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								mIsStop = true;
								showCountdownAccessAnimation(mCountDownLayout);
								reStartCountDown();
							}
						}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void playPauseButtonSeting(ImageButton button) {
		// The button shows the action a tap will do next.
		if (mVideoView.isPlaying()) {
			button.setImageResource(R.drawable.play_btn_style);
			mVideoView.pause();
		} else {
			button.setImageResource(R.drawable.pause_btn_style);
			mVideoView.resume();
		}
	}
	
	private void switchTopicAndDiscuss(boolean isTopic) {
		if (isTopic) {
			mAnswerLayout.setVisibility(View.VISIBLE);
			mDiscussLayout.setVisibility(View.GONE);
		} else {
			mAnswerLayout.setVisibility(View.GONE);
			mDiscussLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void closeVideoOrNoBuyLayout() {
		// Starts the close chain: unlock the pagers, return to portrait, select the topic tab,
		// stop the sensor, and post START_ACTIONBAR 200 ms later.
		setViewPagerCanSliding(true, false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Set so START_ACTIONBAR's reStartCountDown restarts the countdown.
		mIsStop = true;
		mTopicView.setChecked(true);
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			isVerticalOrLand = false;
		}
		mUIHandler.sendEmptyMessageDelayed(START_ACTIONBAR, 200);
	}
	
	private void showToast() {
		Toast.makeText(this, R.string.bug_video, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mLogHelper.loge("SimulationStudyHomeManager", "onConfigurationChanged");
		// mIsShowSelect is set when actionBarMenuClick opened another screen; a rotation then is
		// consumed and the layout left alone.
		if (!mApplication.ismIsShowSelect()) {
			// 隐藏视频控制界面
			mBarShow = true;
			hideTheLayout();
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				switchVerticalScreenLayout();
				isVerticalOrLand = false;
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				switchLandscapeLayout();
				isVerticalOrLand = true;
			}
		} else {
			mApplication.setmIsShowSelect(false);
		}

	}

	/**
	 * 切换到横屏状态下的界面
	 */
	private void switchLandscapeLayout() {
		mActionBar.hide();
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mExplainLayout.setVisibility(View.GONE);
		mExplainView.setVisibility(View.GONE);
		mStudyLayout.setVisibility(View.GONE);
		mCloseVBtn.setVisibility(View.GONE);
		if (mVideoView.isPlaying()) {
			mPlayBtn.setImageResource(R.drawable.pause_btn_style);
		} else {
			mPlayBtn.setImageResource(R.drawable.play_btn_style);
		}
		// Width and height from onCreate are swapped when they were measured in portrait, with a
		// few pixels added.
		if (mWidth > mHeight) {
			mVideoLayout.getLayoutParams().height = mHeight + 15;
			mVideoLayout.getLayoutParams().width = mWidth + 15;
		} else {
			mVideoLayout.getLayoutParams().height = mWidth + 17;
			mVideoLayout.getLayoutParams().width = mHeight + 20;
		}
	}

	/**
	 * 切换到竖屏状态下的界面
	 *
	 */
	private void switchVerticalScreenLayout() {
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mVideoLayout.getLayoutParams().height = (int) (mWidth / 1.78);
		mVideoLayout.getLayoutParams().width = mWidth;
		if (mIsShowVideo) {
			mActionBar.hide();
		}
		mCloseVBtn.setVisibility(View.VISIBLE);
		if (isPlayError){
			mExplainLayout.setVisibility(View.GONE);
			mExplainView.setVisibility(View.GONE);
			isPlayError = false;
		}else{
			mExplainLayout.setVisibility(View.VISIBLE);
			mExplainView.setVisibility(View.VISIBLE);
		}
	    // The study layout returns after 300 ms behind the waiting cover.
	    mSwitchWaiting.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mStudyLayout.setVisibility(View.VISIBLE);
				mSwitchWaiting.setVisibility(View.GONE);
				if(mVideoView.isPlaying()){
					mVideoVPlay.setImageResource(R.drawable.pause_btn_style);
				}else{
					mVideoVPlay.setImageResource(R.drawable.play_btn_style);
				}
			}
		}, 300);
	}

	// 视频加载完成事件
	@Override
	public void onPrepared() {
		mLogHelper.loge("SimulationStudyHomeManager", "onPrepared");
		// A successful prepare ends the error streak and re-arms the end-of-play re-encode.
		mErrorCount = 0;
		mIsComplete = true;
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
		mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
	}

	@Override
	public void onCompletion() {
		mLogHelper.loge("SimulationStudyHomeManager", "onCompletion");
		// isPlayAccomplish is set by close, previous and next, so message 11 is posted only when
		// the video actually played to its end. It is read before the waiting thread is released,
		// which clears it for the next video.
		if (!isPlayAccomplish) {
			mUIHandler.sendEmptyMessage(VIDEO_PLAY_COMPLETE);
		}
		synchronized (SYNC_Playing) {
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			SYNC_Playing.notify();
		}
		// The position updater stops with the video.
		mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);

		// Only a full play with no switch since onPrepared, and no running download, re-encodes
		// the local file.
		if (mIsComplete) {
			mLogHelper.loge("SimulationStudyHomeManager", "isComplete");
			if(!mIsDowning){
				switchVideoEncode(mVideoPath);
			}
		}
	}

	@Override
	public boolean onError(int what, int extra) {
		mLogHelper.loge("SimulationStudyHomeManager", "onError");
		mErrorCount++;
		// Up to two retries while the panel shows: the state is set idle without notify, so
		// EventHandler starts at once.
		if (mErrorCount < 3 && mIsShowVideo) {
			mLogHelper.loge("SimulationStudyHomeManager", "重新加载。。。");
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			mEventHandler.sendEmptyMessage(EVENT_PLAY);
		} else {
			mLogHelper.loge("SimulationStudyHomeManager", "视频界面关闭onError");
			// Giving up releases any waiting start and shows the error dialog if the panel is
			// still up.
			synchronized (SYNC_Playing) {
				mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
				SYNC_Playing.notify();
			}
			if (mIsShowVideo) {
				mUIHandler.sendEmptyMessage(PLAY_ERROR);
			}
			mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		}
		// Returning true marks the error handled.
		return true;
	}

	@Override
	public void onPlayingBufferCache(int percent) {
	}

	@Override
	public boolean onInfo(int what, int extra) {
		return false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int senSorType = event.sensor.getType();
		float[] values = event.values;
		// x is the sideways acceleration in m/s²: near 0 when upright and near 9.8 when the device
		// lies on its side.
		float x = values[0];
		if (senSorType == Sensor.TYPE_ACCELEROMETER) {
			if (Math.abs(x) < 1.0 && mLandByVertical) {
				mLandByVertical = false;
				mSensorManager.unregisterListener(this);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else if (Math.abs(x) > 9.0 && mVerticalByLand) {
				mVerticalByLand = false;
				mSensorManager.unregisterListener(this);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull down clears the list and reloads page 1, closing the spinner after 1.5 s. Pull up
		// asks for the next page, or shows "no more" if the total was under 10.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			if (mReviewInformations != null) {
				mReviewInformations.clear();
			}
			mCurrenPage = 1;
			getAssessListData(mVideoId, mCurrenPage, 10,true);
			mUIHandler.sendEmptyMessageDelayed(THE_DROPDOWN_REFRESH_LOADING, 1500);
		} else {
			mCurrenPage++;
			if (isgaindata) {
				mUIHandler.sendEmptyMessageDelayed(REVIEW_ALL_THE_DATA_HAVE_BEEN_LOADED, 1500);
			}else{
			    getAssessListData(mVideoId, mCurrenPage, 10,false);
			}
		}
	}
	
	
	private void buyCurCourse() {
		// Without a login the user goes to the login screen; mIsLoginBack drives the return in
		// onResume.
		if ("".equals(PrefHelper.getUserId(this))) {
			mIsLoginBack = true;
			showLoginToast();
			Intent loginIntent = new Intent(this, PersonalCenterLoginActivity.class);
			startActivity(loginIntent);
		} else {
			if (CommonUtils.isNetworkConnection(this)) {
				getCourseDetailFromNetWork();
			} else {
				Toast.makeText(this,R.string.network_not_user, Toast.LENGTH_LONG).show();
			}
		}
	}

	private void getCourseDetailFromNetWork() {
		AddRequestHeader
				.addHeader(DalsaLiaEduProjectClient.getClient(), this, true);
		// "0" stands for no user in the path.
		String id = "0";
		if (!PrefHelper.getUserId(mApplication).equals("")) {
			id = PrefHelper.getUserId(mApplication);
		}

		String path = "http://api.coursehost.example/api/course/info/" + mProductId + "/"
				+ id + ".json";

		DalsaLiaEduProjectClient.postParams(path,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {

						String resultString = new String(response);
						JSONObject parseObject = (JSONObject) JSON
								.parse(resultString);
						// Any errorCode other than "0" closes the panel with a failure toast.
						if (!((String) parseObject.get("errorCode"))
								.equals("0")) {
							Toast.makeText(mApplication,
									R.string.paid_failed_to_remind,
									Toast.LENGTH_LONG).show();
							isPlayAccomplish = true;
							closeVideoOrNoBuyLayout();
						} else {
							String result = parseObject.getString("msgBody");
							mDetailInfoEntity = JSON.parseObject(result,
									NewCourseDetailInfoEntity.class);
							// Set before the purchase UI, so onResume knows to check ownership
							// again.
							mIsBugBack = true;
							BuyCourseUtils courseUtils = new BuyCourseUtils(
									SimulationStudyHomeManager.this,
									mDetailInfoEntity, true);
							courseUtils.buyCouser();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						Toast.makeText(mApplication,
								R.string.paid_failed_to_remind,
								Toast.LENGTH_LONG).show();
						isPlayAccomplish = true;
						closeVideoOrNoBuyLayout();
					}

				});

	}
	
	private void myOneKeyShares(String imagePath) {
		// Shares the video at mCurPlayVideo with the picture at imagePath.
		DownloadJob downloadJob = mDownloadJobs.get(mCurPlayVideo);
		ClassVideo videoEntity = downloadJob.getmDownEntry().getVideoEntity();
		mOks = new OnekeyShare();
		mOks.setTitle(getString(R.string.share));
		mOks.setTitleUrl("http://www.coursehost.example");
		mOks.setText(getString(R.string.share_video_content)
				+ "\r\n"+getString(R.string.share_content_name)+" " +
				videoEntity.getName() + " - " + videoEntity.getText()+" EXCEPT: ");
		mOks.setImagePath(imagePath);
		mOks.setUrl("http://www.coursehost.example");
		mOks.setComment(getString(R.string.share));
		mOks.setSite("site");
		mOks.disableSSOWhenAuthorize();
		mOks.setSiteUrl("http://www.coursehost.example");
		mOks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable arg2) {
				mUIHandler.sendEmptyMessage(SHARE_THE_FAILURE);
				mOksShow = false;
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> arg2) {
				mUIHandler.sendEmptyMessage(SHARE_SUCCESS);
				mOksShow = false;
			}

			@Override
			public void onCancel(Platform platform, int action) {
				mUIHandler.sendEmptyMessage(SHARE_TO_CANCEL);
				mOksShow = false;
			}
		});
		// Set so reStartCountDown skips one restart after sharing.
		mOksShow = true;
		 mOks.show(this);
	}
	
	private void directoryClickEvent() {
		// Opening cancels the pending auto-hide so the list stays; closing arms it again.
		if (!mIsShow) {
			mDirectoryView.setVisibility(View.VISIBLE);
			questionsAdapter.setCurPlayIndex(mCurPlayVideo);
			mDirectoryView.setSelection(mCurPlayVideo);
			questionsAdapter.notifyDataSetChanged();
			disHandler.removeMessages(1);
			mIsShow = true;
		} else {
			mDirectoryView.setVisibility(View.GONE);
			mIsShow = false;
			endGesture();
		}
	}
	
	private void commentsToShare() {
		if(CommonUtils.isNetworkConnection(this)){
		    String assess = mVideoDiscussWrite.getText().toString().trim();
		    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(mCommit.getWindowToken(),0);
		    mVideoDiscussWrite.setText("");
		    // Text that is only whitespace counts as empty.
		    if (assess.equals("")) {
			   Toast.makeText(this, getString(R.string.comment_cannot_be_empty), Toast.LENGTH_SHORT)
					.show();
		    } else {
    			DownloadJob downloadJob = mDownloadJobs.get(mCurPlayVideo);
    			ClassVideo videoEntity = downloadJob.getmDownEntry().getVideoEntity();
    			// Each ticked platform gets a silent share of the comment, then the comment is
    			// posted.
    			if (isSinaShare) {
    				shareComment(assess, videoEntity,SinaWeibo.NAME);
    			}
    			if (isQqShare) {
    				shareComment(assess, videoEntity,TencentWeibo.NAME);
    			}
    			getCommentCommitData(mVideoId, assess,videoEntity.getText(),PrefHelper.getUserId(SimulationStudyHomeManager.this));
		    }
		}else{
			Toast.makeText(this, R.string.network_not_user, Toast.LENGTH_LONG).show();
		}
	}
	
	private void shareComment(String assess,ClassVideo videoEntity,String name) {
		mOks = new OnekeyShare();
		mOks.setNotification(R.drawable.ic_launcher,"Gtpass");
		mOks.setPlatform(name);
		mOks.disableSSOWhenAuthorize();
		mOks.setText(getString(R.string.share_video_content)
				+ "\r\n"+getString(R.string.share_content_name)+" " +
				videoEntity.getName() + " - " + videoEntity.getText()+" EXCEPT: "+" "+assess);
		// Silent sharing posts directly, without the editing sheet.
		mOks.setSilent(true);
		mOks.show(this);
	}

    /**
     *  API请求获取图片
     */
    private void accessToSharePhotos() {
        try {
            DalsaLiaEduProjectClient.getClient().post(mShareUrl,new BinaryHttpResponseHandler()  {

                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    // The decoded bytes become a thumbnail file; START_SHARE opens the sheet from
                    // mUIHandler.
                    mbitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                    mFilePath = CommonUtils.createNewVideoThumbnail(mbitmap, SimulationStudyHomeManager.this, mVideoName);
                    mUIHandler.sendEmptyMessage(START_SHARE);
                }

                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    Toast.makeText(SimulationStudyHomeManager.this, "获取图片失败，请重试", Toast.LENGTH_SHORT).show();
                }

            });


        } catch (IllegalArgumentException e) {
            Toast.makeText(SimulationStudyHomeManager.this, "获取图片失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 从本地视频获取截图
     */
    private void eFileAccessToSharePhotos(){
        Uri urls = Uri.parse(mVideoSource);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            retriever.setDataSource(SimulationStudyHomeManager.this, urls);
            // getFrameAtTime takes microseconds, so the ms position is multiplied by 1000, e.g. 12
            // 000 ms gives 12 000 000 µs, taking the nearest key frame.
            bitmap = retriever.getFrameAtTime(mVideoView.getCurrentPosition()*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mFilePath = CommonUtils.createNewVideoThumbnail(bitmap, SimulationStudyHomeManager.this, mVideoName);
        mUIHandler.sendEmptyMessage(START_SHARE);
    }

    private void shareVideo() {
        // Taps within 1 s of each other are ignored.
        if(!CommonUtils.isFastDoubleClick(1000)){
            // mIsComplete is cleared and the position kept, so the share does not trigger
            // re-encoding and the next start resumes at mLastPos.
            mIsComplete = false;
            mLastPos = mVideoView.getCurrentPosition();
            String SavePath = CommonUtils.getSDPath() + "/Android/data/"+ getPackageName()+"/"+"printscreen";
            String filepath= SavePath +"/"+mVideoName+".png";

            File file=new File(filepath);
            // A saved screenshot is reused; otherwise a local file gives a frame, and otherwise
            // the remote image is fetched.
            if(file.exists()){
                mFilePath = filepath;
                mUIHandler.sendEmptyMessage(START_SHARE);
            }else{
                if(isLocalHaveFile(mVideoPath)){
                    eFileAccessToSharePhotos();
                }else{
                    Toast.makeText(this,getString(R.string.load_picture_later_on),Toast.LENGTH_SHORT).show();
                    accessToSharePhotos();
                }
            }
        }
    }

    /**
     * 清晰度弹出框
     */
    private void showDefinitionDialog(){
        View buttonLayout =  LayoutInflater.from(this).inflate(R.layout.video_definition, null);
        //流畅
        TextView mPdTv = (TextView)buttonLayout.findViewById(R.id.video_pdtv);
        //高清
        TextView mHighDefinition = (TextView)buttonLayout.findViewById(R.id.video_high_definition);
        //超清
        TextView mPng = (TextView)buttonLayout.findViewById(R.id.video_png);
        // Only definitions listed in mVideoTypes are shown; any type other than 1 and 2 shows the
        // third.
        for(int i = 0;i<mVideoTypes.size();i++){
            String videoType = mVideoTypes.get(i);
            if(Integer.parseInt(videoType) == 1){
                mPdTv.setVisibility(View.VISIBLE);
                mPdTv.setText(getString(R.string.video_pdtv));
            }else if(Integer.parseInt(videoType) == 2){
                mHighDefinition.setVisibility(View.VISIBLE);
                mHighDefinition.setText(getString(R.string.video_high_definition));
            }else{
                mPng.setText(getString(R.string.video_png));
                mPng.setVisibility(View.VISIBLE);
            }
        }
        // The current definition is highlighted and written on the label.
        if(mCurVideoType == 1){
            mPdTv.setTextColor(getResources().getColor(R.color.color6));
            mVideoDefinition.setText(getString(R.string.video_pdtv));
        }else if(mCurVideoType == 2){
            mHighDefinition.setTextColor(getResources().getColor(R.color.color6));
            mVideoDefinition.setText(getString(R.string.video_high_definition));
        }else {
            mPng.setTextColor(getResources().getColor(R.color.color6));
            mVideoDefinition.setText(getString(R.string.video_png));
        }
        // A fixed 150 × 300 px popup placed above the label.
        mPopupWindow = new PopupWindow(buttonLayout,150,300);
        mPopupWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        mVideoDefinition.getLocationOnScreen(location);
        mPopupWindow.showAtLocation(mVideoDefinition,Gravity.NO_GRAVITY, location[0], location[1]-mPopupWindow.getHeight());

        mPdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchVideoTypeAndDiss(1);
            }
        });
        mHighDefinition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchVideoTypeAndDiss(2);
            }
        });
        mPng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchVideoTypeAndDiss(3);
            }
        });
    }

    /**
     * 切换清晰度并关闭弹出框
     */
    private void switchVideoTypeAndDiss(int index){
        // Set so the old stream's completion is not taken as the video ending.
        isPlayAccomplish = true;
        switchVideoType(index);
        mPopupWindow.dismiss();
    }

    /**
     * 获取互动评论数据
     *
     * @param videoId      视频id
     * @param pageIndex    当前页码
     * @param numberInPage 每页条数
     * @param isRefresh    是否刷新
     */
    private void getAssessListData(long videoId, int pageIndex, int numberInPage, final boolean isRefresh) {
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, true);
        // The page size in the path is 10, the same value every caller passes as numberInPage.
        String url = "http://api.edu-app.example/api/user/queryCommentList/" + videoId + "/2/" + pageIndex + "/10.json";
        DalsaLiaEduProjectClient.postParams(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String resultString = new String(response);
                commentDataProcessing(isRefresh,resultString);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

    /**
     * 评论请求
     * @param isRefresh 是否刷新
     * @param resultString 返回结果
     */
    private void commentDataProcessing(boolean isRefresh,String resultString){
        mLogHelper.logd(SimulationStudyHomeManager.class.getSimpleName(),"resultString" + resultString);
        com.alibaba.fastjson.JSONObject json = (JSONObject) com.alibaba.fastjson.JSON.parse(resultString);
        if (json != null) {
            String status = (String) json.get("errorCode");
            if ("0".equals(status)) {
                // A refresh replaces the list and binds it again; a load-more appends only
                // non-empty pages.
                if (isRefresh){
                    String commentsJson = json.getString("msgBody");
                    mReviewInformations = JSON.parseArray(commentsJson, NewVideoReviewInformation.class);

                    if (mReviewInformations == null || mReviewInformations.size() == 0){
                        mNoComment.setVisibility(View.VISIBLE);
                        mRefreshListView.setVisibility(View.GONE);
                    }else{
                        // getInteger returns null when total is absent, and unboxing that null for
                        // the comparison throws. isgaindata is set when the total is under 10.
                        isgaindata = json.getInteger("total")<10;

                        mNoComment.setVisibility(View.GONE);
                        mRefreshListView.setVisibility(View.VISIBLE);
                        initDiscussDate();
                    }
                }else{
                    List<NewVideoReviewInformation> tempEntities = JSON.parseArray(json.getString("msgBody"), NewVideoReviewInformation.class);
                    if(tempEntities != null && tempEntities.size() != 0){
                        if(json.getInteger("total")<10){
                            isgaindata = true;
                        }
                        mReviewInformations.addAll(tempEntities);
                        initPushDiscussDate();
                    }else{
                        // 获取数据为空
                        mUIHandler.sendEmptyMessageDelayed(REVIEW_ALL_THE_DATA_HAVE_BEEN_LOADED, 1500L);
                    }
                }
            }else{
                // A failed load-more just ends the spinner; a failed refresh shows the server
                // message.
                if(!isRefresh){
                    mUIHandler.sendEmptyMessageDelayed(REVIEW_ALL_THE_DATA_HAVE_BEEN_LOADED, 1500L);
                }else{
                    String errorString = (String) json.get("message");
                    mLogHelper.logd(SimulationStudyHomeManager.class.getSimpleName(),"errorString text" + errorString);
                    CommonUtils.showSystemDialog(errorString, this);
                }
            }

        }else{
            mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "获取数据为空");
        }
    }

    /**
     * 收藏视频请求
     * @param mVideoId 视频编号
     */
    private void sendCollectData(final boolean isClick,boolean isPlus,long mVideoId){
        // isClick true toggles the favourite; false only reads the current state.
        String url = isClick ? Constants.RequestMethos.API_USER_COLLECT : "user/queryCollects.json";
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, true);
        RequestParams params = new RequestParams();
        params.put("objid", mVideoId +"");
        params.put("userid", PrefHelper.getUserId(this));
        DalsaLiaEduProjectClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String resultString = new String(response);
                handleFavoriteResult(resultString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // 网络失败时没有返回内容
                String resultString = errorResponse == null ? "" : new String(errorResponse);
                System.out.println("" + resultString);
            }
        });
    }

    /**
     * 发表互动评论请求
     * @param videoId //视频id
     * @param comment //评论内容
     * @param userid //用户id
     */
    private void getCommentCommitData(final long videoId,String comment, String text, String userid){
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),
                this, true);
        String imei = CommonUtils.getDeviceId(ToeflEduApplication.getInstance());

        RequestParams params = new RequestParams();
        // All fields are fixed except retid, comment, userid and deviceid.
        params.put("retid", videoId+"");
        params.put("callbacktype", "2");
        params.put("returl","");
        params.put("callbackparam","");
        params.put("leftnode", "1");
        params.put("rightnode", "1");
        params.put("rootid", "");
        params.put("parentid", "0");
        params.put("deep", "1");
        params.put("comment", comment);
        params.put("commenttype", "0");
        params.put("star", "5");
        params.put("ispubliec", "1");
        params.put("userid", userid);
        params.put("pageNo", "0");
        params.put("pageSize", "10");
        params.put("deviceid", imei);
        params.put("source", "2");

        DalsaLiaEduProjectClient.post("user/sendComment.json", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String resultString = new String(response);
                        // The reply to a sent comment goes through the refresh path, so its
                        // msgBody replaces mReviewInformations rather than being appended. The
                        // count beside the comments is asked for again.
                        commentDataProcessing(true,resultString);
                        obtainCommentNumber(videoId);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {


                    }
                });
    }

    /**
     * 处理收藏请求
     * @param resultString
     */
    private void handleFavoriteResult(String resultString){
        mLogHelper.logd(SimulationStudyHomeManager.class.getSimpleName(), "resultString" + resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if (json != null) {
            // Status "error" shows the server text; otherwise "favorite", false when absent, sets
            // both collect icons.
            String status = (String) json.get("status");
            if (status != null && "error".equals(status)){
                String text = json.getJSONObject("error").getString("text");
                CommonUtils.showSystemDialog(text, this);
            }else {
                mIsFavorite = json.getBooleanValue("favorite");
                if (mIsFavorite){
                    mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "isFavorite 设置亮标");
                    mVideoCollectVertical.setImageResource(R.drawable.video_collect_has_been_collecting);
                    mCollectView.setImageResource(R.drawable.video_collect_pressed_land);
                }else {
                    mVideoCollectVertical.setImageResource(R.drawable.video_collect_bottom);
                    mCollectView.setImageResource(R.drawable.video_collect);
                }
            }

        }
    }
    /**
     * 发表评论成功后需要修改评论个数
     * @param resultString 返回结果
     */
    private void commentReturnDataProcessing(String resultString){
        mLogHelper.logd(SimulationStudyHomeManager.class.getSimpleName(), "resultString" + resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if (json != null) {
            String status = (String) json.get("errorCode");
            // return_status 1 counts the new comment locally and reloads; 2 means the video was
            // already commented on.
            if (status.equals("0")) {
                String returnStatus = json.getString("return_status");
                if (returnStatus.equals("1")) {
                    mCommentCount ++;
                    mCommentBranches.setText(String.format(getString(R.string.comment_number),mCommentCount));
                    mUIHandler.sendEmptyMessage(COMMENTS_TO_SUCCESS);
                }else if(returnStatus.equals("2")){
                    mUIHandler.sendEmptyMessage(HAVE_COMMENTED_ON);
                }
            } else {
                String errorString = json.getJSONObject("error").getString("text");
                mLogHelper.logd(SimulationStudyHomeManager.class.getSimpleName(),"errorString text" + errorString);
                CommonUtils.showSystemDialog(errorString, this);
            }
        }
    }
    /**
     * 初始化 评论数据
     */
    private void initDiscussDate(){
        // The adapter is created once; later refreshes only swap its data.
        if (mListadapter == null) {
            mListadapter = new VideoVerticalDiscussAdapter(this);
            mListadapter.setCommentData(mReviewInformations);
            mRefreshListView.setAdapter(mListadapter);
        } else {
            mListadapter.setCommentData(mReviewInformations);
            mListadapter.notifyDataSetChanged();
        }
    }

    /**
     * 将数据加入到PullToRefreshListView，并结束刷新
     */
    private void initPushDiscussDate() {
        mListadapter.setCommentData(mReviewInformations);
        mListadapter.notifyDataSetChanged();
        mRefreshListView.onRefreshComplete();
    }

    /**
     * 隐藏控制栏
     */
    private void hideTheLayout(){
        // The null checks allow calls before the video views are bound.
        if (mTitleLayout != null){
            mTitleLayout.setVisibility(View.GONE);
        }
        if (mVideoLayout != null){
            mVideoVlayout.setVisibility(View.GONE);
        }
        if (mLandspaceLayout != null){
            mLandspaceLayout.setVisibility(View.GONE);
        }
        if (mDirectoryLayout != null){
            mDirectoryLayout.setVisibility(View.GONE);
        }
        if (mSoundLayout != null){
            mSoundLayout.setVisibility(View.GONE);
        }
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
    /**
     * 注册监听手机方向传感器 加速度传感器
     */
    public void registerDirectionSensor() {
        // 加速度传感器
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    private void updateTextViewWithTimeFormat(TextView view, int second) {
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        String strTemp;
        if (0 != hh) {
            strTemp = String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format(Locale.getDefault(), "%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    /**
     * 相应结束手势
     */
    private void endGesture() {
        // Restarts the 7 s auto-hide unless the directory list is open.
        if (!mIsShow) {
            disHandler.removeMessages(1);
            disHandler.sendEmptyMessageDelayed(1, 7000);
        }
    }
    /**
     * 更新视频控制栏
     *
     */
    public void updateControlBar(boolean show) {
        // true hides every bar; false shows the bars for the orientation. The value goes into
        // mBarShow, and a tap passes its negation.
        if (show){
            hideTheLayout();
        }else{
            if(isVerticalOrLand) {
                if(mIsShow){
                    mDirectoryView.setVisibility(View.GONE);
                    mIsShow = false;
                }
                mSoundLayout.setVisibility(View.VISIBLE);
                mTitleLayout.setVisibility(View.VISIBLE);
                mLandspaceLayout.setVisibility(View.VISIBLE);
                mDirectoryLayout.setVisibility(View.VISIBLE);
                mVideoVlayout.setVisibility(View.GONE);
            }else{
                hideTheLayout();
                if (mVideoVlayout != null){
                    mVideoVlayout.setVisibility(View.VISIBLE);
                }
            }
        }
        mBarShow = show;
    }

    /**
     * 初始化变量
     */
    private void initVideoParameter(){
        // 监听手机方向变化
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 控制事件线程
        if (mHandlerThread != null) {
            // Each opened video gets a new event thread; quitting the old looper drops any start
            // still queued on it.
            mHandlerThread.quit();
        }
        mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        // 创建工作handler
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        //音量
        audioMonitorSetting();
    }
    /**
     * 布局下滑进入动画
     */
    private void showLayoutAnimation(final View layout) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        layout.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                layout.clearAnimation();
            }

        });
    }

    /**
     * 播放当前视频
     */
    private void playCurVideo(){
        mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(),"playCurVideo");
        // Sensor orientation while playing; mVerticalByLand keeps the listener until the device is
        // turned sideways.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        mVideoLoading.setVisibility(View.VISIBLE);
        // 显示视频布局
        mVideoLayout.setVisibility(View.VISIBLE);

        showLayoutAnimation(mVideoLayout);
        // Creates the event thread before playLocalOrRemote posts to it.
        initVideoParameter();

        playLocalOrRemote(mVideoPath);
        mVerticalByLand = true;
        registerDirectionSensor();
    }
    /**
     * 停止当前播放视频
     */
    private void stopCurVideo(){
        // Stops the player and drops a start still queued, so a closed panel does not start
        // playing.
        mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(),"stopCurVideo");
        mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(),"PLAYER_PREPARED");
        // 停止播放
        mVideoView.stopPlayback();
        // 清除播放消息
        if (mEventHandler != null && mEventHandler.hasMessages(EVENT_PLAY))
            mEventHandler.removeMessages(EVENT_PLAY);
    }

    private boolean isLocalHaveFile(String path){
        File videoFile = new File(path);
        return videoFile.exists();
    }

    /**
     * 监测音量变化
     */
    private void audioMonitorSetting() {
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 返回当前扬声器的最大音量
        mMaxVolumebar = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mSoundBar.setMax(mMaxVolumebar);
        // 返回当前扬声器的音量
        mCurrentVolumebar = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        mSoundBar.setProgress(mCurrentVolumebar);
        mSoundBar.setOnMySeekBarChangeListener(new MySeekBar.OnMySeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(MySeekBar VerticalSeekBar) {

            }

            @Override
            public void onStartTrackingTouch(MySeekBar VerticalSeekBar) {

            }

            @Override
            public void onProgressChanged(MySeekBar VerticalSeekBar, int progress,
                                          boolean fromUser) {
                // Flag 0 changes the volume without system UI; the bar is read back in case the
                // stream clamps the value.
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                mCurrentVolumebar = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                mSoundBar.setProgress(mCurrentVolumebar);
            }
        });
    }

	/*****
	 * 获取当前题目对应的视频名称和地址
	 *****/
	private void getCurQusetionVideoName(int studyState, int curPosition) {
		// Needs questions to be loaded; mCurQuestionIndex picks the question.
		if (mQuestionList != null && mQuestionList.size() > 0) {
			ClassQuestion classQuestion = mQuestionList.get(mCurQuestionIndex);
			List<ClassVideo> mClassVideos = classQuestion.getVideoList();
			mLogHelper.loge("SimulationStudyHomeManager", "mClassVideos size" + mClassVideos.size());
			if (mCurPassage != null) {
				// Listening builds no path, so mVideoPath keeps its previous value.
				if (mCurStudyState != Constants.StudyState.STUDY_LISTENING) {
					if (mCurStudyState == Constants.StudyState.STUDY_READING) {// 读
						if (mCurPassage != null && classQuestion != null) {
							mVideoPath = CommonUtils.jointVideoReadingName(this, mTpoName,
									Integer.parseInt(mCurPassage.getSort()), classQuestion.getQindex());
						}
					} else if (mCurStudyState == Constants.StudyState.STUDY_SPEAKING) {// 说
						mVideoPath = CommonUtils.jointVideoSpeakingName(this, mTpoName,
								Integer.parseInt(mCurPassage.getSort()), studyState, curPosition);
					} else {// 写
						mVideoPath = CommonUtils.jointVideoWritingName(this, mTpoName, studyState,
								Integer.parseInt(mCurPassage.getSort()));
					}
				}

				if (mVideoPath != null) {
					// The name is the file name minus its last four characters, e.g.
					// "/a/b/R1Q2.mp4" gives "R1Q2".
					mVideoName = mVideoPath.substring(mVideoPath.lastIndexOf("/") + 1, mVideoPath.length() - 4);
				}

				
				mLogHelper.loge("SimulationStudyHomeManager", "mVideoPath == " + mVideoPath + "======" + mVideoName);

			}
			// With one video it is taken directly; with several, the one named like the built path
			// is used.
			if (mClassVideos.size() > 0) {
				if (mClassVideos.size() == 1) {
					mVideoName = mClassVideos.get(0).getVideoname();
					mVideoVid = mClassVideos.get(0).getAdvideoad();
					mVideoSource = BASE_VIDEO_PATH + mVideoVid;
				} else {
					for (ClassVideo classVideo : mClassVideos) {
						String videoname = classVideo.getVideoname();
						if (videoname.equals(mVideoName)) {
							mVideoVid = classVideo.getAdvideoad();
							mVideoSource = BASE_VIDEO_PATH + mVideoVid;
							mLogHelper.loge("SimulationStudyHomeManager", "mVideoSource == " + mVideoSource);
						}
					}
				}
				insertSeenVideo(mVideoName,mTpoName);
			}

		}
	}

	/*****
	 * encode最新下载好的视频
	 *****/
	private void switchVideoEncode(String prePath) {
		if (prePath != null) {
			// The last "temp" in the path is replaced, so a ".temp" file maps to its ".mp4"
			// counterpart. Only a file that exists is passed on.
			String videoPath = FileUtils.replaceLast(prePath, "temp", "mp4");
			if (isLocalHaveFile(videoPath)) {
				mLogHelper.loge("SimulationStudyHomeManager", "有本地文件，切换加密" + videoPath);
				FileUtils.EnDecodeVideo(videoPath, CommonUtils.getDeviceId(this));
			}
		}
	}

	/*****
	 * 播放本地或网络视频
	 *****/
	private void playLocalOrRemote(String mPath) {
		mLogHelper.loge("SimulationStudyHomeManager", "playLocalOrRemote" + mPath + "mVideoSource" + mVideoSource);
		// A closed panel skips the start; with no source the player is started on an empty path.
		if (mVideoSource != null) {
			if (mIsShowVideo) {
				// The share picture URL and the definition list are fetched alongside the start.
				getVideoPathFromService();
				getVideoType();
				mEventHandler.sendEmptyMessage(EVENT_PLAY);
			} else {
				mLogHelper.loge("SimulationStudyHomeManager", "快速关闭了视频");
			}

		} else {
			this.mVideoSource = "";
			mEventHandler.sendEmptyMessage(EVENT_PLAY);
		}

	}

	/*****
	 * 从service层获取视频的链接信息
	 *****/
	private void getVideoPathFromService() {
		RequestParams params = new RequestParams();
		// Searches videos by title with mVideoName as the keyword; the answer only sets mShareUrl.
		params.put("method", "searchByTitle");
		params.put("readtoken", "YOUR_READ_TOKEN");

		params.put("keyword", mVideoName);
		params.put("numPerPage", "10000");
		params.put("pageNum", "1");
		DalsaLiaEduProjectClient.postVideoUrl("services/rest", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultString = new String(responseBody);
				mLogHelper.loge("SimulationStudyHomeManager", "resultString " + resultString);
				handleVideoPath(resultString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});

	}

	/*****
	 * 处理视频链接成功回调
	 * *****/
	private void handleVideoPath(String resultString) {
		JSONObject videoJson = (JSONObject) JSON.parse(resultString);
		String dataString = videoJson.getString("data");
		mVideoDatas = JSON.parseArray(dataString, VideoData.class);
		if (mVideoDatas != null && mVideoDatas.size() > 0) {
			for (int i = 0; i < mVideoDatas.size(); i++) {
				VideoData videoData = mVideoDatas.get(i);
				// If several titles match, the last one wins.
				if (videoData.getTitle().equals(mVideoName)) {
					mShareUrl = videoData.getFirst_image();
				}
			}
		}
	}

	/*****
	 * 根据每个视频的下载状态，改变下载按钮状态
	 *****/
	private void setCurDownButtonStatu(ClassVideo mVideoEntity) {
		// Status 4 is downloaded, 5 or 6 downloading, 3 or 0 not downloaded; other values leave
		// the buttons unchanged.
		if (mVideoEntity.getStatus() == 4) {
			setDownButtonNoClick();
			setDownButtonDowned();
			mIsDowning = false;
		} else if (mVideoEntity.getStatus() == 6 || mVideoEntity.getStatus() == 5) {
			setDownButtonCanClick();
			setDownButtonDowning();
			mIsDowning = true;
		} else if (mVideoEntity.getStatus() == 3 || mVideoEntity.getStatus() == 0) {
			setDownButtonCanClick();
			setDownButtonNoDowning();
			mIsDowning = false;
		}
	}

	/*****
	 * 已下载
	 *****/
	private void setDownButtonDowned() {
		mVideoDownView.setImageResource(R.drawable.video_downed_land);
		mVspaceDown.setImageResource(R.drawable.video_downed);
	}

	/*****
	 * 没有下载
	 *****/
	private void setDownButtonNoDowning() {
		mVideoDownView.setImageResource(R.drawable.video_down_land_normal);
		mVspaceDown.setImageResource(R.drawable.video_download_bottom);
	}

	/*****
	 * 正在下载
	 *****/
	private void setDownButtonDowning() {
		mVideoDownView.setImageResource(R.drawable.video_down_land_pressed);
		mVspaceDown.setImageResource(R.drawable.video_down_land_pressed);
	}

	/*****
	 * 设置按钮可以点击
	 *****/
	private void setDownButtonCanClick() {
		mVideoDownView.setClickable(true);
		mVspaceDown.setClickable(true);
		mIsDowined = false;
	}

	/*****
	 * 设置按钮不可以点击
	 *****/
	private void setDownButtonNoClick() {
		mVideoDownView.setClickable(false);
		mVspaceDown.setClickable(false);
		mIsDowined = true;
	}

	/*****
	 * 下载视频
	 *****/
	private void downloadVideoToLocal() {
		mLogHelper.loge("SimulationStudyHomeManager", "downloadVideoToLocal");
		// Needs a stored directory for this course; the flag and image toggle, and downloadVideo
		// is called with the same index either way.
		if (mDownloadManager != null && mDownloadManager.getDirectoryData(mTpoCourseId) != null
				&& mDownloadManager.getDirectoryData(mTpoCourseId).getDownloadJobs() != null) {
			if (!mIsDowning) {
				setDownButtonDowning();
				mIsDowning = true;
			} else {
				setDownButtonNoDowning();
				mIsDowning = false;
			}
			mDownloadManager.downloadVideo(mCurPlayVideo, mTpoCourseId);

		} else {
			Toast.makeText(this, R.string.init_data_down, Toast.LENGTH_SHORT).show();
		}
	}

	/*****
	 * 根据各模块名称获取模块的index
	 *****/
	private int getActionBarSelected(String studyState) {
		// Fixed order: READING 0, LISTENING 1, SPEAKING 2, anything else 3.
		int i = 0;
		if (studyState.equals("READING")) {
			i = 0;
		} else if (studyState.equals("LISTENING")) {
			i = 1;
		} else if (studyState.equals("SPEAKING")) {
			i = 2;
		} else {
			i = 3;
		}
		return i;
	}

	/****
	 * 切换上下视频播放，更新viewpager
	 *****/
	private void switchStudyPager(String tpoName, String studyState, long passageId, long questionId) {
		int actionBarSelect = getActionBarSelected(studyState);
		mLogHelper.loge("SimulationStudyHomeManager", "indexs[0]" + mCurPassageIndex + "--indexs[1]--" + mCurQuestionIndex + "--actionBarSelect--"
				+ actionBarSelect + "--mActionBarSelected" + mActionBarSelected);
		mIsReciver = true;
		mIsChange = true;
		// Same section: reload directly. Otherwise select it and also load it here.
		if (actionBarSelect == mActionBarSelected) {
			initCurStudyStateData(mCurStudyString);
		} else {
			mActionBar.setSelectedNavigationItem(actionBarSelect);
			initCurStudyStateData(studyState);
		}
	}

	/*****
	 * 选择之后直接跳转视频
	 *****/
	private void skeepSelectedVideo(int position) {
		mLogHelper.loge("SimulationStudyHomeManager", "position" + position);
		// The new video starts at the default definition.
		mCurVideoType = 2;
		mVideoDefinition.setText(getString(R.string.video_high_definition));
		// 重置视频状态
		mIsComplete = false;
		// 记录视频路径
		mPreVideoPath = mVideoPath;
		// 加密原来的视频
		switchVideoEncode(mPreVideoPath);
		mVideoPath = "";
		mCurPlayVideo = position;
		// Stops the old source without keeping its position.
		setLoadingVisiable(false);
		DownloadJob downloadJob = mDownloadJobs.get(mCurPlayVideo);
		DownEntry mDownEntry = downloadJob.getmDownEntry();
		ClassVideo mVideoEntity = mDownEntry.getVideoEntity();
		mTitleView.setText(Html.fromHtml(mVideoEntity.getText()));
		mVideoName = mVideoEntity.getVideoname();
		mVideoPath = mVideoEntity.getLocalSavePath();
		mLogHelper.loge("SimulationStudyHomeManager", "mPath" + mVideoPath + "---------videoName" + mVideoName);
		String videoId = mVideoEntity.getAdvideoad();
		mVideoVid = videoId;
		mVideoSource = BASE_VIDEO_PATH + videoId;
		playLocalOrRemote(mVideoPath);
		insertSeenVideo(mVideoName, mTpoName);
		mVideoId = mVideoEntity.getVideoid();
		sendCollectData(false, false, mVideoId);
		setCurDownButtonStatu(mVideoEntity);
		switchStudyPager(mTpoName, mVideoEntity.getName(), mVideoEntity.getPassageid(), mVideoEntity.getQuestionid());
	}

	/*****
	 * 将问题列表信息设置给adapter
	 *****/
	private void settingQuestionsToAdapter() {
		questionsAdapter = new VideoPlayerQuestionsAdapter(this, mDownloadJobs,mTpoName);
		mDirectoryView.setAdapter(questionsAdapter);
	}

	/*****
	 * 播放上一个或者下一个视频
	 *****/
	private void preOrNextVideoPlay(boolean isPre) {
		mLogHelper.loge("SimulationStudyHomeManager", "curPlayVideo" + mCurPlayVideo);
		DownloadJob downloadJob;
		DownEntry mDownEntry;
		if (isPre) {
			mCurPlayVideo--;
			// Past either end the index is put back and nothing plays.
			if (mCurPlayVideo == -1) {
				mCurPlayVideo = 0;
				Toast.makeText(this, getString(R.string.is_the_first_video), Toast.LENGTH_LONG).show();
				return;
			}
			downloadJob = mDownloadJobs.get(mCurPlayVideo);
			mDownEntry = downloadJob.getmDownEntry();
		} else {
			mCurPlayVideo++;
			if (mCurPlayVideo == mDownloadJobs.size()) {
				mCurPlayVideo = mDownloadJobs.size() - 1;
				Toast.makeText(this, getString(R.string.is_the_last_video), Toast.LENGTH_LONG).show();
				return;
			}
			downloadJob = mDownloadJobs.get(mCurPlayVideo);
			mDownEntry = downloadJob.getmDownEntry();
		}
		// 重置视频状态
		mCurVideoType = 2;
		mVideoDefinition.setText(getString(R.string.video_high_definition));
		mIsComplete = false;
		mVideoPath = "";
		setLoadingVisiable(false);
		ClassVideo mVideoEntity = mDownEntry.getVideoEntity();
		mTitleView.setText(Html.fromHtml(mVideoEntity.getText()));
		mVideoName = mVideoEntity.getVideoname();
		mVideoPath = mVideoEntity.getLocalSavePath();
		mLogHelper.loge("SimulationStudyHomeManager", "mPath" + mVideoPath + "---------videoName" + mVideoName);
		String videoId = mVideoEntity.getAdvideoad();
		mVideoVid = videoId;
		mVideoSource = BASE_VIDEO_PATH + videoId;
		playLocalOrRemote(mVideoPath);
		mVideoId = mVideoEntity.getVideoid();
		obtainCommentNumber(mVideoId);
		insertSeenVideo(mVideoName, mTpoName);
		sendCollectData(false, false, mVideoId);
		setCurDownButtonStatu(mVideoEntity);
		switchStudyPager(mVideoEntity.getTpoName(), mVideoEntity.getName(), mVideoEntity.getPassageid(),
				mVideoEntity.getQuestionid());
	}

	/*****
	 * 从videoPath中获取视频名字
	 *****/
	private String getVideoNameFromPath(String videoPath) {
		// The part between the last "/" and the last ".", e.g. "/x/y/R1.mp4" gives "R1".
		int indexS = videoPath.lastIndexOf("/");
		int indexE = videoPath.lastIndexOf(".");
		return videoPath.subSequence(indexS + 1, indexE).toString();
	}

	/*****
	 * 根据本地文件路径从videoName中获取当前视频的ID
	 *****/
	private void getVideoIdLocal() {
		// Finds the entity named mVideoName; if logged in, its index becomes mCurPlayVideo and the
		// directory list is rebuilt.
		for (int i = 0; i < mDownloadJobs.size(); i++) {
			DownloadJob downloadJob = mDownloadJobs.get(i);
			DownEntry mDownEntry = downloadJob.getmDownEntry();
			ClassVideo video = mDownEntry.getVideoEntity();
			if (mVideoName.equals(video.getVideoname())) {
				mVideoId = video.getVideoid();
				mLogHelper.loge("SimulationStudyHomeManager", "videoId ==" + mVideoId + "====curPlayVideo" + i);
				// mCurrenPage is moved off 0; the count's answer loads page 1 of the comments.
				if (this.mCurrenPage == 0) {
					this.mCurrenPage = 1;
				}
				obtainCommentNumber(mVideoId);
				if (!"".equals(PrefHelper.getUserId(this))) {
					sendCollectData(false, false, mVideoId);
					mCurPlayVideo = i;
					mTitleView.setText(Html.fromHtml(video.getText()));
					settingQuestionsToAdapter();
				}
				setCurDownButtonStatu(video);

			}
		}
	}

	/*****
	 * 问题列表数据获取成功回调
	 *****/
	private void handleQuetionSuccess(String resultString) {
		JSONObject testJson = (JSONObject) JSON.parse(resultString);
		if (testJson != null) {
			String status = (String) testJson.get("status");
			if (status != null && "error".equals(status)) {
				String errorString = testJson.getJSONObject("error").getString("text");
				mLogHelper.logd("SimulationStudyHomeManager", "errorString text" + errorString);
				CommonUtils.showSystemDialog(errorString, this);
			} else {
				String dataString = testJson.getString("test_parts");

				mDirectoryEntities = JSON.parseArray(dataString, CourseDirectoryEntity.class);

				// 分析一级、二级、三级标题视频大小等情况
				calculateAndSettingValue();
			}
		} else {
			mLogHelper.logd("SimulationStudyHomeManager", "获取数据为空");
		}
	}

	/*****
	 * 计算并且设置课程的基本信息：时间，讲座数目
	 *****/
	private void calculateAndSettingValue() {
		mLogHelper.loge("SimulationStudyHomeManager", "calculateAndSettingValue");
		// mCurVideoFlag lets videoEntityAddDownJob count up to the current video.
		mCurVideoFlag = true;
		int videoNumber = 0;
		int timeSize = 0;
		float fileSize = 0f;
		// Rebuilt from scratch, then stored in the manager by saveDownjob.
		mDownloadJobs = new ArrayList<DownloadJob>();
		String rootPath = CommonUtils.getVideoPath(this);
		rootPath = new StringBuilder(String.valueOf(rootPath)).append("/").append(mTpoName).toString();
		for (ClassComponent directoryEntity : components) {
			List<ClassPager> classPagerEntities = directoryEntity.getTestPassageList();
			String nameType = directoryEntity.getComponentname();
			// Counts questions within a component, starting at 1.
			int tIdIndex = 0;
			for (ClassPager classPagerEntity : classPagerEntities) {
				List<ClassQuestion> classQuestionEntities = classPagerEntity.getTestQuestionList();
				// videoNumber counts questions, not videos.
				videoNumber += classQuestionEntities.size();
				for (ClassQuestion questionEntity : classQuestionEntities) {
					tIdIndex++;
					List<ClassVideo> videoEntitys = questionEntity.getVideoList();
					questionEntity.setTpoName(mTpoName);
					questionEntity.settIdIndex(tIdIndex);
					questionEntity.setName(nameType);
					for (ClassVideo videoEntity : videoEntitys) {
						timeSize += videoEntity.getTimelength();
						videoEntityAddDownJob(videoEntity, questionEntity, tIdIndex, rootPath);
					}
				}
			}
		}
		
		VideoSumEntify videoSum = new VideoSumEntify();
		videoSum.setVideoName(mTpoName);
		videoSum.setVideoSum(videoNumber);
		// The total is stored once per test name.
		if (!mDbAdapter.doesIncludeClass(mTpoName)) {
			mDbAdapter.totalNumberVideo(videoSum);
		}
		settingQuestionsToAdapter();
		// fileSize stays 0.
		saveDownjob(videoNumber, timeSize, fileSize);
	}

	private void videoEntityAddDownJob(ClassVideo videoEntity, ClassQuestion questionEntity, int TId, String rootPath) {
		// mCurPlayVideo rises for each entity until the one named mVideoName, then drops once,
		// leaving its 0-based index: a match on the third entity leaves 2, starting from 0.
		if (mCurVideoFlag) {
			mCurPlayVideo++;
		}
		videoEntity.setName(questionEntity.getName());
		videoEntity.setPassageid(questionEntity.getPassageid());
		videoEntity.setQuestionid(questionEntity.getQuestionid());
		videoEntity.setText(questionEntity.getText());
		videoEntity.setqIdIndex(TId);
		final String videoPath = videoEntity.getMarkKey();
		// The local path is the video root, then the test name, then the mark key plus ".mp4".
		String localfile = new StringBuilder(String.valueOf(rootPath)).append("/").append(videoPath).append(".mp4").toString();
		videoEntity.setLocalSavePath(localfile);

		if (mVideoName.equals(videoPath)) {
			mVideoId = videoEntity.getVideoid();
			mLogHelper.loge("SimulationStudyHomeManager", "videoId ==" + mVideoId);
			if (mCurrenPage == 0) {
				mCurrenPage = 1;
			}
			obtainCommentNumber(mVideoId);
			mCurPlayVideo--;
			mLogHelper.loge("SimulationStudyHomeManager", "looper" + mCurPlayVideo);
			mCurVideoFlag = false;
			mTitleView.setText(Html.fromHtml(videoEntity.getText()));
		}
		// Reading and listening videos are type 1; others go by the key's ending: "K" gives 1,
		// "RA" 2, anything else 3.
		int videoType;
		if (videoEntity.getName().equals("READING") || questionEntity.getName().equals("LISTENING")) 
		{
			videoType = 1;
			videoEntity.setVideoType(videoType);
		} 
		else 
		{
			if (videoPath.endsWith("K"))
					{
				videoType = 1;
				videoEntity.setVideoType(videoType);
					}
				else if(videoPath.endsWith("RA"))
				{
					videoType = 2;
					videoEntity.setVideoType(videoType);
				}
				else
				{
					videoType = 3;
					videoEntity.setVideoType(videoType);
				}
		}

		mLogHelper.loge("SimulationStudyHomeManager", "videoEntity status" + videoEntity.getStatus());

		DownEntry downEntry = new DownEntry();
		downEntry.setType(2);
		downEntry.setVideoEntity(videoEntity);
		DownloadJob downloadJob = new DownloadJob(downEntry, mDownloadManager);
		mDownloadJobs.add(downloadJob);
	}

	private void saveDownjob(int videoNumber, int timeSize, float fileSize) {
		CourseDirectoryAllData mCourseDirectoryAllData = new CourseDirectoryAllData();
		mCourseDirectoryAllData.setDownloadJobs(mDownloadJobs);
		mCourseDirectoryAllData.setCourseId(mTpoCourseId);
		mCourseDirectoryAllData.setFileSize(fileSize);
		mCourseDirectoryAllData.setTimeSize(timeSize);
		mCourseDirectoryAllData.setVideoNumber(videoNumber);
		mDownloadManager.setDirectoryData(mCourseDirectoryAllData);
	}

    /**
     * Runs before every source change. The position is saved and playback stopped whenever the
     * player is not idle, and a queued message 0 is dropped so a start for the old source can't run
     * after the switch.
     */
    private void setLoadingVisiable(boolean isGetCurPosition) {
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            if (isGetCurPosition) {
                mLastPos = mVideoView.getCurrentPosition();
            }
            mVideoView.stopPlayback();
        }
        if (mEventHandler.hasMessages(EVENT_PLAY)) {
            mEventHandler.removeMessages(EVENT_PLAY);
        }
        mVideoLoading.setVisibility(View.VISIBLE);
        mFirstFrameShown=false;
    }

    private void switchVideoType(int type) {
        // The same type does nothing; otherwise the position is kept and the new URL started, e.g.
        // type 3 appends "&df=3".
        if (mCurVideoType != type) {
            mIsComplete = false;
            mCurVideoType = type;
            setLoadingVisiable(true);
            if (type == 2) {
                mVideoSource = BASE_VIDEO_PATH + mVideoVid;
                mEventHandler.sendEmptyMessage(EVENT_PLAY);
            } else {
                mVideoSource = BASE_VIDEO_PATH2 + mVideoVid
                        + "&df=" + type;
                mEventHandler.sendEmptyMessage(EVENT_PLAY);
            }
        }
    }

    private void handleVideoType(String resultString) {
        String strat = "<out_br>";
        String end = "</out_br>";
        mVideoTypes = new ArrayList<String>();
        // Bitrates sit between the out_br tags, comma-separated; below 400 maps to 1, 400 to 799
        // to 2, and 800 up to 3, e.g. "250,600,1000" gives 1, 2 and 3.
        String bitrates = resultString.subSequence(resultString.indexOf(strat) + strat.length(),
                resultString.indexOf(end)).toString();
        String[] split = bitrates.split(",");
        for (int i = 0; i < split.length; i++) {
            int order = Integer.parseInt(split[i]);
            if (order >= 0 && order < 400) {
                mVideoTypes.add("1");
            } else if (order >= 400 && order < 800) {
                mVideoTypes.add("2");
            } else if (order >= 800) {
                mVideoTypes.add("3");
            }
        }
    }

    private void getVideoType() {
        DalsaLiaEduProjectClient.postVideoType("http://static.polyv.net/vxml/" + mVideoVid + ".xml", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String resultString = new String(bytes);
                mLogHelper.logd("SimulationStudyHomeManager", "resutlString" + resultString);
                handleVideoType(resultString);

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }

        });


    }

    private void playErrorDialog(String prompt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt));
        builder.setMessage(prompt);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Both branches close the panel; landscape also sets isPlayError, so the portrait
                // layout keeps the explanation bar hidden.
                if (isVerticalOrLand) {
                    mLogHelper.logv("SimulationStudyHomeManager", "横屏出错");
                    isPlayError = true;
                    closeVideoOrNoBuyLayout();
                } else {
                    mLogHelper.logv("SimulationStudyHomeManager", "竖屏出错");
                    closeVideoOrNoBuyLayout();
                }
                dialog.dismiss();

            }
        });
        builder.show();

    }

    private void insertSeenVideo(String videoName, String tpoName) {

        WatchVideoEntify watchVideo = new WatchVideoEntify();
        watchVideo.setCourseName(tpoName);
        watchVideo.setVideoName(videoName);

        // Records a watched video at most once per test and name.
        if (!mDbAdapter.doesIncludeVideo(mTpoName, mVideoName)) {
            mDbAdapter.haveSeeVideo(watchVideo);
        }
    }

    private void softKeyboardMonitor() {
        mDiscussLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                // State -3 hides the explanation panels; -2 shows the bar again.
                switch (state) {
                    case -3:
                        mAnswerExplain.setVisibility(View.GONE);
                        mExplainLayout.setVisibility(View.GONE);
                        break;
                    case -2:
                        mExplainLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setBottomPicture(RadioButton radio1, RadioButton radio2) {
        Resources res = getResources();
        Drawable img_off = res.getDrawable(R.drawable.radiobutton_down);
        Drawable img_on = res.getDrawable(R.drawable.radiobutton_down_lucency);
        // Bounds must be set for setCompoundDrawables to draw; the first button gets the underline
        // and the second the clear image.
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
        radio1.setCompoundDrawables(null, null, null, img_off);
        radio2.setCompoundDrawables(null, null, null, img_on);
    }

    private void obtainCommentNumber(long videoId) {
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, false);
        RequestParams params = new RequestParams();
        params.put("video_id", Long.valueOf(videoId));
        DalsaLiaEduProjectClient.post("user/get_comments_count_for_video", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String resultString = new String(bytes);
                disposeCommentNumber(resultString);

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });

    }

    private void disposeCommentNumber(String resultString) {
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if (json != null) {
            String status = (String) json.get("status");
            if (status != null && "error".equals(status)) {
                String text = json.getJSONObject("error").getString("text");
                mLogHelper.logd("SimulationStudyHomeManager", "errorString text" + text);
                CommonUtils.showSystemDialog(text, this);
            } else {
                // total_count is a string: "0" shows the empty cover, any other count loads page
                // 1.
                String total_count = json.getString("total_count");
                mCommentCount = Integer.parseInt(total_count);
                String onLine = String.format(getString(R.string.comment_number), total_count);
                if (total_count.equals("0")) {
                    mNoComment.setVisibility(View.VISIBLE);
                    mNoComment.setClickable(false);
                    mRefreshListView.setVisibility(View.GONE);
                } else {
                    // The count is asked for each video shown, so its comments start again at
                    // page 1, 10 items per page.
                    mCurrenPage = 1;
                    getAssessListData(mVideoId, mCurrenPage, 10, true);
                    mNoComment.setVisibility(View.GONE);
                    mRefreshListView.setVisibility(View.VISIBLE);
                }
                mCommentBranches.setText(onLine);
            }
        } else {
            mLogHelper.logd("SimulationStudyHomeManager", "获取数据为空");
        }
    }

    private void sinaShareChangeState() {
        Resources resource = getBaseContext().getResources();
        ColorStateList blueColor = resource.getColorStateList(R.color.colorblu_1);
        ColorStateList grayColor = resource.getColorStateList(R.color.colorb5);
        // Toggles the tick and colour and resets the touch counter, so the next gesture toggles
        // again.
        if (blueColor != null && grayColor != null) {
            if (!isSinaShare) {
                mSinaShareText.setTextColor(blueColor);
                mSinaShareIv.setBackgroundResource(R.drawable.seleced_blue);
                isSinaShare = true;
                mSinaIntShare = 0;
            } else {
                mSinaShareText.setTextColor(grayColor);
                mSinaShareIv.setBackgroundResource(R.drawable.selected_share);
                isSinaShare = false;
                mSinaIntShare = 0;
            }
        }
    }

    private void qqChangeState() {

        Resources resource = getBaseContext().getResources();
        ColorStateList blueColor = resource.getColorStateList(R.color.colorblu_1);
        ColorStateList grayColor = resource.getColorStateList(R.color.colorb5);
        if (blueColor != null && grayColor != null) {
            if (!isQqShare) {
                mQQShareText.setTextColor(blueColor);
                mQQShareIv.setBackgroundResource(R.drawable.seleced_blue);
                isQqShare = true;
                mQqIntShare = 0;
            } else {
                mQQShareText.setTextColor(grayColor);
                mQQShareIv.setBackgroundResource(R.drawable.selected_share);
                isQqShare = false;
                mQqIntShare = 0;
            }
        }
    }

    private void showCountdownQuitAnimation(View layout) {

        // fillAfter keeps the slid position after the animation ends.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_lift_in);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        layout.startAnimation(anim);
    }

    private void showCountdownAccessAnimation(View layout) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        layout.startAnimation(anim);
    }

    public void overlayActionBar() {
        overlayInfo = new Dialog(this);
        overlayInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overlayInfo.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorb2)));
        overlayInfo.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        overlayInfo.getWindow().setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        overlayInfo.getWindow().getAttributes().gravity = (Gravity.TOP | Gravity.FILL_HORIZONTAL);
        overlayInfo.setCancelable(true);// 按返回键,取消对话框
        overlayInfo.setContentView(R.layout.loading_video_overlay);
        overlayInfo.show();
    }

    public void cancleOverlay() {
        if (overlayInfo != null) {
            overlayInfo.cancel();
        }
    }
}
