/*
 * Formats log lines as "[tag] message" and writes them through android.util.Log under the single
 * tag Constants.TAG at error, debug, warning, info or verbose level. Every method skips a null or
 * empty message before touching tag. All but logi also stay silent unless Constants.DEBUG is true,
 * so info lines are written even with DEBUG false.
 */
package cn.dalsalia.com.toefl.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogHelper {

	private static LogHelper helper;

	/**
	 * Builds a new instance on every call and overwrites helper; the class keeps no other state,
	 * so every instance logs the same way.
	 */
	public synchronized static LogHelper getInstance() {
		helper = new LogHelper();
		return helper;
	}

	private LogHelper() {
	}

	/**
	 * Writes nothing when debugInfo is null or empty, or when DEBUG is false. tag must not be null
	 * because its toString is called. Output reads like "[Login] failed" under the tag
	 * DalsaLiaEduProject.
	 */
	public void loge(CharSequence tag, CharSequence debugInfo) {
		if (!TextUtils.isEmpty(debugInfo) && Constants.DEBUG) {
			String tagp = Constants.TAG;
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			builder.append(tag.toString());
			builder.append("] ");
			builder.append(debugInfo.toString());
			Log.e(tagp, builder.toString());
		}
	}

	/**
	 * Same checks and format as the two-argument loge; Log.e also writes the throwable's stack
	 * trace after the message.
	 */
	public void loge(CharSequence tag, CharSequence debugInfo, Throwable e) {
		if (!TextUtils.isEmpty(debugInfo) && Constants.DEBUG) {
			String tagp = Constants.TAG;
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			builder.append(tag.toString());
			builder.append("] ");
			builder.append(debugInfo.toString());
			Log.e(tagp, builder.toString(), e);
		}
	}

	public void logd(CharSequence tag, CharSequence debugInfo) {
		if (!TextUtils.isEmpty(debugInfo) && Constants.DEBUG) {
			String tagp = Constants.TAG;
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			builder.append(tag.toString());
			builder.append("] ");
			builder.append(debugInfo.toString());
			Log.d(tagp, builder.toString());
		}
	}

	public void logw(CharSequence tag, CharSequence debugInfo) {
		if (!TextUtils.isEmpty(debugInfo) && Constants.DEBUG) {
			String tagp = Constants.TAG;
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			builder.append(tag.toString());
			builder.append("] ");
			builder.append(debugInfo.toString());
			Log.w(tagp, builder.toString());
		}
	}

	public void logi(CharSequence tag, CharSequence debugInfo) {
		if (!TextUtils.isEmpty(debugInfo)) {
			String tagp = Constants.TAG;
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			builder.append(tag.toString());
			builder.append("] ");
			builder.append(debugInfo.toString());
			Log.i(tagp, builder.toString());
		}
	}

	/**
	 * Takes Strings instead of CharSequences but still calls toString on tag, so a null tag throws
	 * once the message is non-empty and DEBUG is true.
	 */
	public void logv(String tag, String infov) {
		if (!TextUtils.isEmpty(infov) && Constants.DEBUG) {
			StringBuilder builder = new StringBuilder();
			String tagp = Constants.TAG;
			builder.append("[");
			builder.append(tag.toString());
			builder.append("] ");
			builder.append(infov.toString());
			Log.v(tagp, builder.toString());
		}
	}

}
