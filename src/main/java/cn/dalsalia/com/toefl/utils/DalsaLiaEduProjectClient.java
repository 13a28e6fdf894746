/*
 * Wraps one shared asynchronous HTTP client in static helpers that send POST or GET requests and
 * pass each response to the caller's handler. The static initializer builds and configures the
 * client once, so every call uses the same timeout and proxy. The methods differ only in how they
 * form the address. The post overloads add the API base through getAbsoluteUrl, and postVideoUrl
 * adds the video host. postParams, postPayParams, postVideoType and getCacheData send the given
 * string unchanged as a full address.
 */
package cn.dalsalia.com.toefl.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络连接类
 * 
 */
public class DalsaLiaEduProjectClient {
	private static final String THIS_FILE = "DalsaLiaEduProjectClient";
	/**
	 * Constants.DEBUG picks a local test host or the public host. BASE_URL_DOWN_URL follows the
	 * same switch, so the dictionary and audio constants built on it switch too.
	 */
	private static final String BASE_URL = Constants.DEBUG?"http://192.168.0.100:8082/api/":"http://study.learnsite.example/api/";
	public static final String BASE_URL_DOWN_URL =Constants.DEBUG?"http://192.168.0.100:8082/":"http://study.learnsite.example/";
	private static final String VIDEO_URL_HOST = "http://v.polyv.net/uc/";
	public static final String WEB_ULR = "http://api.learnsite.example/api/";
	public static final String WEB_RESOURCES_ULR = "http://resources.learnsite.example/";
	public static final String WORD_IMAGE_URL = BASE_URL_DOWN_URL
			+ "data/dictionary/images";
	public static final String WORD_AUDIOS_URL = BASE_URL_DOWN_URL
			+ "data/dictionary/word/audios";
	public static final String WORD_EXAMPLE_AUDIOS_URL = BASE_URL_DOWN_URL
			+ "data/dictionary/example/audios";
	/**
	 * The "2" variants build the same paths on the resources host instead, under upload rather
	 * than data.
	 */
	public static final String WORD_IMAGE_URL2 = WEB_RESOURCES_ULR
			+ "upload/dictionary/images";
	public static final String WORD_AUDIOS_URL2 = WEB_RESOURCES_ULR
			+ "upload/dictionary/word/audios";
	public static final String WORD_EXAMPLE_AUDIOS_URL2 = WEB_RESOURCES_ULR
			+ "upload/dictionary/example/audios";
	public static final String FORGET_PASSWORD_CONNECT = "http://user.learnsite.example/user/toFindPwd.html";
	
	public static final String STUDENT_COMMENT_AUDIO_URL = BASE_URL_DOWN_URL
			+ "data/courses/TPO/";

	/**
	 * Shared by all callers, and getClient exposes it, so any setting changed there applies to
	 * every later request.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static LogHelper logHelper = LogHelper.getInstance();
	static{
		client.setTimeout(20000);// 设置下载超时的时间为20秒
		// The device's proxy (http.proxyHost / http.proxyPort), which HttpURLConnection honours too.
		String proxyHost = System.getProperty("http.proxyHost");
		// Only a non-empty proxy host is applied. A missing port falls back to 80, and a
		// non-numeric port makes parseInt throw during class initialisation.
		if (proxyHost != null && proxyHost.length() > 0) {
			client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}

	/**
	 * 调用Post请求
	 * 
	 * @param urlString
	 * @param res
	 */
	public static void post(String urlString, AsyncHttpResponseHandler res) { // 不带参数，获取json对象或者数组
		// Only this overload logs, and it logs the relative URL before the base is added.
		logHelper.logv(THIS_FILE, urlString);
		client.post(getAbsoluteUrl(urlString), res);
	}

	/**
	 * 调用Post请求
	 * 
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void post(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) { // 带参数，获取json对象或者数组
		client.post(getAbsoluteUrl(urlString), params, res);
	}

	/**
	 * 调用Post请求
	 * 
	 * @param urlString
	 * @param res
	 */
	public static void post(String urlString, JsonHttpResponseHandler res) { // 不带参数，获取json对象或者数组
		// Java picks this overload over the AsyncHttpResponseHandler one when the caller passes a
		// JSON handler, because it is the more specific type.
		client.post(getAbsoluteUrl(urlString), res);
	}

	/**
	 * 调用Post请求
	 * 
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void post(String urlString, RequestParams params,
			JsonHttpResponseHandler res) { // 带参数，获取json对象或者数组
		client.post(getAbsoluteUrl(urlString), params, res);
	}

	/**
	 * 调用Post请求
	 * 
	 * @param urlString
	 * @param bHandler
	 */
	public static void post(String urlString, BinaryHttpResponseHandler bHandler) { // 下载数据使用，会返回byte数据
		client.post(getAbsoluteUrl(urlString), bHandler);
	}

	/**
	 * 调用Post方法
	 * 
	 * @param urlString
	 * @param res
	 */
	public static void postParams(String urlString, AsyncHttpResponseHandler res) { // 不带参数，获取json对象或者数组
		// No base is added here, so urlString must be a complete address.
		client.post(urlString, res);
	}

	/**
	 * 调用Post请求
	 * 
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void postPayParams(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) { // 带参数，获取json对象或者数组
		client.post(urlString, params, res);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	/**
	 * 获取基于Url的地址
	 * 
	 * @param relativeUrl
	 * @return
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation, so "user/login" becomes WEB_ULR followed by "user/login". The base
		// already ends in a slash, so a leading slash in relativeUrl gives a double slash.
		return WEB_ULR + relativeUrl;
	}

	/**
	 * 请求视频地址
	 * 
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void postVideoUrl(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		// The video host already ends with a slash, so urlString should not start with one.
		client.post(VIDEO_URL_HOST + urlString, params, res);
	}

	/**
	 * 获取课程类型
	 * 
	 * @param urlString
	 * @param res
	 */
	public static void postVideoType(String urlString,
			AsyncHttpResponseHandler res) {
		// Sends a GET with no parameters, even though the method is named post.
		client.get(urlString, res);
	}

	/**
	 * 下载每课的图片等附件
	 * 
	 * @param urlString
	 * @param res
	 */
	public static void getCacheData(String urlString,
			BinaryHttpResponseHandler res) {

		// The binary handler receives the raw bytes of the downloaded attachment.
		client.get(urlString, res);
	}
	
	
	
}
