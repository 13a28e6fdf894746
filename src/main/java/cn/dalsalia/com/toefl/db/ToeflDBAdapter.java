/*
 * Keeps the app's local data in one SQLite database behind a single shared SQLiteOpenHelper
 * instance. It holds the signed-in user, the purchasable test sets and their download flags,
 * resumable download segments, and each test set's passages, pictures, questions and choices. It
 * also holds the user's answer cards and submission rounds, highlights, question types, a word
 * notebook, score and position records, and video viewing records. Callers get the instance from
 * getInstance, and its data methods are synchronized on it; most open the database, run their
 * statements and close it again before returning. Answer cards have two states kept in
 * commit_flag: 0 marks the working attempt, and a submission stamps rows with 1 plus a round
 * number that commit_record also stores. Lookups mostly match text with LIKE and bound arguments,
 * while numeric ids are spliced into the SQL as quoted text.
 */
package cn.dalsalia.com.toefl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.dalsalia.com.toefl.domain.AnswerCard;
import cn.dalsalia.com.toefl.domain.AnswerReportStatistic;
import cn.dalsalia.com.toefl.domain.AnswerReportStatisticType;
import cn.dalsalia.com.toefl.domain.CommitPagerRecord;
import cn.dalsalia.com.toefl.domain.Component;
import cn.dalsalia.com.toefl.domain.DownloadInfo;
import cn.dalsalia.com.toefl.domain.HighLightEntity;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.domain.PagerTestScore;
import cn.dalsalia.com.toefl.domain.Passage;
import cn.dalsalia.com.toefl.domain.PassagePicture;
import cn.dalsalia.com.toefl.domain.Question;
import cn.dalsalia.com.toefl.domain.QuestionChoice;
import cn.dalsalia.com.toefl.domain.QuestionType;
import cn.dalsalia.com.toefl.domain.SingleWordEntity;
import cn.dalsalia.com.toefl.domain.TpoEntity;
import cn.dalsalia.com.toefl.domain.UserEntity;
import cn.dalsalia.com.toefl.domain.VideoSumEntify;
import cn.dalsalia.com.toefl.domain.WatchVideoEntify;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         数据库操作类
 */
public class ToeflDBAdapter extends SQLiteOpenHelper {
	/**
	 * Log tag passed to logHelper for the messages written here.
	 */
	private static final String THIS_FILE = "ToelfDBAdapter";
	/**
	 * Static because the constructor needs it before the instance exists; getInstance fills it on
	 * the first call, and it stays null until then.
	 */
	private static String database_path;

	/**
	 * Logger for insertUser and for the empty-list and full-disk messages of the bulk inserts.
	 */
	private LogHelper logHelper = LogHelper.getInstance();

	/**
	 * 数据库文件名
	 */
	private static final String DATABASE_NAME = "com.dalsalia.db";
	// 用户表名
	private static final String USER_TABLE_NAME = "toefl_user";
	// 套餐表名
	private static final String TOP_TABLE_NAME = "toefl_top";
	// 下载表名
	private static final String DOWN_TABLE_NAME = "toefl_down";
	// 篇章表名
	private static final String COMPONENT_TABLE_NAME = "toefl_component";
	// 段落表名
	private static final String PASSAGE_TABLE_NAME = "toefl_passage";
	// 段落图片表名
	private static final String PASSAGE_PICTURE_TABLE_NAME = "toefl_picture";
	// 问题表名
	private static final String QUESTION_TABLE_NAME = "toefl_question";
	// 问题选项表名
	private static final String QUESTION_CHOICE_TABLE_NAME = "toefl_choice";
	// 答题卡表名
	private static final String ANSWER_CARD_TABLE_NAME = "answer_card";
	// 高亮表名
	private static final String HIGHLIGHT_TABLE_NAME = "toefl_highlight";
	// 题型表名
	private static final String QUESTION_TYPE_NAME = "question_type";
	// 单词表名
	private static final String NOTEBOOK_WORD_TYPE_NAME = "note_book";
	// 用户提交测试卷表名
	private static final String COMMIT_PAGER_TABLE_NAME = "commit_record";
	// 测试时间测试分数和test打开时间
	private static final String PAGER_TIME_SCORE_NAME = "test_score";

	/**
	 * 数据库操作版本
	 */

	private static final int DATABASE_VERSION = 12;

	/**
	 * 用户表格创建语句
	 */
	private static final String TABLE_USER_CREATE = "CREATE TABLE IF NOT EXISTS " + USER_TABLE_NAME + " ("
			+ UserEntity.FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + UserEntity.FIELD_USER_ID
			+ " INTEGER," + UserEntity.FIELD_USER_NAME + " TEXT," + UserEntity.FIELD_NICK_NAME + " TEXT,"
			+ UserEntity.FIELD_BIRTHDAY + " TEXT," + UserEntity.FIELD_FENDER + " TEXT," + UserEntity.FIELD_PHOTO
			+ " BLOB," + UserEntity.FIELD_REAL_NAME + " TEXT," + UserEntity.FIELD_SCORE + " TEXT,"
			+ UserEntity.FIELD_SCHOOL + " TEXT," + UserEntity.FIELD_PHONE_NUMBER + " TEXT," + UserEntity.FIELD_CONTRY
			+ " TEXT," + UserEntity.FIELD_AVATAR + " TEXT," + UserEntity.FIELD_CREATED + " TEXT);";

	/**
	 * 套餐表格创建语句
	 */

	private static final String TABLE_TOP_CREATE = "CREATE TABLE IF NOT EXISTS " + TOP_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "top_id INTEGER,"
			+ "subject TEXT,"
			+ "price TEXT,"
			+ "online TEXT,"
			+ "img TEXT,"
			+ "package_path TEXT,"
			+ "created TEXT,"
			+ "version TEXT,"
			+ "product_identifier TEXT,"
			+ "downloaded INTEGER,"
			+ "completed INTEGER,"
			+ "commited INTEGER,"
			+ "owned INTEGER);";

	/**
	 * 创建断点下载数据表
	 */
	private static final String TABLE_DOWN_CREATE = "CREATE TABLE IF NOT EXISTS " + DOWN_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,thread_id"
			+ " INTEGER,start_pos INTEGER,end_pos INTEGER,"
			+ "compelete_size INTEGER,url TEXT);";

	/**
	 * 测试篇章表格创建语句
	 */

	private static final String TABLE_COMPONENT_CREATE = "CREATE TABLE IF NOT EXISTS " + COMPONENT_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,component_id INTEGER,"
			+ "component_name TEXT,"
			+ "time_length INTEGER);";

	/**
	 * 创建段落表
	 */

	private static final String TABLE_PASSAGE_CREATE = "CREATE TABLE IF NOT EXISTS " + PASSAGE_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,passage_id INTEGER,"
			+ "component_id INTEGER,name TEXT,"
			+ "index_flag INTEGER,translate_name"
			+ " TEXT,text_audio TEXT,"
			+ "text TEXT,"
			+ "translate_text TEXT,"
			+ "audio_file TEXT,"
			+ "audio_text TEXT,"
			+ "translate_audio_text TEXT,"
			+ "tpo_name TEXT,"
			+ "type TEXT);";

	/**
	 * 创建段落图片表
	 */

	private static final String TABLE_PICTURE_CREATE = "CREATE TABLE IF NOT EXISTS " + PASSAGE_PICTURE_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,picture_id INTEGER,"
			+ "passage_id INTEGER,"
			+ "component_id INTEGER,"
			+ "picture_name TEXT,"
			+ "index_flag INTEGER,"
			+ "tpo_name TEXT,"
			+ "start TEXT);";

	/**
	 * 创建问题表格
	 */
	private static final String TABLE_QUESTION_CREATE = "CREATE TABLE IF NOT EXISTS " + QUESTION_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,question_id LONG,"
			+ "passage_id LONG,"
			+ "component_id INTEGER,"
			+ "audio_name TEXT,"
			+ "index_flag INTEGER,"
			+ "text TEXT,"
			+ "hint TEXT,"
			+ "image_name TEXT,"
			+ "video_Name TEXT,"
			+ "associate_paragraph TEXT,"
			+ "type TEXT,"
			+ "right_answer TEXT,"
			+ "tpo_name TEXT,"
			+ "pattern_id TEXT);";
	/**
	 * 创建问题选项表格
	 */

	private static final String TABLE_CHOICE_CREATE = "CREATE TABLE IF NOT EXISTS " + QUESTION_CHOICE_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,choice_id INTEGER,"
			+ "question_id INTEGER,"
			+ "passage_id INTEGER,"
			+ "answer_order INTEGER,"
			+ "index_flag INTEGER,"
			+ "text TEXT,"
			+ "tpo_name TEXT,"
			+ "is_answer INTEGER);";
	/**
	 * 创建高亮表格
	 */
	private static final String TABLE_HIGHLIGHT_CREATE = "CREATE TABLE IF NOT EXISTS " + HIGHLIGHT_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,passage_id INTEGER,"
			+ "color INTEGER,"
			+ "start INTEGER,"
			+ "end INTEGER,"
			+ "text TEXT);";
	
	/**
	 *创建题型表格
	 */
	private static final String TABLE_QUESTION_TYPE_CREATE = "CREATE TABLE IF NOT EXISTS " + QUESTION_TYPE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,pattern_name TEXT,"
			+ "parent_id INTEGER,"
			+ "pattern_id INTEGER);";
	
	
	/**
	 * 创建单词本表
	 */
	
	private static final String  TABLE_NOTEBOOK_TYPE_CREATE = "CREATE TABLE IF NOT EXISTS " + NOTEBOOK_WORD_TYPE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,topic_id INTEGER,"
			+ "topic_updatetime INTEGER,"
			+ "topic_word TEXT,"
			+ "topic_word_transfrom TEXT,"
			+ "topic_word_interpret TEXT,"
			+ "topic_example TEXT,"
			+ "topic_example_interpret TEXT,"
			+ "topic_image TEXT,"
			+ "topic_image_size INTEGER,"
			+ "topic_word_audio_url TEXT,"
			+ "topic_example_audio_url TEXT,"
			+ "topic_accent TEXT,"
			+ "topic_count INTEGER);";
	
	/**
	 * 创建答题卡表格
	 */
	private static final String TABLE_ANSWER_CARD_CREATE = "CREATE TABLE IF NOT EXISTS " + ANSWER_CARD_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,study_state TEXT,"
			+ "passage_id LONG,"
			+ "question_id LONG,"
			+ "answer TEXT,"
			+ "answer_state INTEGER,"
			+ "question_type INTEGER,"
			+ "answer_time INTEGER,"
			+ "tpo_name TEXT,"
			+ "qid_index INTEGER,"
			+ "question_index INTEGER,"
			+ "passage_index INTEGER,"
			+ "commit_time INTEGER,"
			+ "commit_flag INTEGER,"
			+ "type_string TEXT,"
			+ "right_answer TEXT,"
			+ "temp TEXT);";

	/**
	 * 答题卡建表语句，升级时用于重建答题卡表
	 */
	private static final String TABLE_ANSWER_CARD_CREATE2 = TABLE_ANSWER_CARD_CREATE;

	/**
	 * 创建user提交试卷表记录
	 */

	private static final String TABLE_COMMIT_RECORD_CREAT = "CREATE TABLE IF NOT EXISTS " + COMMIT_PAGER_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,tpo_name TEXT,"
			+ "commit_time INTEGER);";

	/**
	 * 创建存储pager时长分数以及小窗口打开时间表格
	 */

	private static final String TABLE_TEST_SCORE_CREAT = "CREATE TABLE IF NOT EXISTS " + PAGER_TIME_SCORE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,"
			+ "test_time TEXT,"
			+ "test_score TEXT,"
			+ "open_time TEXT,"
			+ "passage_index INTEGER,"
			+ "question_index INTEGER,"
			+ "actionbar_index INTEGER);";

	/**
	 * Run only by onUpgrade, right before TABLE_ANSWER_CARD_CREATE2 rebuilds the table, so every
	 * stored answer card, committed or not, is discarded in that upgrade.
	 */
	private String DROP_ANSWER_CARD="drop table " + ANSWER_CARD_TABLE_NAME;

	/**
	 * Table of lesson counts per video package name, read by videoNumber and doesIncludeClass.
	 */
	private static final String TOEFL_TOTAL_NUMBER_COURSES_VIDEO="video_sum";
	/**
	 * video_name has no unique constraint, so each totalNumberVideo call adds a row even for a
	 * name already present, and videoNumber then reports the value of the last row it reads.
	 */
	private static final String VIDEO_SUM_CREAT = "CREATE TABLE IF NOT EXISTS " + TOEFL_TOTAL_NUMBER_COURSES_VIDEO
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,video_name TEXT,"
			+ "video_sum INTEGER);";
	/**
	 * One row per watched video together with its course; haveSeeVideoNumber counts these rows per
	 * course.
	 */
	private static final String WATCH_THE_VIDEO="watch_the_video";
	/**
	 * No uniqueness on the course and video pair, so two haveSeeVideo calls for the same video
	 * count twice unless the caller checks doesIncludeVideo first.
	 */
	private static final String WATCH_VIDEO_RECORDING="CREATE TABLE IF NOT EXISTS " + WATCH_THE_VIDEO
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,course_name TEXT,"
			+ "video_name TEXT);";
	/**
	 * 单例模式
	 */

	private static ToeflDBAdapter dbAdapter = null;
	/**
	 * Connection used by the call in progress. Methods reassign it from getWritableDatabase or
	 * getReadableDatabase, and helpers called from inside another method reassign it too. This
	 * works because every caller already holds the instance lock, and Java monitors are reentrant.
	 */
	private SQLiteDatabase db;

	private ToeflDBAdapter(Context context) {
		// database_path is a full file path in the app's own database directory. It is static and
		// is set in getInstance before this constructor runs, which is why construction goes only
		// through getInstance.
		super(context, database_path, null, DATABASE_VERSION);
	}

	/**
	 * Returns the one shared helper and builds it on first use. The first call fixes database_path
	 * from that Context's database directory; later calls ignore their context and return the same
	 * object. Getting the instance does not open the file: SQLiteOpenHelper opens it, and runs
	 * onCreate or onUpgrade, on the first getWritableDatabase or getReadableDatabase call.
	 */
	public static synchronized ToeflDBAdapter getInstance(Context context) {
		if (dbAdapter == null) {
			synchronized (ToeflDBAdapter.class) {
				if (dbAdapter == null) {
					// 数据库放在应用私有的数据库目录下，目录不存在时先创建
					// The user's profile and answers stay out of shared storage.
					String tmp_path = context.getDatabasePath(DATABASE_NAME).getParent();
					// The parent directory plus the file name gives back the same full path that
					// getDatabasePath returned for DATABASE_NAME.
					database_path = tmp_path + "/" + DATABASE_NAME;
					File tmpFile = new File(tmp_path);
					// Creates the database directory when it is missing, so the later open has a
					// folder in which to create the file.
					if (!tmpFile.exists())
						tmpFile.mkdirs();
					dbAdapter = new ToeflDBAdapter(context);
				}
			}
		}
		return dbAdapter;
	}

	/**
	 * Runs when the file has no schema yet and builds all sixteen tables. Every statement uses IF
	 * NOT EXISTS, so the second answer card statement at the end, being identical to the first,
	 * does nothing. Tables added here are not created on devices that already have the file; only
	 * onUpgrade reaches those devices.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_USER_CREATE);// 创建用户表
		db.execSQL(TABLE_TOP_CREATE);// 创建套餐表
		db.execSQL(TABLE_DOWN_CREATE);// 创建断点下载表
		db.execSQL(TABLE_COMPONENT_CREATE);// 创建篇章表
		db.execSQL(TABLE_PASSAGE_CREATE);// 创建段落表
		db.execSQL(TABLE_PICTURE_CREATE);// 创建段落图片表
		db.execSQL(TABLE_QUESTION_CREATE);// 创建问题表
		db.execSQL(TABLE_CHOICE_CREATE);// 创建问题选项表
		db.execSQL(TABLE_HIGHLIGHT_CREATE);// 创建高亮表
		db.execSQL(TABLE_QUESTION_TYPE_CREATE);// 创建题型表
		db.execSQL(TABLE_NOTEBOOK_TYPE_CREATE);//创建单词本表
		db.execSQL(TABLE_ANSWER_CARD_CREATE);//创建答题卡表
		db.execSQL(TABLE_COMMIT_RECORD_CREAT);//创建用户提交record表
		db.execSQL(TABLE_TEST_SCORE_CREAT);//创建测试时长和分数表
		db.execSQL(VIDEO_SUM_CREAT);//视频包课程节数条数表
		db.execSQL(WATCH_VIDEO_RECORDING);//观看过的视频
		db.execSQL(TABLE_ANSWER_CARD_CREATE2);//答题卡
	}

	/**
	 * Chooses its work by the target version only, ignoring oldVersion. Moving to 12 from any
	 * older version drops and recreates answer_card, which loses every answer card and its commit
	 * stamps, while all other tables keep their rows and layout. Any other target version changes
	 * nothing, so raising DATABASE_VERSION for a schema change needs its own case here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		switch (newVersion) {
		case 12:
			// The drop must come first because the create statement uses IF NOT EXISTS and would
			// otherwise leave the old table layout in place.
			db.execSQL(DROP_ANSWER_CARD);
			db.execSQL(TABLE_ANSWER_CARD_CREATE2);
			break;

		default:
			break;
		}

	}

	/**
	 * 存储用户信息
	 * 
	 * @param userEntity
	 */
	public synchronized void insertUser(UserEntity userEntity) {

		logHelper.logd(THIS_FILE, "insertUser");

		db = this.getWritableDatabase();
		// Adds one row from the entity's ContentValues without removing earlier rows; updateUser
		// clears the table first to keep a single user.
		db.insert(USER_TABLE_NAME, null, userEntity.getContentValues());
		this.close();
	}

	/**
	 * Finds the stored user whose user id matches as text. If several rows match, each pass of the
	 * loop replaces the entity, so the last row wins. Returns null when no row matches or when any
	 * step throws. The created column is stored but not read back into the entity.
	 */
	public synchronized UserEntity getToeflUserById(String userId) {
		try {
			this.db = getWritableDatabase();

			String sql = "select * from " + USER_TABLE_NAME + " where " + UserEntity.FIELD_USER_ID + " like ?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });
			UserEntity userEntity = null;
			while (cursor.moveToNext()) {
				userEntity = new UserEntity();
				userEntity.setUsername(cursor.getString(cursor.getColumnIndex(UserEntity.FIELD_USER_NAME)));
				userEntity.setBirthday(cursor.getString(cursor.getColumnIndex(UserEntity.FIELD_BIRTHDAY)));
				userEntity.setPhone_number(cursor.getString(cursor.getColumnIndex(UserEntity.FIELD_PHONE_NUMBER)));
				userEntity.setGender(cursor.getString(cursor.getColumnIndex(UserEntity.FIELD_FENDER)));
				userEntity.setReal_name(cursor.getString(cursor.getColumnIndex(UserEntity.FIELD_REAL_NAME)));
				userEntity.setNickname(cursor.getString(cursor.getColumnIndex(UserEntity.FIELD_NICK_NAME)));
				userEntity.setPhoto(cursor.getBlob(cursor.getColumnIndex(UserEntity.FIELD_PHOTO)));
				userEntity.setContry(cursor.getString(cursor.getColumnIndex(UserEntity.FIELD_CONTRY)));
				userEntity.setSchool(cursor.getString(cursor.getColumnIndex(UserEntity.FIELD_SCHOOL)));
				userEntity.setScore(cursor.getString(cursor.getColumnIndex(UserEntity.FIELD_SCORE)));
				userEntity.setUser_id(cursor.getString(cursor.getColumnIndex(UserEntity.FIELD_USER_ID)));
				userEntity.setAvatar(cursor.getString(cursor.getColumnIndex(UserEntity.FIELD_AVATAR)));
			}
			cursor.close();
			this.close();
			return userEntity;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Replaces rather than edits. Every user row is deleted and the connection closed, then
	 * insertUser reopens the database and inserts the new row, so afterwards the table holds only
	 * this user.
	 */
	public synchronized void updateUser(UserEntity userEntity) {
		db = this.getWritableDatabase();
		db.delete(USER_TABLE_NAME, null, null);
		this.close();
		this.insertUser(userEntity);
	}

	/**
	 * 存储TPO信息
	 * 
	 * @param topEntityList
	 */
	public synchronized void insertTpoEntity(List<TpoEntity> topEntityList) {
		// Writes the whole list in one transaction, so the rows are committed together with a
		// single commit. Existing rows are not checked, so inserting a test set that is already
		// present adds a second row with the same subject.
		db = this.getWritableDatabase();
		db.beginTransaction();
		for (TpoEntity top : topEntityList) {
			db.insert(TOP_TABLE_NAME, null, top.getContentValues());
		}
		// Marking the transaction successful before endTransaction is what commits the inserts;
		// without it endTransaction rolls all of them back.
		db.setTransactionSuccessful();
		db.endTransaction();
		this.close();
	}

	/**
	 * Reads every test-set row and turns the 0/1 INTEGER columns into booleans, where only the
	 * value 1 counts as true. Returns an empty list when the table is empty but null if any step
	 * throws, so callers see two different "nothing" results.
	 */
	public synchronized List<TpoEntity> getAllTpo() {
		try {
			db = this.getWritableDatabase();
			// 获取所有的tpo
			String sql = "select * from " + TOP_TABLE_NAME;
			Cursor cursor = db.rawQuery(sql, null);
			TpoEntity tpoEntity;
			List<TpoEntity> tpoEntityList = new ArrayList<TpoEntity>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tpoEntity = new TpoEntity();
				tpoEntity.setId(cursor.getString(cursor.getColumnIndex("top_id")));
				tpoEntity.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
				tpoEntity.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				tpoEntity.setOnline(cursor.getString(cursor.getColumnIndex("online")));
				tpoEntity.setImg(cursor.getString(cursor.getColumnIndex("img")));
				tpoEntity.setPackage_path(cursor.getString(cursor.getColumnIndex("package_path")));
				tpoEntity.setCreated(cursor.getString(cursor.getColumnIndex("created")));
				tpoEntity.setVersion(cursor.getString(cursor.getColumnIndex("version")));
				tpoEntity.setCommited(cursor.getInt(cursor.getColumnIndex("commited")));
				tpoEntity.setProduct_identifier(cursor.getString(cursor.getColumnIndex("product_identifier")));
				int downdoaded = cursor.getInt(cursor.getColumnIndex("downloaded"));

				if (downdoaded == 1)
					tpoEntity.setDownloaded(true);
				else
					tpoEntity.setDownloaded(false);

				int owned = cursor.getInt(cursor.getColumnIndex("owned"));

				if (owned == 1)
					tpoEntity.setOwned(true);
				else
					tpoEntity.setOwned(false);

				int complete = cursor.getInt(cursor.getColumnIndex("completed"));

				if (complete == 1)
					tpoEntity.setCompleted(true);
				else
					tpoEntity.setCompleted(false);
				
				// commited is copied twice, as the raw number above and as the isNew flag here. A
				// set marked by updateTpoCommit reads back with isNew true until updateTpoNew
				// writes 0.
				int commited = cursor.getInt(cursor.getColumnIndex("commited"));

				if (commited == 1)
					tpoEntity.setNew(true);
				else
					tpoEntity.setNew(false);
				
				tpoEntityList.add(tpoEntity);
				cursor.moveToNext();
			}
			cursor.close();
			this.close();
			return tpoEntityList;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the img value of the first row whose subject matches, or null when no row matches.
	 */
	public synchronized String getTPOPicture(String subject) {
		db = this.getWritableDatabase();
		String img = null;
		String sql = "select img from " + TOP_TABLE_NAME + " where subject like ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(subject) });
		if (cursor.moveToFirst()) {
			img = cursor.getString(cursor.getColumnIndex("img"));
		}
		cursor.close();
		this.close();
		return img;
	}

	/**
	 * 更新拥有权限
	 * 
	 * @param topEntities
	 * @return
	 */
	public synchronized  boolean updateTPOOwned(List<TpoEntity> topEntities) {
		// Sets owned to 1 for each entry, matching its id as text against top_id, with one UPDATE
		// per entry and no transaction. Ids without a row are skipped silently. The method returns
		// true in every case that does not throw.
		db = this.getWritableDatabase();
		for (TpoEntity top : topEntities) {
			ContentValues timesValue = new ContentValues();
			timesValue.put("owned", 1);
			db.update(TOP_TABLE_NAME, timesValue, "top_id like ?", new String[] { String.valueOf(top.getId()) });
		}
		this.close();
		return true;
	}

	/**
	 * 更新下载状态
	 * 
	 * @param subject
	 * @param i
	 * @return
	 */
	public synchronized boolean updateTPODowned(String subject, int i) {
		// Stores i as given; getAllTpo and getTpoEntityByName treat only 1 as downloaded, so any
		// other value reads back as false. deleteTpoData passes 0.
		db = this.getWritableDatabase();
		ContentValues timesValue = new ContentValues();
		timesValue.put("downloaded", i);
		db.update(TOP_TABLE_NAME, timesValue, "subject like ?", new String[] { String.valueOf(subject) });
		this.close();
		return true;
	}

	/**
	 * 更新下载完成状态
	 * 
	 * @param subject
	 * @param i
	 * @return
	 */
	public synchronized boolean updateTPOComplete(String subject, int i) {
		// Stores i as given in completed. isTpoComplete treats any nonzero value as complete,
		// while getAllTpo and getTpoEntityByName treat only 1 as complete. For example, i = 2
		// makes isTpoComplete return true but getAllTpo report false.
		db = this.getWritableDatabase();
		ContentValues timesValue = new ContentValues();
		timesValue.put("completed", i);
		db.update(TOP_TABLE_NAME, timesValue, "subject like ?", new String[] { String.valueOf(subject) });
		this.close();
		return true;
	}

	/**
	 * 是否有下载信息URL
	 * 
	 * @param urlstr
	 * @return
	 */
	public synchronized boolean isHasInfors(String urlstr) {
		// Returns true when no download segments are stored for the URL and false when at least
		// one is. If the query throws, count stays -1 and the result is false, the same answer as
		// when segments exist.
		this.db = this.getWritableDatabase();
		int count = -1;
		Cursor cursor = null;
		try {
			String sql = "select count(*)  from "
					+ DOWN_TABLE_NAME
					+ " where url=?";
			cursor = this.db.rawQuery(
					sql,
					new String[] { urlstr });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
			if (cursor != null)
				cursor.close();
		}
		return count == 0;

	}

	/**
	 * 保存每条线程的下载信息
	 * 
	 * @param infos
	 */
	public synchronized void saveInfos(List<DownloadInfo> infos) {
		// Inserts one row per segment, with the bind values in the order thread_id, start_pos,
		// end_pos, compelete_size, url to match the column list. There is no transaction and no
		// duplicate check, so an exception partway keeps the rows already written; the exception
		// is only printed.
		this.db = this.getWritableDatabase();
		try {
			String sql = "insert into "
					+ DOWN_TABLE_NAME
					+ "(thread_id,start_pos, end_pos,compelete_size,url) values (?,?,?,?,?)";
			Object[] bindArgs = null;
			for (DownloadInfo info : infos) {
				bindArgs = new Object[] { info.getThreadId(), info.getStartPos(),
						info.getEndPos(), info.getCompeleteSize(), info.getUrl() };
				db.execSQL(sql, bindArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}

	}

	/**
	 * 获得下载的信息
	 * 
	 * @param urlstr
	 * @return
	 */
	public synchronized List<DownloadInfo> getInfos(String urlstr) {
		// Rebuilds the segments stored for a URL. The positions 0 to 4 passed to the constructor
		// follow the select list, so reordering that list changes which value lands in each
		// argument. On an exception, the rows read so far are returned.
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		this.db = this.getWritableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select thread_id, start_pos, end_pos,compelete_size,url from "
					+ DOWN_TABLE_NAME + " where url=?";
			cursor = this.db.rawQuery(
					sql,
					new String[] { urlstr });
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo(cursor.getInt(0),
						cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
						cursor.getString(4));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
			if (cursor != null)
				cursor.close();
		}
		return list;

	}

	/**
	 * 更新数据库中的下载信息
	 * 
	 * @param threadId
	 * @param compeleteSize
	 * @param urlstr
	 */
	public synchronized void updataInfos(int threadId, int compeleteSize, String urlstr) {
		// Records progress for one thread of one URL. If no row matches the thread and URL,
		// nothing changes and no error is raised.
		this.db = this.getWritableDatabase();
		try {
			String sql = "update "
					+ DOWN_TABLE_NAME
					+ " set compelete_size=? where thread_id=? and url=?";
			// The values must follow the placeholder order: size first, then thread id, then URL.
			Object[] bindArgs = { compeleteSize, threadId, urlstr };
			db.execSQL(sql, bindArgs);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 下载完成后删除数据库中的下载信息
	 */
	public synchronized void delete(String url) {
		// Removes every segment row stored for the URL; errors are only printed.
		this.db = this.getWritableDatabase();
		try {
			db.delete(DOWN_TABLE_NAME,
					"url=?",
					new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 插入篇章信息
	 * 
	 * @param component
	 */
	public synchronized void insertComponent(Component component) {

		// Adds one section row. getReadableDatabase normally returns the same writable connection
		// as getWritableDatabase, which is why the insert works here.
		this.db = this.getReadableDatabase();
		db.insert(COMPONENT_TABLE_NAME, null, component.getContentValues());
		this.close();
	}

	/**
	 * 插入段落信息
	 * 
	 * @param passages
	 */
	public synchronized void insertPassage(List<Passage> passages) {

		try {

			// An empty list only logs and returns without opening the database. A non-empty list
			// is written in one transaction. A full disk is caught and logged, while other
			// exceptions reach the caller. The picture, question and choice inserts below follow
			// the same pattern.
			if (passages.size() > 0) {
				this.db = this.getReadableDatabase();
				db.beginTransaction();
				for (Passage passage : passages) {
					db.insert(PASSAGE_TABLE_NAME, null, passage.getContentValues());
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				this.close();
			} else {
				logHelper.logv(THIS_FILE, "没有页面");
			}
		} catch (SQLiteFullException e) {
			logHelper.loge(THIS_FILE, "磁盘已满");
		}
	}

	/**
	 * 插入图片信息
	 * 
	 * @param pictures
	 */
	public synchronized void insertPicture(List<PassagePicture> pictures) {

		try {

			// Picture rows are later looked up by passage_id and tpo_name, so each entity's
			// ContentValues must carry both for getPassagePictures to find it.
			if (pictures.size() > 0) {
				this.db = this.getReadableDatabase();
				db.beginTransaction();
				for (PassagePicture picture : pictures) {
					db.insert(PASSAGE_PICTURE_TABLE_NAME, null, picture.getContentValues());
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				this.close();
			} else {
				logHelper.logv(THIS_FILE, "没有图片");
			}
		} catch (SQLiteFullException e) {
			logHelper.loge(THIS_FILE, "磁盘已满");
		}
	}

	/**
	 * 插入问题信息
	 * 
	 * @param questions
	 */
	public synchronized void insertQuestion(List<Question> questions) {

		try {

			// getAllQuestion orders by index_flag, so the index_flag in each question's
			// ContentValues decides the reading order.
			if (questions.size() > 0) {
				this.db = this.getReadableDatabase();
				db.beginTransaction();
				for (Question question : questions) {
					db.insert(QUESTION_TABLE_NAME, null, question.getContentValues());
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				this.close();
			} else {
				logHelper.logv(THIS_FILE, "没有问题");
			}
		} catch (SQLiteFullException e) {
			logHelper.loge(THIS_FILE, "磁盘已满");
		}
	}

	/**
	 * 插入问题选项信息
	 * 
	 * @param choices
	 */
	public synchronized void insertQuestionChoice(List<QuestionChoice> choices) {

		try {

			// getAllQuestionChoice reads is_answer as true only when it is 1, so the correct
			// choice must be stored with exactly that value.
			if (choices.size() > 0) {
				this.db = this.getReadableDatabase();
				db.beginTransaction();
				for (QuestionChoice qchoice : choices) {
					db.insert(QUESTION_CHOICE_TABLE_NAME, null, qchoice.getContentValues());
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				this.close();
			} else {
				logHelper.logv(THIS_FILE, "没有问题选项");
			}
		} catch (SQLiteFullException e) {
			logHelper.loge(THIS_FILE, "磁盘已满");
		}
	}

	/**
	 * 获取所有篇章
	 */

	public synchronized List<Component> getAllComponent() {
		// Returns sections sorted by component_id. The table has no test-set column, so the list
		// covers every stored set. It is empty when there are no rows.
		List<Component> components = new ArrayList<Component>();
		Component component;
		String sql = "select * from " + COMPONENT_TABLE_NAME + " order by component_id";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			component = new Component();
			component.setId(cursor.getInt(cursor.getColumnIndex("component_id")));
			component.setName(cursor.getString(cursor.getColumnIndex("component_name")));
			component.setTimeLength(cursor.getInt(cursor.getColumnIndex("time_length")));
			components.add(component);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return components;
	}

	/**
	 * Matches a section id and a test-set name. The id is spliced in as quoted text, for example
	 * '5' for 5, which LIKE compares with the integer column's text form, so it acts as equality.
	 * Rows come back in table order, not by index_flag.
	 */
	public synchronized List<Passage> getAllPassageByComponentId(int component_id, String tpo_name) {
		List<Passage> passages = new ArrayList<Passage>();
		Passage passage;
		String sql = "select * from " + PASSAGE_TABLE_NAME + " where component_id like '" + component_id
				+ "' and tpo_name like ?";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tpo_name) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			passage = new Passage();
			passage.setComponentId(cursor.getInt(cursor.getColumnIndex("component_id")));
			passage.setId(cursor.getInt(cursor.getColumnIndex("passage_id")));
			passage.setName(cursor.getString(cursor.getColumnIndex("name")));
			passage.setAudioFile(cursor.getString(cursor.getColumnIndex("audio_file")));
			passage.setAudioText(cursor.getString(cursor.getColumnIndex("audio_text")));
			passage.setIndex(cursor.getInt(cursor.getColumnIndex("index_flag")));
			passage.setText(cursor.getString(cursor.getColumnIndex("text")));
			passage.setTextAudio(cursor.getString(cursor.getColumnIndex("text_audio")));
			passage.setTranslateAudioText(cursor.getString(cursor.getColumnIndex(
					"translate_audio_text")));
			passage.setTranslateName(cursor.getString(cursor.getColumnIndex("translate_name")));
			passage.setTranslateText(cursor.getString(cursor.getColumnIndex("translate_text")));
			passage.setType(cursor.getString(cursor.getColumnIndex("type")));
			passage.setTpoName(cursor.getString(cursor.getColumnIndex("tpo_name")));
			passages.add(passage);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return passages;
	}

	/**
	 * 获取段落下面所有图片
	 */

	public synchronized List<PassagePicture> getPassagePictures(int passage_id, String tpo_name) {

		// Returns the pictures of one passage in one test set, in table order. The picture_id
		// column is stored but not copied into the entities.
		List<PassagePicture> pictrues = new ArrayList<PassagePicture>();
		PassagePicture picture;
		String sql = "select * from " + PASSAGE_PICTURE_TABLE_NAME + " where passage_id like '" + passage_id
				+ "' and tpo_name like ?";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tpo_name) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			picture = new PassagePicture();
			picture.setComponentId(cursor.getInt(cursor.getColumnIndex(
					"component_id")));
			picture.setPassageId(cursor.getInt(cursor.getColumnIndex(
					"passage_id")));
			picture.setPictureName(cursor.getString(cursor.getColumnIndex(
					"picture_name")));
			picture.setStart(cursor.getString(cursor.getColumnIndex(
					"start")));
			picture.setTpoName(cursor.getString(cursor.getColumnIndex(
					"tpo_name")));
			picture.setIndex(cursor.getInt(cursor.getColumnIndex("index_flag")));
			pictrues.add(picture);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return pictrues;
	}

	/**
	 * 获取所有问题
	 */
	public synchronized List<Question> getAllQuestion(int passage_id, String tpo_name) {

		// Returns a passage's questions in ascending index_flag order. pattern_id is a TEXT column
		// read with getInt, so SQLite's conversion applies, and text that is not numeric reads as
		// 0.
		List<Question> questions = new ArrayList<Question>();
		Question question;
		String sql = "select * from " + QUESTION_TABLE_NAME + " where passage_id like '" + passage_id
				+ "' and tpo_name like ? order by index_flag asc";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tpo_name) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			question = new Question();
			question.setPassageId(cursor.getInt(cursor.getColumnIndex("passage_id")));
			question.setIndex(cursor.getInt(cursor.getColumnIndex("index_flag")));
			question.setAudioName(cursor.getString(cursor.getColumnIndex("audio_name")));
			question.setText(cursor.getString(cursor.getColumnIndex("text")));
			question.setHint(cursor.getString(cursor.getColumnIndex("hint")));
			question.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
			question.setVideoName(cursor.getString(cursor.getColumnIndex("video_Name")));
			question.setAssociateParagraph(cursor.getString(cursor.getColumnIndex(
					"associate_paragraph")));
			question.setType(cursor.getString(cursor.getColumnIndex("type")));
			question.setId(cursor.getInt(cursor.getColumnIndex("question_id")));
			question.setTpoName(cursor.getString(cursor.getColumnIndex("tpo_name")));
			question.setRightAnswer(cursor.getString(cursor.getColumnIndex("right_answer")));
			question.setPatternID(cursor.getInt(cursor.getColumnIndex("pattern_id")));
			questions.add(question);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return questions;
	}

	/**
	 * 获取所有问题选项
	 */
	public synchronized List<QuestionChoice> getAllQuestionChoice(int question_id, String tpo_name) {

		// Returns a question's choices in table order, with is_answer turned into a boolean that
		// is true only for 1.
		List<QuestionChoice> questionChoices = new ArrayList<QuestionChoice>();
		QuestionChoice choice;
		String sql = "select * from " + QUESTION_CHOICE_TABLE_NAME + " where question_id like '" + question_id
				+ "' and tpo_name like ?";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tpo_name) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			choice = new QuestionChoice();
			choice.setQuestionId(cursor.getInt(cursor.getColumnIndex("question_id")));
			choice.setIndex(cursor.getInt(cursor.getColumnIndex("index_flag")));
			choice.setAnswerOrder(cursor.getInt(cursor.getColumnIndex("answer_order")));
			choice.setText(cursor.getString(cursor.getColumnIndex("text")));
			choice.setTpoName(cursor.getString(cursor.getColumnIndex("tpo_name")));
			int isAnswer = cursor.getInt(cursor.getColumnIndex("is_answer"));
			if (isAnswer == 1) {
				choice.setAnswer(true);
			} else {
				choice.setAnswer(false);
			}
			questionChoices.add(choice);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return questionChoices;
	}

	/**
	 * 插入答题卡表格
	 * 
	 * @param answerCards
	 */
	public synchronized void insertPagerAnswerCard(List<PagerAnswerCard> answerCards) {
		// Same shape as the content inserts, but it catches every Exception and logs it with the
		// full-disk message, so any failure is swallowed. commit_flag and commit_time come from
		// each card's ContentValues.
		try {
			if (answerCards.size() > 0) {
				this.db = this.getWritableDatabase();
				db.beginTransaction();
				for (PagerAnswerCard answerCard : answerCards) {
					db.insert(ANSWER_CARD_TABLE_NAME, null, answerCard.getContentValues());
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				this.close();
			}else{
				logHelper.logv(THIS_FILE, "没有答题卡");
			}
		} catch (Exception e) {
			logHelper.loge(THIS_FILE, "磁盘已满");
		}
	}

	/**
	 * 判断是否保存答题卡
	 * 
	 * @return
	 */
	public synchronized boolean isSaveAnswerCard(String tpo_name) {
		// True if the test set has any answer card row at all, committed or not.
		boolean flag = false;
		String sql = "select tpo_name from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ?";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tpo_name) });
		if (cursor.getCount() > 0) {
			flag = true;
			cursor.close();
			this.close();
		} else {
			flag = false;
			cursor.close();
			this.close();
		}
		return flag;
	}

	/**
	 * 根据id获取答题卡
	 * 
	 * @param tpo_name
	 * @param STUDY_STATE_MODE
	 * @param passageId
	 * @param questionId
	 * @param studyMode
	 * @return
	 */
	public synchronized PagerAnswerCard getAnswerCard(String tpo_name, String STUDY_STATE_MODE, long passageId,
			long questionId, int studyMode) {

		// Reads one question's stored answer. With a commit record and a studyMode of
		// ANSWER_CATEGORY or MY_COURSE_MODE, it reads the submitted row of the latest round;
		// otherwise it reads the working row with commit_flag 0. For example, if the latest round
		// is 3 in review, the query gains commit_flag '1' and commit_time '3'. If several rows
		// match, the last one wins; if none match, the answer is left unset. getLatestCommitRecord
		// leaves the connection open, and this method reuses and closes it.
		PagerAnswerCard answerCard;
		CommitPagerRecord pagerRecord = this.getLatestCommitRecord(tpo_name);
		answerCard = new PagerAnswerCard();
		String sql = "select answer from " + ANSWER_CARD_TABLE_NAME + " where "
				+ "study_state like ? and "
				+ "passage_id like '" + passageId + "' and "
				+ "question_id like '" + questionId + "' and "
				+ "tpo_name like ?";
		if (pagerRecord != null && (studyMode == Constants.TestOrMyCourseMode.ANSWER_CATEGORY || studyMode == Constants.TestOrMyCourseMode.MY_COURSE_MODE)) {
			sql += " and commit_flag like " + "'" + 1 + "'" + " and "
					+ "commit_time like " + "'" + pagerRecord.getCommitTime() + "'";
		} else {
			sql += " and commit_flag like " + "'" + 0 + "'";
		}
		this.db = this.getWritableDatabase();
		Cursor curosr = db.rawQuery(sql, new String[] { String.valueOf(STUDY_STATE_MODE), String.valueOf(tpo_name) });
		while (curosr.moveToNext()) {
			answerCard.setAnswer(curosr.getString(curosr.getColumnIndex("answer")));
		}
		curosr.close();
		db.close();
		return answerCard;
	}
	
	/**
	 * 根据id获取答题卡
	 * 
	 * @param tpo_name
	 * @param STUDY_STATE_MODE
	 * @param passageId
	 * @param questionId
	 * @param studyMode
	 * @return
	 */
	public synchronized AnswerCard getAnswerCardSW(String tpo_name, String STUDY_STATE_MODE, long passageId,
			long questionId, int studyMode) {

		// Same query as getAnswerCard, except that only MY_COURSE_MODE switches to the latest
		// submitted round; ANSWER_CATEGORY reads the working row here.
		AnswerCard answerCard;
		CommitPagerRecord pagerRecord = this.getLatestCommitRecord(tpo_name);
		answerCard = new AnswerCard();
		String sql = "select answer from " + ANSWER_CARD_TABLE_NAME + " where "
				+ "study_state like ? and "
				+ "passage_id like '" + passageId + "' and "
				+ "question_id like '" + questionId + "' and "
				+ "tpo_name like ?";
		if (pagerRecord != null && studyMode == Constants.TestOrMyCourseMode.MY_COURSE_MODE) {
			sql += " and commit_flag like " + "'" + 1 + "'" + " and "
					+ "commit_time like " + "'" + pagerRecord.getCommitTime() + "'";
		} else {
			sql += " and commit_flag like " + "'" + 0 + "'";
		}
		this.db = this.getWritableDatabase();
		Cursor curosr = db.rawQuery(sql, new String[] { String.valueOf(STUDY_STATE_MODE), String.valueOf(tpo_name) });
		while (curosr.moveToNext()) {
			answerCard.setAnswer(curosr.getString(curosr.getColumnIndex("answer")));
		}
		curosr.close();
		db.close();
		return answerCard;
	}

	/**
	 * 更新答案卡记录
	 * 
	 * @param tpo_name
	 * @param STUDY_STATE_MODE
	 * @param passageId
	 * @param questionId
	 * @param answer
	 * @param state
	 */
	public synchronized void updateAnswerCard(String tpo_name, String STUDY_STATE_MODE, long passageId,
			long questionId, String answer, int state) {

		// Uses = rather than LIKE, so the strings must match exactly, including case. Only working
		// rows with commit_flag 0 change, and submitted rounds stay as they were. If no row
		// matches, nothing changes.
		this.db = this.getWritableDatabase();

		String sql = "update " + ANSWER_CARD_TABLE_NAME + " set answer=?,"
				+ "answer_state=? where study_state=? and "
				+ "passage_id=? and question_id=? and "
				+ "tpo_name=? and commit_flag=?" ;
		Object[] bindArgs = new Object[] { answer, state, STUDY_STATE_MODE, passageId, questionId, tpo_name, 0 };
		db.execSQL(sql, bindArgs);
		db.close();

	}

	/**
	 * 获取问题表中的所有答案卡
	 * 
	 * @param tpoName
	 * @param commitFlag
	 *            1 有提交 0 未提交
	 * @param commitTime
	 *            提交轮数
	 * @return
	 */
	public synchronized List<PagerAnswerCard> getAllAnswerCard(String tpoName, int commitFlag, int commitTime) {

		// A commitTime of 0 drops the round filter. For example, commitFlag 1 with commitTime 0
		// returns submitted cards from every round, while commitFlag 1 with commitTime 2 returns
		// round 2 only.
		List<PagerAnswerCard> answerCards = new ArrayList<PagerAnswerCard>();
		String sql = "select * from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and commit_flag like '"
				+ commitFlag + "'";
		if (commitTime != 0) {
			sql += " and commit_time like '" + commitTime + "'";
		}
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tpoName) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PagerAnswerCard answerCard = new PagerAnswerCard();
			answerCard.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
			answerCard.setAnswerState(cursor.getInt(cursor.getColumnIndex("answer_state")));
			answerCard.setIndex(cursor.getInt(cursor.getColumnIndex("qid_index")));
			answerCard.setStudyState(cursor.getString(cursor.getColumnIndex("study_state")));
			answerCard.setPassageId(cursor.getLong(cursor.getColumnIndex("passage_id")));
			answerCard.setQuestionId(cursor.getLong(cursor.getColumnIndex("question_id")));
			answerCard.setQuestionIndex(cursor.getInt(cursor.getColumnIndex("question_index")));
			answerCard.setPassageIndex(cursor.getInt(cursor.getColumnIndex("passage_index")));
			answerCard.setQuestionType(cursor.getInt(cursor.getColumnIndex("question_type")));
			answerCard.setRightAnswer(cursor.getString(cursor.getColumnIndex("right_answer")));
			answerCard.setTypeString(cursor.getString(cursor.getColumnIndex("type_string")));
			answerCard.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
			answerCards.add(answerCard);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return answerCards;
	}

	/**
	 * 根据studyMode获取
	 * 
	 * @param tpoName
	 * @param commitFlag
	 * @param studyMode
	 * @param commitTime
	 * @return
	 */
	public synchronized List<AnswerCard> getStudyStateAnswerCard(String tpoName, int commitFlag, String studyMode,
			int commitTime) {
		// Unlike getAllAnswerCard, the round filter is always applied, so commitTime 0 matches
		// only rows whose commit_time is stored as 0. Ids are read with getInt, and the right
		// answer, type string and temp are not copied.
		List<AnswerCard> answerCards = new ArrayList<AnswerCard>();
		String sql = "select * from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and study_state like ? and "
				+ "commit_flag like '" + commitFlag + "' and "
				+ "commit_time like '" + commitTime + "'";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tpoName), String.valueOf(studyMode) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AnswerCard answerCard = new AnswerCard();
			answerCard.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
			answerCard.setAnswerState(cursor.getInt(cursor.getColumnIndex("answer_state")));
			answerCard.setIndex(cursor.getInt(cursor.getColumnIndex("qid_index")));
			answerCard.setStudyState(cursor.getString(cursor.getColumnIndex("study_state")));
			answerCard.setPassageId(cursor.getInt(cursor.getColumnIndex("passage_id")));
			answerCard.setQuestionId(cursor.getInt(cursor.getColumnIndex("question_id")));
			answerCard.setQuestionIndex(cursor.getInt(cursor.getColumnIndex("question_index")));
			answerCard.setPassageIndex(cursor.getInt(cursor.getColumnIndex("passage_index")));
			answerCards.add(answerCard);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return answerCards;
	}

	/**
	 * 通过testName questionId passageId 获取题目内容以及正确答案
	 * @param testName
	 * @param question_id
	 * @param passage_id
	 * @return
	 */
	public synchronized Question getQuestionContent(String testName, long question_id, long passage_id){

		// Returns the text and right answer of the first matching question, or null when none
		// matches.
		Question question = null;
		String sql = "select text,right_answer from " + QUESTION_TABLE_NAME + " where tpo_name like ? and "
				+ "passage_id like '" + passage_id
				+ "' and question_id like '" + question_id + "'";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(testName) });
		if (cursor.moveToFirst()) {
			question = new Question();
			question.setText(cursor.getString(cursor.getColumnIndex("text")));
			question.setRightAnswer(cursor.getString(cursor.getColumnIndex("right_answer")));
		}
		cursor.close();
		this.close();
		return question;
	}
	
	
	/**
	 * 获取段落内容
	 * @param testName
	 * @param passage_id
	 * @return
	 */
	public synchronized Passage getPassageContent(String testName, long passage_id){
		
		// Returns only the text of the first matching passage, or null when none matches.
		Passage passage = null;
		String sql = "select text from " + PASSAGE_TABLE_NAME + " where tpo_name like ? and passage_id like '"
				+ passage_id + "'";
		this.db = this.getWritableDatabase();
		Cursor cursor =db.rawQuery(sql, new String[] { String.valueOf(testName) });
		if (cursor.moveToFirst()) {
			passage = new Passage();
			passage.setText(cursor.getString(cursor.getColumnIndex("text")));
		}
		cursor.close();
		this.close();
		return passage;
		
	}
	
	
	/**
	 * 获取各个状态的条数
	 * @param testName
	 * @param stydyMode 
	 * @param commitFlag
	 * @return
	 */
	public synchronized int getStudyStateCount(String testName, String stydyMode,int commitFlag){
		// Counts the cards of a study state with the given commit flag across all rounds, since
		// commit_time is not filtered; the count is the cursor's row count.
		String sql = "select id from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and study_state like ? and " 
				+ "commit_flag like '"+commitFlag+"'";
		this.db = this.getWritableDatabase();
		Cursor cursor =db.rawQuery(sql, new String[] { String.valueOf(testName), String.valueOf(stydyMode) });
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}
	
	
	/**
	 * answer != '' excludes both empty answers and NULL answers, because a comparison with NULL is
	 * never true in SQL.
	 */
	public synchronized int getStudyStateAnswerCount(String testName, String stydyMode,int commitFlag){
		
		String sql = "select id from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and study_state like ? and "
				+ "commit_flag like '"+commitFlag+"' and answer!= ''";
		this.db = this.getWritableDatabase();
		Cursor cursor =db.rawQuery(sql, new String[] { String.valueOf(testName), String.valueOf(stydyMode) });
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}
	
	/**
	 * 获取正确或者错误的数量
	 * @param testName
	 * @param stydyMode
	 * @param commitFlag
	 * @param rightOrFalse
	 * @param commitTime
	 * @param flag 是否按提交轮数过滤
	 * @return
	 */
	public synchronized int getStudyStateRightCount(String testName, String stydyMode,int commitFlag, int rightOrFalse,int commitTime,boolean flag){
		// rightOrFalse is compared with answer_state as text. flag true adds the round filter;
		// flag false counts across all rounds.
		String sql = "select id from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and study_state like ? and " 
				+ "commit_flag like '"+commitFlag+"' and answer_state like '"+rightOrFalse+"'";
		if (flag) {
			sql+=" and commit_time like '"+commitTime+"'";
		}
		this.db = this.getWritableDatabase();
		Cursor cursor =db.rawQuery(sql, new String[] { String.valueOf(testName), String.valueOf(stydyMode) });
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;	
	}
	
	/**
	 * 获取题目类型的总个数
	 * @param testName   pager名字
	 * @param questionType  题目类型
	 * @param commitflag
	 * @return
	 */
	public synchronized int getQuestionTypeCount(String testName,int questionType,int commitflag){
		// Counts every card of one question type with the commit flag, across all study states and
		// rounds.
		String sql = "select id from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and question_type like '"
				+ questionType+"' and " 
				+ "commit_flag like '"+commitflag+"'";
		this.db = this.getWritableDatabase();
		Cursor cursor =db.rawQuery(sql, new String[] { String.valueOf(testName) });
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}
	
	
	/**
	 * Answered cards of one question type, using the same empty and NULL rule as
	 * getStudyStateAnswerCount.
	 */
	public synchronized int getQuestionTypeAnswerCount(String testName,int questionType,int commitflag){
		
		String sql = "select id from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and question_type like '"
				+ questionType+"' and " 
				+ "commit_flag like '"+commitflag+"' and answer!= ''";

		this.db = this.getWritableDatabase();
		Cursor cursor =db.rawQuery(sql, new String[] { String.valueOf(testName) });
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}
	
	/**
	 * 获取正确或者错误的数量
	 * @param testName
	 * @param questionType
	 * @param commitFlag
	 * @param rightOrFalse
	 * @return
	 */
	public synchronized int getQuestionTypeRightCount(String testName ,int questionType,int commitFlag, int rightOrFalse){
		// Right or wrong cards of one question type, with no round or study state filter.
		String sql = "select id from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and question_type like '"
				+ questionType+"' and " 
				+ "commit_flag like '"+commitFlag+"' and answer_state like '"+rightOrFalse+"'";
		this.db = this.getWritableDatabase();
		Cursor cursor =db.rawQuery(sql, new String[] { String.valueOf(testName) });
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;		
	}
	
	
	/**
	 * 获取未作答数量
	 * @param testName
	 * @param commitFlag
	 * @param commitTime
	 * @param flag 是否按提交轮数过滤
	 * @return
	 */
	public synchronized int getNoAnswerCount(String testName ,int commitFlag,int commitTime,boolean flag){
		// answer LIKE '' matches only an empty string, so a NULL answer appears neither here nor
		// in the answered counts. For example, 10 cards with 6 answered, 3 empty and 1 NULL give
		// answered 6 and unanswered 3.
		String sql = "select id from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and commit_flag like '"
				+ commitFlag+"' and answer like ''";
		if (flag) {
			sql+=" and commit_time like '"+commitTime+"'";
		}
		this.db = this.getWritableDatabase();
		Cursor cursor =db.rawQuery(sql, new String[] { String.valueOf(testName) });
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;		
	}

	
	/**
	 * 插入高亮记录
	 * 
	 * @param highLightEntity
	 */

	public synchronized void insertHighLight(HighLightEntity highLightEntity) {
		this.db = this.getWritableDatabase();
		// Adds one row per call. The generated id is what getAllHighLightEntity returns and what
		// deleteHighlightById needs.
		db.insert(HIGHLIGHT_TABLE_NAME, null, highLightEntity.getContentValues());
		this.close();
	}

	/**
	 * 获取某一段落下的所有高亮
	 * 
	 * @param passageId
	 * @return
	 */
	public synchronized List<HighLightEntity> getAllHighLightEntity(int passageId) {

		// Filters by passage id alone, because the table has no test-set column, so highlights of
		// the same passage id in different test sets come back together.
		List<HighLightEntity> highLightEntities = new ArrayList<HighLightEntity>();
		HighLightEntity highLightEntity;
		String sql = "select * from " + HIGHLIGHT_TABLE_NAME + " where passage_id like '" + passageId + "'";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			highLightEntity = new HighLightEntity();
			highLightEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			highLightEntity.setColor(cursor.getInt(cursor.getColumnIndex("color")));
			highLightEntity.setStart(cursor.getInt(cursor.getColumnIndex("start")));
			highLightEntity.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
			highLightEntity.setText(cursor.getString(cursor.getColumnIndex("text")));
			highLightEntities.add(highLightEntity);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return highLightEntities;
	}

	/**
	 * 删除高亮
	 * 
	 * @param id
	 */
	public synchronized void deleteHighlightById(int id) {

		this.db = this.getWritableDatabase();
		// The id is spliced into the where clause and matched with LIKE as text; no arguments are
		// bound.
		db.delete(HIGHLIGHT_TABLE_NAME, "id like '" + id + "'", null);
		this.close();

	}

	
	/**
	 *  插入所有题型
	 */
	public synchronized void insertAllQuestionType(List<QuestionType> questionTypes){
		// Writes all types in one transaction with no duplicate check, so repeated calls store
		// each type again.
		this.db = this.getWritableDatabase();
		db.beginTransaction();
		for (QuestionType questionType : questionTypes) {
			db.insert(QUESTION_TYPE_NAME, null, questionType.getContentValues());
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		this.close();
		
	}
	
	/**
	 * 查询所有题型
	 * @return
	 */
	public synchronized List<QuestionType> getAllQuestionType(){
		
		List<QuestionType> questionTypes = new ArrayList<QuestionType>();
		QuestionType questionType;
		String sql = "select * from " + QUESTION_TYPE_NAME ;
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			questionType = new QuestionType();
			// The entity id comes from pattern_id, not from the row id.
			questionType.setId(cursor.getInt(cursor.getColumnIndex("pattern_id")));
			questionType.setPattern_name(cursor.getString(cursor.getColumnIndex("pattern_name")));
			questionType.setParent_id(cursor.getInt(cursor.getColumnIndex("parent_id")));
			questionTypes.add(questionType);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return questionTypes;
	}
	
	/**
	 * 根据题型ID查询题型名称
	 */
	public synchronized String getQuestionType(int id){
		
		// Returns the pattern_name of the last matching row, or "" when none matches.
		// getReportStatistic uses that empty string to skip unknown types.
		String sql = "select * from " + QUESTION_TYPE_NAME+ " where pattern_id like '"+id+"'";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		String type = "";
		while (cursor.moveToNext()) {
			type = cursor.getString(cursor.getColumnIndex("pattern_name"));
		}
		cursor.close();
		db.close();
		return type;
	}
	
	
	
	/**
	 * 插入单词本
	 */
	public synchronized void insertWord(SingleWordEntity singleWordEntity){
		
		// Keeps one row per word and counts lookups. If the word is stored with topic_count 2, the
		// entity's count becomes 3, the old row is deleted and a new row is inserted from the
		// entity. The new row takes every field from the entity and gets a new id. A new word is
		// inserted with whatever count the entity carries. The entity passed in is changed.
		String sql = "select * from "+NOTEBOOK_WORD_TYPE_NAME+" where topic_word like ?";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(singleWordEntity.getWord()) });
		
		if (cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				int count = cursor.getInt(cursor.getColumnIndex("topic_count"));
				singleWordEntity.setCount(count+1);
				
				String delete = "delete from "+NOTEBOOK_WORD_TYPE_NAME+" where topic_word like ?";
				db.execSQL(delete, new Object[] { String.valueOf(singleWordEntity.getWord()) });
				db.insert(NOTEBOOK_WORD_TYPE_NAME, null, singleWordEntity.getContentValues());
			}
		}else {
			db.insert(NOTEBOOK_WORD_TYPE_NAME, null, singleWordEntity.getContentValues());
		}
		cursor.close();
		db.close();
		
	}
	/**
	 * 查询所有单词（根据次数降序）
	 * @return
	 */
	public synchronized List<SingleWordEntity> getAllWord(){
		
		List<SingleWordEntity> allWordEntities = new ArrayList<SingleWordEntity>();
		SingleWordEntity wordEntity;
		// Most-counted words come first.
		String sql = "select * from " + NOTEBOOK_WORD_TYPE_NAME+" order by  topic_count desc";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			wordEntity = new SingleWordEntity();
			wordEntity.setWordId(cursor.getInt(cursor.getColumnIndex("topic_id")));
			wordEntity.setUpdateTime(cursor.getInt(cursor.getColumnIndex("topic_updatetime")));
			wordEntity.setWord(cursor.getString(cursor.getColumnIndex("topic_word")));
			wordEntity.setWordTransfrom(cursor.getString(cursor.getColumnIndex("topic_word_transfrom")));
			wordEntity.setWordInterpret(cursor.getString(cursor.getColumnIndex("topic_word_interpret")));
			wordEntity.setWordExample(cursor.getString(cursor.getColumnIndex("topic_example")));
			wordEntity.setWordExampleInterpret(cursor.getString(cursor.getColumnIndex(
					"topic_example_interpret")));
			wordEntity.setWordImage(cursor.getString(cursor.getColumnIndex("topic_image")));
			wordEntity.setWordImageSize(cursor.getInt(cursor.getColumnIndex("topic_image_size")));
			wordEntity.setWordAudioUrl(cursor.getString(cursor.getColumnIndex(
					"topic_word_audio_url")));
			wordEntity.setExampleAudioUrl(cursor.getString(cursor.getColumnIndex(
					"topic_example_audio_url")));
			wordEntity.setWordAccent(cursor.getString(cursor.getColumnIndex("topic_accent")));
			wordEntity.setCount(cursor.getInt(cursor.getColumnIndex("topic_count")));
			allWordEntities.add(wordEntity);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return allWordEntities;
	}
	
	
	/**
	 * 删除单词
	 */
	public synchronized void deleteWord(String word){
		
		// Removes every row whose word matches under LIKE, which ignores ASCII case.
		this.db = this.getWritableDatabase();
		String delete = "delete from " +NOTEBOOK_WORD_TYPE_NAME+ " where topic_word like ?";
		db.execSQL(delete, new Object[] { String.valueOf(word) });
		db.close();
	}

	/**
	 * 保存用户提交
	 * @param commitRecord
	 */
	public synchronized void insertCommitRecord(CommitPagerRecord commitRecord){
		
		this.db = this.getWritableDatabase();
		// Adds a round; getLatestCommitRecord picks the highest commit_time, not the row inserted
		// last.
		db.insert(COMMIT_PAGER_TABLE_NAME, null, commitRecord.getContentValues());
		this.close();
	}
	
	/**
	 * 获取最近提交轮数
	 * @return
	 */
	public synchronized CommitPagerRecord getLatestCommitRecord(String tpoName){
		
		// Returns the row with the largest commit_time for the test set, or null if it was never
		// submitted. It closes only the cursor and leaves the connection open for the caller.
		String sql = "select * from "+COMMIT_PAGER_TABLE_NAME+" where tpo_name like ? order by  commit_time desc";
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tpoName) });
		CommitPagerRecord commitRecord = null;
		if (cursor.moveToFirst()) {
			commitRecord = new CommitPagerRecord();
			commitRecord.setTpoName(tpoName);
			commitRecord.setCommitTime(cursor.getInt(cursor.getColumnIndex("commit_time")));
		}
		cursor.close();
		return commitRecord;
	}

	
	/**
	 * 提交answer
	 * @param tpo_name
	 * @param committime
	 */
	public synchronized void updateAnswerCardCommit(String tpo_name, int committime){
		
		// Turns the working attempt into a submitted round: every commit_flag 0 row of the test
		// set gets flag 1 and the given round. For the answer readers to find these rows in
		// review, committime must equal the commit_time stored by insertCommitRecord. Afterwards,
		// queries with commit_flag 0 return nothing until new cards are inserted.
		this.db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("commit_flag", 1);
		contentValues.put("commit_time",  committime);
		db.update(ANSWER_CARD_TABLE_NAME, contentValues, "tpo_name like ? and commit_flag like '0'",
				new String[] { String.valueOf(tpo_name) });
		this.close();
	}
	
	
	/**
	 * 更改Tpo提交状态
	 * @param tpo_name
	 */
	public synchronized void updateTpoCommit(String tpo_name){
		
		// Sets commited to 1, which getAllTpo reads back as isNew true.
		db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("commited", 1);
		db.update(TOP_TABLE_NAME, contentValues, "subject like ?", new String[] { String.valueOf(tpo_name) });
		db.close();
	}
	
	public synchronized void updateAnswerCardAnswer(String tpo_name, int commitFlag){	
		
		// Clears the working attempt: uncommitted rows get an empty answer and answer_state 2,
		// while submitted rounds stay as they were. After this, getNoAnswerCount counts these rows
		// as unanswered.
		this.db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("answer",  "");
		contentValues.put("answer_state", 2);
		db.update(ANSWER_CARD_TABLE_NAME, contentValues, "tpo_name like ? and commit_flag like '0'",
				new String[] { String.valueOf(tpo_name) });
		this.close();
		
	}
	
	
	
	/**
	 * 删除tpo数据(已提交的answercard除外)
	 * @param tpo_name
	 */
	public synchronized void deleteTpoData(String tpo_name){
		
		// Removes one test set's downloaded content and its working answer cards. Submitted
		// rounds, commit records, score rows, highlights and sections stay. The five deletes run
		// without a transaction. Once the connection is closed, the two update calls reopen it to
		// reset downloaded and completed to 0.
		this.db = this.getWritableDatabase();
		Object[] bindArgs = new Object[] { String.valueOf(tpo_name) };
		String passageSql = "delete from "+PASSAGE_TABLE_NAME + " where tpo_name like ?";
		db.execSQL(passageSql, bindArgs);
		String questionSql = "delete from "+QUESTION_TABLE_NAME + " where tpo_name like ?";
		db.execSQL(questionSql, bindArgs);
		String choiceSql = "delete from "+QUESTION_CHOICE_TABLE_NAME + " where tpo_name like ?";
		db.execSQL(choiceSql, bindArgs);
		String pictuerSql = "delete from "+PASSAGE_PICTURE_TABLE_NAME + " where tpo_name like ?";
		db.execSQL(pictuerSql, bindArgs);
		String answercardSql = "delete from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and commit_flag like '0'";
		db.execSQL(answercardSql, bindArgs);
		this.close();
		this.updateTPODowned(tpo_name, 0);
		this.updateTPOComplete(tpo_name, 0);
	}
	
	public synchronized void updateTpoVersion(String tpo_name, String tpo_version) {
		
		// Stores the version text on every test-set row whose subject matches.
		this.db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("version", tpo_version);
		db.update(TOP_TABLE_NAME, contentValues, "subject like ?", new String[] { String.valueOf(tpo_name) });
		this.close();
		
	}
	
	public synchronized void updateTpoNew(String tpo_name) {
		// Writes commited 0, so getAllTpo reports isNew false; this undoes updateTpoCommit.
		this.db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("commited", 0);
		db.update(TOP_TABLE_NAME, contentValues, "subject like ?", new String[] { String.valueOf(tpo_name) });
		this.close();
	}


	/**
	 * check tpo is downloaded 
	 * @param tpo_name
	 * @return
	 */
	public synchronized boolean isTpoComplete(String tpo_name) {
		// Uses the last matching row. No match gives false, and any nonzero completed value gives
		// true.
		boolean isComplete = false;
		this.db = this.getWritableDatabase();
		String sql = "select completed from " + TOP_TABLE_NAME + " where subject like ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tpo_name) });
		int complete = 0;
		while (cursor.moveToNext()) {
			complete = cursor.getInt(cursor.getColumnIndex("completed"));
		}
		cursor.close();
		this.close();
		if (complete == 0) {
			isComplete = false;
		} else {
			isComplete = true;
		}
		return isComplete;
	}
	
	
	/**
	 * 获取测试时长以及分数目前
	 * @param tpoName
	 * @return
	 */
	public synchronized PagerTestScore getTestScore(String tpoName){
		
		// Returns an empty PagerTestScore with no name set when no row matches, and null only if a
		// step throws. A non-null result therefore does not prove that a row exists;
		// checkDatabaseHaveData answers that.
		PagerTestScore pagerTestScore = null;
		try {
			String sql = "select * from "+PAGER_TIME_SCORE_NAME+" where name like ?";
			this.db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tpoName) });
			pagerTestScore = new PagerTestScore();
			if (cursor.moveToFirst()) {
				pagerTestScore.setName(tpoName);
				pagerTestScore.setTestTime(cursor.getString(cursor.getColumnIndex("test_time")));
				pagerTestScore.setOpenTime(cursor.getString(cursor.getColumnIndex("open_time")));
				pagerTestScore.setTestScore(cursor.getString(cursor.getColumnIndex("test_score")));
				pagerTestScore.setActionBarIndex(cursor.getInt(cursor.getColumnIndex("actionbar_index")));
				pagerTestScore.setPassageIndex(cursor.getInt(cursor.getColumnIndex("passage_index")));
				pagerTestScore.setQuestionIndex(cursor.getInt(cursor.getColumnIndex("question_index")));
			}
			cursor.close();
			this.close();
		} catch (Exception e) {
			pagerTestScore = null;
		}
		return pagerTestScore;
	}
	
	
	/**
	 * 更新测试时长或者分数或者打开时间
	 * @param tpoName
	 */
	public synchronized void updateTestOrOpenTime(String tpoName, String time, int flag){
		
		// flag chooses the column: 1 writes test_score, 2 writes test_time, and any other value
		// writes open_time, so flag 3 writes open_time. It only updates, so the row must already
		// exist from insertTestPager.
		this.db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		if (flag == 1) {
			contentValues.put("test_score", time);
		}else if (flag == 2) {
			contentValues.put("test_time", time);
		}else {
			contentValues.put("open_time", time);
		}
		db.update(PAGER_TIME_SCORE_NAME, contentValues, "name like ?", new String[] { String.valueOf(tpoName) });
		this.close();	
	}

	
	public synchronized void updateTestStatus(String name, int passageIndex,int questionIndex,int actionbarIndex) {
		
		// Saves the passage, question and action bar indexes on the existing score row; if there
		// is no row for the name, nothing changes.
		this.db = this.getWritableDatabase();
		ContentValues curValues = new ContentValues();
		curValues.put("passage_index", passageIndex);
		curValues.put("question_index", questionIndex);
		curValues.put("actionbar_index", actionbarIndex);
		db.update(PAGER_TIME_SCORE_NAME, curValues, "name like ?", new String[] { String.valueOf(name) });
		this.close();
		
	}
	
	
	/**
	 * 保存pager条目
	 * @param pagerTestScore
	 */
	public synchronized void insertTestPager(PagerTestScore pagerTestScore){
		
		// Inserts without checking the name. Callers use checkDatabaseHaveData first; with
		// duplicates, getTestScore reads the first row while the updates change all of them.
		this.db = this.getWritableDatabase();
		db.insert(PAGER_TIME_SCORE_NAME, null, pagerTestScore.getContentValues());
		this.close();
		
	}
	
	
	/**
	 * 检查数据是否存在
	 * @param tpoName
	 * @return
	 */
	public synchronized boolean checkDatabaseHaveData(String tpoName){
		
		// True if at least one score row exists for the name.
		String sql = "select * from "+PAGER_TIME_SCORE_NAME+" where name like ?";
		this.db = this.getWritableDatabase();
		Cursor cursor =db.rawQuery(sql, new String[] { String.valueOf(tpoName) });
		boolean haveData = cursor.getCount()>0;
		cursor.close();
		this.close();
		return haveData;
	}
	
	
	
	/**
	 *  tpo名称获取TpoEntity对象
	 */
	public synchronized TpoEntity getTpoEntityByName(String name){

		// Same mapping as getAllTpo, except that isNew is not set. The last matching row wins, the
		// result is null when none matches, and exceptions reach the caller.
		this.db = this.getWritableDatabase();
		String sql = "select * from " + TOP_TABLE_NAME + " where subject like ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(name) });
		TpoEntity tpoEntity = null;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tpoEntity = new TpoEntity();
			tpoEntity.setId(cursor.getString(cursor.getColumnIndex("top_id")));
			tpoEntity.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
			tpoEntity.setPrice(cursor.getString(cursor.getColumnIndex("price")));
			tpoEntity.setOnline(cursor.getString(cursor.getColumnIndex("online")));
			tpoEntity.setImg(cursor.getString(cursor.getColumnIndex("img")));
			tpoEntity.setPackage_path(cursor.getString(cursor.getColumnIndex("package_path")));
			tpoEntity.setCreated(cursor.getString(cursor.getColumnIndex("created")));
			tpoEntity.setVersion(cursor.getString(cursor.getColumnIndex("version")));
			tpoEntity.setCommited(cursor.getInt(cursor.getColumnIndex("commited")));
			tpoEntity.setProduct_identifier(cursor.getString(cursor.getColumnIndex("product_identifier")));
			int downdoaded = cursor.getInt(cursor.getColumnIndex("downloaded"));

			if (downdoaded == 1)
				tpoEntity.setDownloaded(true);
			else
				tpoEntity.setDownloaded(false);

			int owned = cursor.getInt(cursor.getColumnIndex("owned"));

			if (owned == 1)
				tpoEntity.setOwned(true);
			else
				tpoEntity.setOwned(false);

			int complete = cursor.getInt(cursor.getColumnIndex("completed"));

			if (complete == 1)
				tpoEntity.setCompleted(true);
			else
				tpoEntity.setCompleted(false);

			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return tpoEntity;
	}
	
	/**
	 * 根据tpo名称、passage id和question id获取答题卡中未提交记录的篇章page和问题page
	 * @param testName
	 * @param passageId
	 * @param questionId
	 * @return
	 */
	public synchronized int[] getPindexAndQindex(String testName, long passageId,long questionId){
		
		// Returns {passage_index, question_index} of the working card for one question. The last
		// matching row wins, and the result is null when none matches.
		this.db = this.getWritableDatabase();
		String sql = "select passage_index , question_index from "
				+ ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and passage_id like '"
				+ passageId + "' and question_id like '"
				+ questionId+ "' and commit_flag like '0'";
		int[] indexes = null;
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(testName) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			indexes = new int[]{cursor.getInt(cursor.getColumnIndex("passage_index")),
					cursor.getInt(cursor.getColumnIndex("question_index"))};
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return indexes;
	}
	
	/**
	 * 判断是否做过题，没有作答记录时返回true
	 * @param tpo_name
	 * @return
	 */
	public synchronized boolean isAnswerQuestion(String tpo_name) {
		
		// Returns true when the test set has no card with an answer_state other than 0, including
		// when it has no cards at all. It returns false as soon as any card, committed or not, has
		// a nonzero state.
		this.db = this.getWritableDatabase();
		String sql = "select * from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and answer_state!=0";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tpo_name) });
		boolean isAnswerQuestion = true;
		if (cursor.getCount() > 0) {
			isAnswerQuestion = false;
			cursor.close();
			this.close();
		} else {
			isAnswerQuestion = true;
			cursor.close();
			this.close();
		}
		return isAnswerQuestion;

	}

	/**
	 * Returns video_sum from the last matching row, or 0 when no row matches.
	 */
	public synchronized int videoNumber(String name){
		this.db = this.getWritableDatabase();
		int sum = 0;
		String sql = "select * from " + TOEFL_TOTAL_NUMBER_COURSES_VIDEO + " where video_name like ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(name) });
		while (cursor.moveToNext()){
			sum = cursor.getInt(cursor.getColumnIndex("video_sum"));
		}
		cursor.close();
		this.close();
		return sum;
	}
	/**
	 * Inserts without checking for an existing name; doesIncludeClass tells whether one is already
	 * stored.
	 */
	public synchronized void totalNumberVideo(VideoSumEntify videoSumEntify){
		this.db = this.getWritableDatabase();
		db.insert(TOEFL_TOTAL_NUMBER_COURSES_VIDEO, null, videoSumEntify.getContentValues());
		this.close();
	}
	/**
	 * Records one watched video per call, even if the pair is already stored.
	 */
	public synchronized void haveSeeVideo(WatchVideoEntify watchVideoEntify){
		this.db = this.getWritableDatabase();
		db.insert(WATCH_THE_VIDEO, null,watchVideoEntify.getContentValues());
		this.close();
	}
	/**
	 * Counts the rows stored for the course, duplicates included, and returns 0 if a step throws.
	 */
	public synchronized int haveSeeVideoNumber(String name){
		int count = 0;
		try {
			this.db = this.getWritableDatabase();
			String sql = "select * from " + WATCH_THE_VIDEO + " where course_name like ?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(name) });
			count = cursor.getCount();
			cursor.close();
			this.close();
		}catch (Exception e){
			return 0;
		}
		return count;
	}
	/**
	 * True when the course and video pair has been recorded at least once.
	 */
	public synchronized boolean doesIncludeVideo(String coursename,String videoname){
		this.db = this.getWritableDatabase();
		String sql = "select * from " + WATCH_THE_VIDEO + " where course_name like ? and video_name like ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(coursename), String.valueOf(videoname) });
		boolean watched = true;
		if (cursor.getCount() > 0) {
			watched = true;
			cursor.close();
			this.close();
		} else {
			watched = false;
			cursor.close();
			this.close();
		}
		return watched;
	}
	/**
	 * True when at least one lesson-count row exists for the name.
	 */
	public synchronized boolean doesIncludeClass(String videoname){
		this.db = this.getWritableDatabase();
		String sql = "select * from " + TOEFL_TOTAL_NUMBER_COURSES_VIDEO + " where video_name like ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(videoname) });
		boolean isOne = true;
		if (cursor.getCount() > 0) {
			isOne = true;
			cursor.close();
			this.close();
		} else {
			isOne = false;
			cursor.close();
			this.close();
		}
		return isOne;
	}

	/**
	 * Adds one entry per question type among the working cards of the statistic's study state.
	 * Each entry holds the group total, the answered count, the count with answer_state 2, and the
	 * accuracy from CommonUtils.getPercent. Groups whose type id has no name in question_type are
	 * skipped. Entries are appended to the statistic's existing list, so a second call with the
	 * same object adds them again; the same object is returned.
	 */
	public synchronized AnswerReportStatistic getReportStatistic(AnswerReportStatistic reportStatistic, String tpo_name) {

	
		this.db = this.getWritableDatabase();

		String sql = "select study_state,question_type,"
				+ "COUNT(study_state) as count from " 
				+ ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and "
				+ "commit_flag like '0' and "
				+ "study_state like ? GROUP BY "
				+ "question_type";
		
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(tpo_name), String.valueOf(reportStatistic.getmStudyTypeE()) });
		List<AnswerReportStatisticType> mStatisticTypes = reportStatistic.getmTypes();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			AnswerReportStatisticType statisticType = new AnswerReportStatisticType();
			// COUNT per question_type group. For example, a group of 5 cards with 4 answered and 3
			// in state 2 gets getPercent(3, 5) as its accuracy.
			int total = cursor.getInt(cursor.getColumnIndex("count"));
			statisticType.setmCount(total);
			int type = cursor.getInt(cursor.getColumnIndex("question_type"));
			statisticType.setmQuestionType(getQuestionType(type));
			// The answer and right counts filter by question type, commit_flag 0 and the grouped
			// study_state.
			int answerCount = getStudyStateQuestionTypeCount(tpo_name,
					String.valueOf(reportStatistic.getmStudyTypeE()), type, "answer!= ''");
			int rightCount = getStudyStateQuestionTypeCount(tpo_name,
					String.valueOf(reportStatistic.getmStudyTypeE()), type, "answer_state like '2'");
			statisticType.setmRightCount(rightCount);
			statisticType.setmAnswerCount(answerCount);
			String accuracy = CommonUtils
					.getPercent(rightCount, total);
			// A result of "NaN" is shown as "0%".
			if ("NaN".equals(accuracy)) {
				accuracy = "0%";
			}
			statisticType.setmAccuracy(accuracy);
			// getQuestionType returns "" for an unknown id, and this check drops that group.
			if ((statisticType.getmQuestionType() != null) && (!"".equals(statisticType.getmQuestionType())))
				mStatisticTypes.add(statisticType);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();
		return reportStatistic;
		
	}

	/**
	 * Counts working cards of one study state and question type that also meet condition. The
	 * condition is appended verbatim as SQL, and both callers pass fixed literals. questionType is
	 * bound as text and compared with LIKE against the integer column.
	 */
	private int getStudyStateQuestionTypeCount(String testName, String studyState, int questionType, String condition) {
		String sql = "select id from " + ANSWER_CARD_TABLE_NAME + " where tpo_name like ? and study_state like ? and "
				+ "question_type like ? and commit_flag like '0' and " + condition;
		this.db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(testName), String.valueOf(studyState), String.valueOf(questionType) });
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

}
