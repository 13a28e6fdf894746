package cn.dalsalia.com.home.simulation.study;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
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
import android.widget.TextView;
import cn.sharesdk.onekeyshare.OnekeyShare;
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
import cn.dalsalia.com.toefl.domain.CourseDirectoryEntity;
import cn.dalsalia.com.toefl.domain.NewCourseDetailInfoEntity;
import cn.dalsalia.com.toefl.domain.NewVideoReviewInformation;
import cn.dalsalia.com.toefl.domain.VideoData;
import cn.dalsalia.com.toefl.utils.CountDownUtils2;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;
import cn.dalsalia.com.toefl.widget.CustomViewPager;
import cn.dalsalia.com.toefl.widget.FocusedTextView;
import cn.dalsalia.com.toefl.widget.KeyboardLayout;
import cn.dalsalia.com.toefl.widget.MySeekBar;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.List;

/**
 * 模考预习
 */
public class SimulationStudyHomeManager extends FragmentActivity implements View.OnClickListener, BVideoView.OnPreparedListener,
		BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener,SensorEventListener,PullToRefreshBase.OnRefreshListener<ListView>{

	private View mErrorView;
	private CustomViewPager mPassagePager;// 阅读文章
	private CustomViewPager mQuestionPager;// 问题
	private RelativeLayout mNoComment;
	/**
	 * Public, so other classes can read and change it directly without going through this
	 * activity's methods.
	 */
	public boolean  mBackFlag=false;
	
	private int mActionBarSelected;
	
	private boolean isAnimation;
	private int mCurQuestionIndex;
	private List<ClassPager> mPassageList;
	private TextView mCurTimeView;
	private View mVideoLayout;
	private TextView mVideoVcurTime, mVideoVAllTime;
	private List<ClassComponent> components;
	private TextView mCurPassageUpView;// 文章题目
	/**
	 * This base and the next end with the vid query parameter, so a video id is appended directly
	 * with no separator.
	 */
	private static final String BASE_VIDEO_PATH = "http://v.polyv.net/uc/video/getM3u8?vid=";// 视频请求接口
	private static final String BASE_VIDEO_PATH2 = "http://v.polyv.net/uc/video/getMp4v2?vid=";// 视频请求接口
	private static final String READ_TOKEN = "YOUR_READ_TOKEN";// 视频请求密钥
	private static final String THIS_FILE = "SimulationStudyHomeManager";
	private List<DownloadJob> mDownloadJobs;
	private DownloadManager mDownloadManager;
	private BVideoView mVideoView;
	private String mVideoVid, mVideoName, mVideoSource, mImageUrl,mFilePath;
	private Bitmap mbitmap;
	/**
	 * Stays null until assigned, so it must be checked before indexing.
	 */
	private String[] mStudyState = null;

	/**
	 * 当前页面状态
	 */
	private int mCurStudyState;

	private long mVideoId;

	/**
	 * 视频加载中动画
	 */
	private FrameLayout mVideoLoading;

	/**
	 * Created during field initialization, so it binds to the looper of the thread that constructs
	 * the activity, which is the main thread. Runnables posted here run on the UI thread and may
	 * touch views.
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

	private String mYcourseTime;

	private List<CourseDirectoryEntity> mDirectoryEntities;

	private String AK = "YOUR_ACCESS_KEY";
	private String SK = "YOUR_SECRET_KEY";

	// 屏幕唤醒锁
	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * Final, so every synchronized block on it always locks the same monitor. Reassigning a lock
	 * object would let two threads hold different locks at once.
	 */
	private final Object SYNC_Playing = new Object();
	/**
	 * Starts in the first listening part. The second-part flag below starts false, so at first
	 * only part one is active.
	 */
	private boolean mIsListenPart1 = true;
	private boolean mBarShow = true;// 底部栏是否显示
	private View decorView;

	/**
	 * Starts with a slash, so it is joined to a directory path without adding one.
	 */
	private static final String FILE_NAME = "/json.txt";

	/**
	 * Starts at 0, the first page position.
	 */
	private int mLastPos = 0;

	private boolean mIsLeft;
	/**
	 * 是否处于听力第二部分
	 */
	private boolean mIsListenPart2 = false;

	private String mCurStudyString;

	/**
	 * 缓存播放路径
	 */
	private String cacheFilePath = null;

	// 离线下载相关
	private String cacheRootPath = null;

	/**
	 * Starts idle. Only the three enum states are tracked, so any further playback state has to be
	 * added to the enum below first.
	 */
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

	private static enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
	}

	private int mCurVideoType;

	private ImageView mCollectView;
	private TextView mDownView;
	private ImageView mPopupDirectory;
	
	/**
	 * False until playback has finished.
	 */
	private boolean isPlayAccomplish = false;

	private PopupWindow mPopupWindow;
	private RadioButton mDiscussView;
	private int mTpoCourseId;
	private boolean mIsFavorite;// 收藏
	private boolean mIsDowning;// 正在下载
	private boolean mIsDowined;// 是否已经下载
	private String mVideoPath;//视频播放路径
	private String mPreVideoPath;
	/**
	 * 当前第几个播放的question视频
	 */
	private int mCurPlayVideo;
	private String mTpoName;// 模考名字
	private String mShareUrl;
	/**
	 * 评论的数量
	 */
	private int mCommentCount;

	private GestureDetector mGestureDetector;
	private boolean isgaindata;
	private String mProductId;
	/**
	 * 课程类型mClassId判断
	 */
	private String mClassId;
	
	/**
	 * 解析的简述
	 **/
	private TextView mCommit;
	
	private boolean mIsFromIntent = false;
	private TextView mCountReadyView;
	private RelativeLayout mCountDownLayout;
	private int mBuyState;
	private TextView mAllPassageView;
	private View mNoBuyLayout;
	private int mIntentActionbarSelected;
	private float mScrolly;

	
	/**
	 * 数据库相关
	 */
	private ToeflDBAdapter mDbAdapter;
	private boolean firstmack;
	private int mErrorCount;
	
	private int mStudyMode;
	
	private boolean mIsBugBack;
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
	
	private boolean	mIsShowToast = false;
	private List<VideoData> mVideoDatas;
	private ImageButton mSwitchBtn;
	private boolean mOksShow;
	
	private boolean mIsReciver;
	
	/**
	 * 创建新的监听广播
	 */
	private BroadcastReceiver mChangePassageReciver;
	private Dialog overlayInfo;
	private int mMaxVolumebar;
	private int mCurrentVolumebar;
	private ImageButton mVideoVPlay;
	private ImageButton mNoCloseVBtn;

	private boolean mLandByVertical;
	/**
	 * 播放完成一条数据然后开启下一条数据
	 */
	private final int VIDEO_PLAY_COMPLETE;

	private List<ClassQuestion> mQuestionList;// 问题

	private boolean mWhetherAnimation;

	/**
	 * A HandlerThread's looper only exists after start(), so any handler built on it must be
	 * created after the thread is started.
	 */
	private HandlerThread mHandlerThread;
	private EventHandler mEventHandler;

	/**
	 * Like VIDEO_PLAY_COMPLETE above, these are blank finals. Java requires every constructor to
	 * assign each one exactly once, and none can change afterwards.
	 */
	private final int EVENT_PLAY;
	private final int UI_EVENT_UPDATE_CURRPOSITION;
	private final int REVIEW_ALL_THE_DATA_HAVE_BEEN_LOADED;
	private final int THE_DROPDOWN_REFRESH_LOADING;
	private final int COMMENTS_TO_SUCCESS;
	private final int HAVE_COMMENTED_ON;
	private final int SHARE_SUCCESS;
	private final int SHARE_THE_FAILURE;
	private final int SHARE_TO_CANCEL;
	private final int PLAY_ERROR;
	private final int COLLECTION_NOTICE;
	private final int DOWNING_NOTICE;
	private final int SHARE_NOTICE;
	private final int SINA_SHARE_COMMENT;
	private final int QQ_SHARE_COMMENT;
	private final int COMMENT_SUBMIT;
	private final int START_SHARE;
	
	private final int START_ACTIONBAR;//Actionbar 加载
	private final int HIDDEN_VIDEO_LAYOUT_ETC;// 隐藏其他的相关的控件
	private final int SHOW_VIDEO_LAYOUT;// 显示视频的控件
	private final int HIDE_ANSWER_LAYOUT;// 隐藏答案的控件
	private final int SHOW_VIDEO_LAYOUT2;//显示视频控件不用暂停和播放
	private final int HIDE_ACTIONBAR;// 隐藏actionbar
	private final int INIT_QUESTION_DATE;// 执行问题赋值资源

	private Handler mUIHandler;

	private SensorManager mSensorManager;

	private int mCurrenPage;

	RadioGroup.OnCheckedChangeListener mRadiochangeListener;
	
	private ImageButton mCloseVBtn;
	private ToeflEduApplication mApplication;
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

	private boolean mCurVideoFlag;
	private boolean isVerticalOrLand;

	private RelativeLayout mBuyView;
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
	private View mAnswerLayout;
	private int mAnswerLayoutHeight;
	private PullToRefreshListView mRefreshListView;
	private List<NewVideoReviewInformation> mReviewInformations;
	private VideoVerticalDiscussAdapter mListadapter;
	private ImageView mVideoDiscussBack;
	private EditText mVideoDiscussWrite;
	private TextView mCommentBranches;
	private ImageView mVideoDiscussshare;
	private LinearLayout mDiscussLayoutContain;
	private boolean isVoicePlay;
	private boolean isMenuClick;
	private boolean mIsShow;
	private int index;
	private boolean mIsShowVideo;
	private boolean isAnswerPlay;
	private int mControlButtonHeight;
	private int mQuestionPassHight;
	private View mExplainView;
	private boolean isPlayError;
	private boolean mIsStop;


	/**
	 * Callback that passes a video type as an int. Its values are not constrained here.
	 */
	public interface WritingVideoType {
		void videoType(int type);
	}
	
	/**
	 * 接口回掉，方便倒计时的暂停
	 */
	public interface PauseCountDownInterface{
		void pauseCountDown();
	}
	
	/**
	 * Two callbacks that each take a single boolean. An implementer must provide both.
	 */
	public interface StudentStudyInterface{
		void studentStudy1(boolean student);
		void studentStudy2(boolean student);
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
	private int mPassagetMinHeight;
	private RelativeLayout mDirectoryLayout;
	private ListView mDirectoryView;
	private KeyboardLayout mDiscussLayout;
	private PauseCountDownInterface mCountDownInterface;

	private boolean mIsChange;
	private int mPreStudyHeight;
	private boolean mstudy1;
	private boolean mstudy2;
	private StudentStudyInterface mStudyInterface;

	/**
	 * Public, like mBackFlag, so it is reachable from outside the activity.
	 */
	public AudioManager audiomanage;
	private ActionBar mActionBar;
	private SimulationAnswerFragmentAdapter mAnswerAdapter;
	private int mConPassageheight;
	private NewCourseDetailInfoEntity mDetailInfoEntity;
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
	private long mTouchTime;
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
	private boolean mIsComplete;
	private ActionBar.OnNavigationListener navigationListener;
	private ViewPager.OnPageChangeListener mQuestionChangeListener;
	private ViewPager.OnPageChangeListener mPassageChangeListener;
	private View.OnTouchListener handlerTouchEvent;
	private GestureDetector.SimpleOnGestureListener gestureListener;
	SeekBar.OnSeekBarChangeListener mBarChangeListener;
	private Handler disHandler;
}
