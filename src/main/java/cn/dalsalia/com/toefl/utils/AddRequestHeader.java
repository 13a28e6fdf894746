/*
 * Adds device headers to an HTTP client before a request: device id, OS name, SDK level, model and
 * the current time. The stored user id is added only when asked for.
 */
package cn.dalsalia.com.toefl.utils;

import android.content.Context;
import android.os.Build;

import cn.dalsalia.com.toefl.application.ToeflEduApplication;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 请求时添加请求头工具类
 */
public class AddRequestHeader {

	/**
	 * Static and synchronized, so concurrent callers take turns on the class lock.
	 */
	public static synchronized void addHeader(AsyncHttpClient client, Context context, boolean isAddUserSession){
		String imei = CommonUtils.getDeviceId(ToeflEduApplication.getInstance());
		String sdk_version = Build.VERSION.SDK;
		String mtype = Build.MODEL;
		long timestamp = System.currentTimeMillis();

		client.addHeader("deviceid", imei);
		client.addHeader("os", "Android");
		client.addHeader("osversion", sdk_version);
		// Milliseconds since the epoch, written as a decimal string.
		client.addHeader("timestamp", timestamp + "");
		client.addHeader("devicetype", mtype);
		if(isAddUserSession){
			String userId = PrefHelper.getUserId(context);
			client.addHeader("userid", userId);
		}
	}
}
