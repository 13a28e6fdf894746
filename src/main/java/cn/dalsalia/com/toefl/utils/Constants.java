/*
 * Gathers the app's shared constants in one place, grouped into nested static classes by topic:
 * flags and screen defaults, Handler message codes, action strings, key names, question type tags,
 * parsed-paper field names, player codes and relative server request paths. Most are compile-time
 * constants, but DEBUG, SCREEN_HIGHT, SCREEN_WIDTH, SAVE_COMPONENT and VIDEO_PATH are plain
 * mutable statics, so a write anywhere changes what every reader sees afterwards. Several values
 * meet in other classes: CountDownUtils puts SEND_COUNT_DOWN_MESSAGE in Message.arg1,
 * MediaPlayerUtil puts SPEAK_MESSAGE_CONSTANT codes in Message.what, and LogHelper reads DEBUG and
 * TAG on every call.
 */
package cn.dalsalia.com.toefl.utils;

/**
 * Every member, nested classes included, is static, so values are read as Constants.NAME or
 * Constants.Group.NAME without creating an instance.
 */
public class Constants {
	/**
	 * Not final, so it can be flipped at runtime; LogHelper's loge, logd, logw and logv print only
	 * while it is true, while logi ignores it.
	 */
	public static boolean DEBUG = false;
	/**
	 * LogHelper passes this as the android.util.Log tag for every line and puts the caller's own
	 * tag in brackets inside the message text.
	 */
	public final static String TAG = "DalsaLiaEduProject";
	/**
	 * Height and width defaults of 320 and 480; both are writable, so any assignment replaces them
	 * for every later reader.
	 */
	public static int SCREEN_HIGHT = 320;
	public static int SCREEN_WIDTH = 480;
	public final static String WKT_ANDROID = "WKT-Android";
	public static final String ANDROID_SHOP_CENTER = "Android-shop-center";

	/**
	 * CountDownUtils sets this as Message.arg1 both on each tick and on finish, with the time text
	 * in obj, so the receiving Handler gets the same code for the final 00:00 as for a normal
	 * tick.
	 */
	public static final int SEND_COUNT_DOWN_MESSAGE = 1;
	public static final int SEND_COUNT_DOWN_CHANGE_MESSAGE = 2;
	public static final int SEND_BACK_MESSAGE = 3;
	public static final String TRANSFER_WORD = "word";
    public static final String REMEMBER_WORD = "remember_word";
	public static final String STRING_MP3 = "mp3";
	public final static String SHOW_ANSWER_SHEET = "answerSheet";
	public final static String SAVE_STUDY_STATE = "saveStudyState";
	public final static String SAVE_QUESTION_STATE = "question_state";
	public final static String STUDY_EXAM_PAPER_CONTENT = "studyPaperContent";
	public final static String STUDY_EXAM_PAPER_CONTENT_PRE = "prestudyPaperContent";
	public final static String STUDY_ANSWER_PAPER_CONTENT = "studyAnswerCOntent";
	public final static String SPEAK_QUESTION = "Question";
	public final static String SPEAK_PASSAGE = "Listening";
	public final static String COMMIT_LOGIN = "commit_login";
	public final static String TEST_RESULT_PAGER = "testResultPager";
	public final static String CLICK_STUDY_STATE = "click_studystate";
	/**
	 * Not final, like VIDEO_PATH, so code elsewhere may reassign it; readers get whatever value
	 * was last stored.
	 */
	public static String SAVE_COMPONENT = "save_component";
	/**
	 * Package-scoped actions here and below start with the same text as APPLICATION_PACKAGE_NAME,
	 * followed by a dot and a short suffix.
	 */
	public final static String ACTION_MUSIC_SERVICE = "cn.dalsalia.com.toefl.music_service";
	public static String VIDEO_PATH = "video_path";
	public final static String TEST_RESULT_COURSE_ID = "resultCourseId";
	public final static String TPO_ID = "tpoId";
	public final static String TPO_NAME = "tpoNmae";
	/**
	 * Course status codes start at 1, so 0 is neither uncomplete nor complete.
	 */
	public static final int MYCOURSE_UNCOMPLETE = 1;
	public static final int MYCOURSE_COMPLETE = 2;
	public static final String ACTION_VIDEO_COMPLETE = "cn.dalsalia.com.toefl.video_complete";
	public static final String ACTION_CLOSE_STUDY_GROUP = "cn.dalsalia.com.toefl.close_studygroup";
	public static final String ACTION_CLOSE_THE_SHEET = "cn.dalsalia.com.toefl.close_the_study";
	public static final String ACTION_RESET_ANSWER = "cn.dalsalia.com.toefl.reset_answer";
	public static final String ACTION_SKIP_SERVICE = "cn.dalsalia.com.toefl.skip_broadcast";
	public static final String ACTION_CLOSE_LOGIN_VIEW = "cn.dalsalia.com.toefl.login";
	public static final String ACTION_CLOSE_FRAGMENT_MANAGER = "cn.dalsalia.com.toefl.close_manager";
    public static final String ACTION_UPDATE_COURSE_DATA = "cn.dalsalia.com.toefl.update_course";
	/**
	 * Same action string as ACTION_UPDATE_COURSE_DATA, so a receiver filtering on either one also
	 * receives broadcasts sent under the other.
	 */
	public static final  String  ACTION_UPDATA_COUSER_STATE="cn.dalsalia.com.toefl.update_course";
	public static final String ACTION_UPDATE_PHOTO="cn.dalsalia.com.toefl.photo";
	public static final String APPLICATION_PACKAGE_NAME = "cn.dalsalia.com.toefl";
	/**
	 * Question type tags are lower-case strings, so a tag such as Single with a capital letter
	 * equals none of them under String.equals.
	 */
	public static final String QUESTION_TYPE_SINGLE = "single";
	public static final String QUESTION_TYPE_MULTI = "multi";
	public static final String QUESTION_TYPE_ORDER = "order";
	public static final String QUESTION_TYPE_INSERT = "insert";
	public static final String QUESTION_TYPE_PAIR = "pair";
	public static final String QUESTION_TYPE_SUMT = "sumt";
	public static final String StudyAnswerStatePassage = "passage";
	/**
	 * 考试状态
	 */
	public static final class StudyState {
		/**
		 * Same key text as StudyAnswerState.SELECTED_ANSWER_STATE, so the two names refer to one
		 * key wherever they are used.
		 */
		public static final String SELECTED_STUDY_STATE = "selectStudyState";
		public static final int LISTENING_TIME_FIRST = 10;
		public static final int LISTENING_TIME_SECOND = 10;
		/**
		 * Section indices 0 to 3 in reading, listening, speaking, writing order, matching
		 * TestResultTabState value for value.
		 */
		public static final int STUDY_READING = 0;
		public static final int STUDY_LISTENING = 1;
		public static final int STUDY_SPEAKING = 2;
		public static final int STUDY_WRITING = 3;
		/**
		 * Upper-case section names in the same order as the indices above, so STUDY_READING (0)
		 * pairs with READING and STUDY_WRITING (3) with WRITING.
		 */
		public static final String STUDY_READING_STRING = "READING";
		public static final String STUDY_LISTENING_STRING = "LISTENING";
		public static final String STUDY_SPEAKING_STRING = "SPEAKING";
		public static final String STUDY_WRITING_STRING = "WRITING";
		public static final int READING_TIME = 60;
		public static final int SPEAKING_TIME = 20;
		public static final int WRITING_TIME = 30;

	}

	public static final class StudyAnswerState {
		public static final String SELECTED_ANSWER_STATE = "selectStudyState";
		/**
		 * Starts at 1 for reading, unlike StudyState where reading is 0, so a value from one
		 * scheme can't be used as the other without adjusting by one.
		 */
		public static final int STUDY_ANSWER_READING = 1;
		public static final int STUDY_ANSWER_LISTENING = 2;
	}

	public static final class Answer_Option {
		public static final int ANSWER_CARD = 1;
		public static final int ANSWER_EXAMINATION = 2;

	}

	public static final class ANSWER_REPORT {
		/**
		 * Zero-based, unlike Answer_Option whose values start at 1.
		 */
		public static final int ANSWER_REPORT_FRAGMENT = 0;
		public static final int ANSWER_REPORT_STATISTICS = 1;
		public static final int ANSWER_REPORT_CARD = 2;
	}

	public static final class ShareResult {
		/**
		 * Only the error code is negative, so a sign check separates failure from the other two
		 * codes, 0 and 1.
		 */
		public static final int MSG_ACTION_CCALLBACK = 0;
		public static final int MSG_ACTION_COMPLETE = 1;
		public static final int MSG_ACTION_ERROR = -1;

	}

	public static final class ShareCategory {
		/**
		 * Share targets are numbered from 1, so 0 matches no target.
		 */
		public static final int SHARE_SINAWEIBO = 1;
		public static final int SHARE_TENCENTWEIBO = 2;
		public static final int SHARE_WECHATMOMENTS = 3;
		public static final int SHARE_RENREN = 4;

	}

	/**
	 * 进入方式
	 */
	public static final class TestOrMyCourseMode {
		/**
		 * Key name for the entry mode; the modes below run 1 to 4, so an int left at 0 matches
		 * none of them.
		 */
		public static final String MODE = "TestOrMyCourseMode";
		public static final int TEST_MODE = 1;
		public static final int MY_COURSE_MODE = 2;
		public static final int ANSWER_SHEET = 3;
		public static final int ANSWER_CATEGORY = 4;
		public static final String PASSAGE_INDEX = "passage_index";
		public static final String QUESTION_INDEX = "question_index";
		public static final String FLAG = "flag";
	}

	/**
	 * 试卷解析
	 */

	public static final class PListParse {
		/**
		 * Field names of parsed paper data; lookups by these strings are case-sensitive, so mixed
		 * forms such as patternID and anId must stay exactly as written.
		 */
		public static final String ASSOCIATE_PARAGRAPH = "associate_paragraph";
		public static final String GROUPS = "groups";
		public static final String TIMELENGTH = "timeLength";
		public static final String AUDIOTEXTTRANSLATE = "audioTextTranslate";
		public static final String TEXTIMAGES = "textImages";
		public static final String TRANSLATEDNAME = "translatedName";
		public static final String ANID = "anId";
		public static final String IMAGENAME = "imageName";
		public static final String AUDIOTEXT = "audioText";
		public static final String TRANSLATEDTEXT = "translatedText";
		public static final String VIDEONAME = "videoName";
		public static final String PATTERNID = "patternID";
		public static final String AUDIOFILE = "audioFile";
		public static final String TEXTAUDIO = "textAudio";
		public static final String INDEX = "index";
		public static final String TYPE = "type";
		public static final String TEXT = "text";
		public static final String NAME = "name";
		public static final String QUESTIONS = "questions";
		public static final String CHOICES = "choices";
		public static final String HINT = "hint";
		public static final String ANSWERORDER = "answerOrder";
		public static final String ISANSWER = "isAnswer";
		public static final String START = "start";
		public static final String AUDIONAME = "audioName";

	}

	/**
	 * 播放器状态
	 * 
	 */
	public static final class Music_Player {
		/**
		 * Broadcast actions for playback completion, current time, total time and a sliding
		 * current-time update, all carrying the package prefix.
		 */
		public static final String ACTION_COMPLETION = "cn.dalsalia.com.toefl.music_completion";
		public static final String ACTION_CTIME = "cn.dalsalia.com.toefl.music_currenttime";
		public static final String ACTION_TTIME = "cn.dalsalia.com.toefl.music_totaltime";
		public static final String ACTION_SLIDING_CTIME = "cn.dalsalia.com.toefl.music_currenttime_sliding";
		/**
		 * Plain key names, not actions, so they have no package prefix.
		 */
		public static final String ACTION_URL = "music_url";
		public static final String PLAY_SPEED = "progress";
		public static final String PLAY_MODE = "play_mode";
		/**
		 * Command codes 0 to 4; PLAY is 0, so an int field left at its default equals PLAY.
		 */
		public static final int PLAY = 0;
		public static final int STOP = 1;
		public static final int PAUSE = 2;
		public static final int PROGRESS = 3;
		public static final int CURPROGRESS = 4;
		public static final String ACTION_RECORDER = "android.intent.action.recorder";
		/**
		 * These two hold the platform's own action strings for a new outgoing call and a phone
		 * state change.
		 */
		public static final String ACTION_OUT_CALLING = "android.intent.action.NEW_OUTGOING_CALL";
		public static final String ACTION_IN_CALLING = "android.intent.action.PHONE_STATE";
		public static final String ACTION_CLOSE_ANSWER_MUSIC = "android.intent.action.close_answer";

	}

	public static final class Characters {
		/**
		 * Ten option letters A through J as single-character strings; the POSITION values below
		 * start at ONE = 1 and stop at NINE = 9.
		 */
		public static final String CHARACTER_A = "A";
		public static final String CHARACTER_B = "B";
		public static final String CHARACTER_C = "C";
		public static final String CHARACTER_D = "D";
		public static final String CHARACTER_E = "E";
		public static final String CHARACTER_F = "F";
		public static final String CHARACTER_G = "G";
		public static final String CHARACTER_H = "H";
		public static final String CHARACTER_I = "I";
		public static final String CHARACTER_J = "J";

		public static final int POSITION_ONE = 1;
		public static final int POSITION_TWO = 2;
		public static final int POSITION_THREE = 3;
		public static final int POSITION_FOUR = 4;
		public static final int POSITION_FIVE = 5;
		public static final int POSITION_SIX = 6;
		public static final int POSITION_SEVEN = 7;
		public static final int POSITION_EIGHT = 8;
		public static final int POSITION_NINE = 9;
	}

	public static final class TestResultTabState {
		/**
		 * Tab indices 0 to 3 in the same order and with the same values as the StudyState section
		 * indices.
		 */
		public static final int TEST_RESULT_TAB_READING = 0;
		public static final int TEST_RESULT_TAB_LISTENING = 1;
		public static final int TEST_RESULT_TAB_SPEAKING = 2;
		public static final int TEST_RESULT_TAB_WRITING = 3;
	}

	public static final class PreferencesName {
		public static final String PREF_NAME = "dalsalia_toefl";// 文件名
		/**
		 * Entry keys stored in the preference file named by PREF_NAME.
		 */
		public static final String USER_ID = "user_id";
		public static final String IS_FIRST_LOGIN = "isFirstLogin";
		public static final String HAVE_TPO = "have_tpo";
		public static final String USER_SESSION = "userSession";
		public static final String LEARNING_REMIND = "learning_remind";
		public static final String REMIND_LEARNING_TIME = "remind_learning_time";
		public static final String UPDATE_TPO = "update_tpo";
	}

	/**
	 * Request paths are relative, with no leading slash, and come in mixed forms: some end in
	 * .json, some end in a slash, some have neither, so each must be joined to a base address
	 * exactly as written.
	 */
	public static final class RequestMethos {
		/**
		 * 获取产品列表接口
		 */
		public static final String API_COURSE__LIST = "course/list";
		/**
		 * 版本信息接口
		 */
		public static final String API_VERSION_INFO = "updateApp";
		/**
		 * 注册
		 */
		public static final String API_USER_APPREG = "user/appReg.json";
		/**
		 * 登陆
		 */
		public static final String API_USER_LOGIN = "user/login.json";
		/**
		 * 第三方登陆
		 */
		public static final String API_USER_THIRDLOGIN = "user/thirdlogin.json";
		/**
		 * 退出
		 */
		public static final String API_USER_LOGOUT = "user/logout.json";
		/**
		 * 修改个人信息
		 */
		public static final String API_USER_MODIFYMSG = "user/modifyMsg.json";
		/**
		 * 修改密码
		 */
		public static final String API_USER_MODIFYPWD = "user/modifyPwd.json";
		/**
		 * 收藏接口
		 */
		public static final String API_USER_COLLECT = "user/collect.json";
		/**
		 * 获取我收藏的接口
		 */
		public static final String API_USER_QUERYCOLLECTS = "user/queryCollects.json";
		/**
		 * 意见反馈
		 */
		public static final String API_USER_USERFEEDBACKS = "user/userFeedbacks.json";
		/**
		 * 上传成绩接口
		 */
		public static final String API_USER_TESTSCORE = "user/testScore.json";
		/**
		 * 获取产品详细信息
		 */
		public static final String API_USER_CLASS_DETAILBYPRODUCTID = "class/detailbyproductid";
		/**
		 * 获取用户课程信息
		 */
		public static final String API_USER_COURSE_LISTBYUSERID = "course/listbyuserid";

		/**
		 * The comment list and send paths use different forms, queryCommentList bare and
		 * sendComment with .json, so neither suffix can be assumed.
		 */
		public static final String API_USER_QUERYCOMMENTLIST = "user/queryCommentList";
		public static final String API_USER_SENDCOMMENT = "user/sendComment.json";
		public static final String API_COURSE_TEACHERLIST = "course/teacherlist";
		public static final String API_COURSE_INFO = "course/info";

		public static final String API_DEVICE_RECORD = "device/record.json";
		/**
		 * 获取广告接口
		 */
		public static final String API_GET_AD_LIST = "ad/getadlist/";

		/**
		 * 获取tpo分类接口
		 */
		public static final String API_TYPE_LIST = "type/list/";
		/**
		 * 获取某个分类下的tpo
		 */
		public static final String API_TEST_PAPER_LIST = "testpaper/list/";

		/**
		 * 获取tpo试题信息接口
		 */
		public static final String API_TESTPAPER_INFO = "testpaper/info/";

		/**
		 * 语音上传接口
		 */
		public static final String API_TESTPAPER_UPLOADSPEAKFILE = "testpaper/uploadSpeakFile.json";

		/**
		 * Nested under testpaper/tpo/, the only path here with three segments.
		 */
		public static final String testpaper_tpo_handin = "testpaper/tpo/handin.json";
		
		/**
		 * 忘记密码
		 */
		public static final String FORGET_PASSWORD = "password/show_verify_page";

		/**
		 * 注册
		 * 
		 */
		public static final String REGISTER = "user/register";
		/**
		 * 登陆
		 * 
		 */
		public static final String LOGIN = "user/login";
		/**
		 * 退出
		 * 
		 */
		public static final String QUTI = "user/logout";

		/**
		 * 修改密码
		 * 
		 */
		public static final String MODIFY_PASS = "user/repass";
		/**
		 * 修改账号信息
		 * 
		 */
		public static final String MODIFY_ACCOUNT = "user/edit";
		
		/**
		 * 第三方登陆
		 * 
		 */
		public static final String LOGIN_WITH_THIRD_PARTY = "user/login_with_third_party";
		
		/**
		 * 课程分类列表
		 * 
		 */
		public static final String GET_COURSE_CATEGORY_LIST = "courses/get_category_list";
		
		/**
		 * 根据课程分类，查询该分类下的所有课程
		 * 
		 */
		public static final String GET_COURSE__LIST = "courses/get_courses_in_category";
		
		/**
		 * 查询广告列表
		 * 
		 */
		public static final String GET_AD_LIST = "courses/get_advertise_list";
		
		
		/**
		 * 获取课程目录
		 * 
		 */
		public static final String GET_COURSE_DIRECTORY = "courses/get_course_directory";
		
		/**
		 * 获取“我的课程”内的视频是否已经购买（是否在“我的课程”里）
		 * 
		 */
		public static final String GET_VIDEO_IS_BUYED = "courses/get_course_detail_with_test_paper_name";
		
		/**
		 * 获取试卷列表
		 * 
		 */
		public static final String GET_LIST = "test_paper/get_list";
		
		
		/**
		 * The only path under services/.
		 */
		public static final String GET_VIDEO_VIA = "services/rest";
		
		/**
		 * 获取课程详情
		 * 
		 */
		public static final String GET_COURSE_DETAIL = "courses/get_android_course_detail";
		
		/**
		 * 获取“我的课程”的课程列表
		 * 
		 */
		public static final String GET_MY_COURSES = "user/get_android_my_courses";
		
		/**
		 * 更新订单状态
		 * 
		 */
		public static final String UPDATE_ORDER_STATUS = "order/update_order_status";
		
		/**
		 * 提交答题结果
		 * 
		 */
		public static final String SUBMIT_ANSWER_SHEET = "user/submit_answersheet";
		
		/**
		 * 获取考试记录
		 * 
		 */
		public static final String GET_TEST_RESTULE = "user/get_my_recent_answersheet_by_test_paper"; 
		
		/**
		 * 获取课程评论
		 * 
		 */
		public static final String GET_COURSE_COMMENTS = "courses/get_course_comments";
		/**
		 * 查询统计记录
		 * 
		 */
		public static final String GET_STATISTICS_FOR_QUESTION = "user/get_statistics_for_question";
		/**
		 * 获取指定视频的评论
		 * 
		 */
		public static final String GET_COMMENTS_FOR_VIDEO = "user/get_comments_for_video";
		/**
		 * 获取指定视频的评论数
		 * 
		 */
		public static final String GET_COMMENTS_COUNT_FOR_VIDEO = "user/get_comments_count_for_video";
		/**
		 * 发布评论
		 * 
		 */
		public static final String SEND_COMMENT_FOR_VIDEO = "user/send_comment_for_video";
		/**
		 * 反馈意见
		 * 
		 */
		public static final String FEEDBACK_IDEA = "user/update_user_feedback";
		/**
		 * 获取设置信息
		 * 
		 */
		public static final String GET_QUESTION_STATE = "system_settings/get_all_question_pattern_names";
		/**
		 * 在播放页面发布收藏操作
		 * 
		 */
		public static final String TOGGLE_FAVORITE_FOR_VIDEO = "user/toggle_favorite_for_video";
		/**
		 * 检查指定视频是否被收藏
		 * 
		 */
		public static final String GET_MYFAVORITE_FOR_VIDEO = "user/get_myfavorite_for_video";

		/**
		 * 获取教师团队
		 * 
		 */
		public static final String GET_COURSE_TEACHERS = "courses/get_teachers_in_course";
		/**
		 * 检查更新
		 * 
		 */
		public static final String GET_VERSION_INFO = "system_settings/get_version_info";
		/**
		 * 更新设备信息
		 * 
		 */
		public static final String UPDATE_DEVICE_TOKEN = "user/update_device_token";
		/**
		 * 更新android的订单信息
		 * 
		 */
		public static final String UPDATE_ANDROID_ORDER_INFO = "order/update_android_order_info";

	}

	public static final class SPEAK_MESSAGE_CONSTANT {
		/**
		 * MediaPlayerUtil sends these in Message.what: ALLTIME with the duration in ms in arg1 at
		 * each start, CURTIME with the current position in arg1 about every 500 ms while playing,
		 * and COMPLETE with arg1 0 on completion or when preparing the file fails.
		 */
		public final static int PREPARE_CONSTANT = 1;
		public final static int CURTIME_CONSTANT = 2;
		public final static int ALLTIME_CONSTANT = 3;
		public final static int COMPLETE_CONSTANT = 4;
	}

}
