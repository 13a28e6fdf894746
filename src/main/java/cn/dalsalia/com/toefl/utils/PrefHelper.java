/*
 * Static accessors over one private SharedPreferences file named "dalsalia_toefl"; each get/set
 * pair reads or writes one key and commits synchronously. Some keys are fixed strings and others
 * are built by the caller, such as a state plus a TPO name. As a result, getCurStudyCountDown,
 * getCountDown, saveStudyStateTotalTime and setCountDown all store longs under whatever string
 * they are given and differ only in their default (-1 or 0). Each getter returns its default when
 * the key was never written.
 */
package cn.dalsalia.com.toefl.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {

	/**
	 * Every helper goes through this method; MODE_PRIVATE limits the file to this app.
	 */
	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences("dalsalia_toefl",
				Context.MODE_PRIVATE);
	}

	public static boolean getFirstLogin(Context context) {
		SharedPreferences sp = getPreference(context);
		// Defaults to true, so a fresh install reports a first login until setFirstLogin(false) is
		// called.
		return sp.getBoolean("isFirstLogin", true);
	}

	public static void setFirstLogin(Context context, boolean isFirstLogin) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstLogin", isFirstLogin);
		// commit() writes to disk synchronously and blocks the calling thread until it finishes.
		editor.commit();
	}

	public static String getUserSession(Context context) {
		SharedPreferences sp = getPreference(context);
		// An empty string means no session has been stored.
		return sp.getString("userSession", "");
	}

	public static void setUserSession(Context context, String userSession) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userSession", userSession);
		editor.commit();
	}

	public static String getRemindLearningTime(Context context) {
		SharedPreferences sp = getPreference(context);
		return sp.getString("remind_learning_time", "");
	}

	public static void setRemindLearningTime(Context context, String learningtime) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("remind_learning_time", learningtime);
		editor.commit();
	}
	public static String getUserId(Context context) {
		SharedPreferences sp = getPreference(context);
		return sp.getString("user_id", "");
	}

	/**
	 * The parameter is named userSession, but its value is stored under "user_id".
	 */
	public static void setUserId(Context context, String userSession) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("user_id", userSession);
		editor.commit();
	}
	
	public static boolean getTopList(Context context) {
		SharedPreferences sp = getPreference(context);
		// Defaults to true when nothing has been stored.
		return sp.getBoolean("have_tpo", true);
	}

	public static void setTopList(Context context, boolean isHaveList) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("have_tpo", isHaveList);
		editor.commit();
	}
	
	
	public static boolean isUpdateTpo(Context context) {
		SharedPreferences sp = getPreference(context);
		// Defaults to true until setUpdateTpo stores false.
		return sp.getBoolean("update_tpo", true);
	}
	
	public static void setUpdateTpo(Context context, boolean isUpdate) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("update_tpo", isUpdate);
		editor.commit();
	}
	
	/**
	 * 
	 * 功能描述：是否开启学习提醒，默认为true<br>
	 */
	public static boolean isLearningRemind(Context context) {
		SharedPreferences sp = getPreference(context);
		return sp.getBoolean("learning_remind", true);
	}
	
	public static void setLearningRemind(Context context, boolean isLearningRemind) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("learning_remind", isLearningRemind);
		editor.commit();
	}

	public static long getCurStudyCountDown(String curState, Context context) {
		SharedPreferences sp = getPreference(context);
		// Returns -1 when unset; this uses the same caller-chosen key space as getCountDown.
		return sp.getLong(curState, -1);
	}

	public static void setCurStudyCountDown(String curState, Context context,
			long time) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(curState, time);
		editor.commit();
	}

	public static String getSaveStudySatae(String curTpoName, Context context) {
		SharedPreferences sp = getPreference(context);
		// With no saved state for this TPO name, the study state starts at "READING".
		return sp.getString(curTpoName, "READING");
	}

	public static void setSaveStudyState(String curTpoName, String curState,
			Context context) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(curTpoName, curState);
		editor.commit();
	}

	public static int getSaveAnswerState(String curAnswerState, Context context) {
		SharedPreferences sp = getPreference(context);
		// Returns 0 when no answer state has been saved under this key.
		return sp.getInt(curAnswerState, 0);
	}

	public static void setSaveAnswerState(String curAnswerState,
			Context context, int curAnswer) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(curAnswerState, curAnswer);
		editor.commit();
	}

	/**
	 * Only ever writes true, so this method can mark a key but not clear it.
	 */
	public static void setQuestionSaveDb(String questionType, Context context) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(questionType, true);
		editor.commit();
	}

	/**
	 * PlistParseUtil calls this with curStudyState+tpoName to decide whether to mark the pair
	 * after parsing.
	 */
	public static boolean getQuestionSaveDb(String questionType, Context context) {
		SharedPreferences sp = getPreference(context);
		return sp.getBoolean(questionType, false);
	}
	
	/**
	 * Same shape as setQuestionSaveDb: it writes true under a key chosen by the caller.
	 */
	public static void setSaveQuestionState(String questionState, Context context) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(questionState, true);
		editor.commit();
	}

	public static boolean getIsSaveQuestionState(String questionState, Context context) {
		SharedPreferences sp = getPreference(context);
		return sp.getBoolean(questionState, false);
	}
	
	/**
	 * 
	 * 功能描述：保存学习状态的总时间<br>
	 * @param curState
	 * @param context
	 * @param time <br>
	 */
	public static void saveStudyStateTotalTime(String curState, Context context, long time) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(curState, time);
		editor.commit();
	}
	/**
	 * 
	 * 功能描述：获取学习状态的总时间，默认为0<br>
	 * @param curState
	 * @param context
	 * @return <br>
	 */
	public static long getStudyStateTotalTime(String curState, Context context) {
		SharedPreferences sp = getPreference(context);
		// Defaults to 0, meaning no time has accumulated, unlike the -1 countdown default. A
		// caller passing the same string here and to the countdown helpers reads whichever value
		// was written last.
		return sp.getLong(curState, 0);
	}
	
	/**
	 * 
	 * 功能描述：标记已存过component<br>
	 * @param context <br>
	 */
	public static void saveComponent(Context context) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		// The key comes from Constants.SAVE_COMPONENT and is written as true only.
		editor.putBoolean(Constants.SAVE_COMPONENT, true);
		editor.commit();
	}
	
	/**
	 * 
	 * 功能描述：查看是否存过component<br>
	 * @param context
	 * @return <br>
	 */
	public static boolean getSaveComponent(Context context) {
		SharedPreferences sp = getPreference(context);
		return sp.getBoolean(Constants.SAVE_COMPONENT, false);
	}
	
	
	/**
	 * 
	 * 功能描述：获取倒计时，默认为-1<br>
	 * @param curState
	 * @param context <br>
	 */
	
	public static long getCountDown(String curState, Context context) {
		SharedPreferences sp = getPreference(context);
		// A value of -1 means the section has not started; resetCountDown writes this value.
		return sp.getLong(curState, -1);
	}

	public static void setCountDown(String curState, Context context, long time) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(curState, time);
		editor.commit();
	}

	/**
	 * 功能描述：各部分倒计时置回未开始(-1)，交卷后和重新答题时<br>
	 */
	public static void resetCountDown(String tpoName, Context context) {
		// Keys are tpoName plus section, for example "TPO1" + "READING" gives "TPO1READING". Each
		// of the five sections is committed separately, so the reset is five writes, not one
		// atomic change.
		for (String section : new String[] { "READING", "LISTENING1", "LISTENING2", "SPEAKING", "WRITING" }) {
			setCountDown(tpoName + section, context, -1);
		}
	}

	/**
	 * 
	 * 功能描述：设置缓存开关状态,默认为true，打开<br>
	 * @param context
	 * @param isOpen <br>
	 */
	public static void setCacheFlag(Context context, boolean isOpen) {
		SharedPreferences sp = getPreference(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("cacheopen", isOpen);
		editor.commit();
	}
	  
	/**
	 * 
	 * 功能描述：当前缓存开关的状态<br>
	 * @param context
	 * @return <br>
	 */
	public static boolean getCacheFlag(Context context) {
		SharedPreferences sp = getPreference(context);
		// Defaults to true, so caching is on unless it has been switched off.
		return sp.getBoolean("cacheopen", true);
	}
}
