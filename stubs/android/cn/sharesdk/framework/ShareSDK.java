/*
 * A small stand-in for ShareSDK (cn.sharesdk), a sign-in and sharing service, written for this
 * project.
 * Members: ShareSDK, initSDK, stopSDK, getPlatform; and setPlatformUser, which only tests call.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the service. No platform has a user until a test gives it one.
 */
public class ShareSDK {
	/** userId, userName, userIcon by platform name, set by tests. */
	private static final Map<String, String[]> USERS = new HashMap<String, String[]>();

	/**
	 * Nothing to set up: the stand-in holds no connection.
	 */
	public static void initSDK(Context context) {
	}

	/**
	 * Nothing to release. Users given by tests and authorisations stay.
	 */
	public static void stopSDK(Context context) {
	}

	/**
	 * @return a new instance of the named platform, or null for a name this stand-in lacks
	 */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (Renren.NAME.equals(name)) {
			return new Renren(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		return null;
	}

	/**
	 * For tests: the user the named platform signs in as from now on (Platform.showUser then
	 * completes). A null userId removes the user and the platform's authorisation, so signing in
	 * is cancelled again.
	 */
	public static void setPlatformUser(String platformName, String userId, String userName,
			String userIcon) {
		synchronized (USERS) {
			if (userId == null) {
				USERS.remove(platformName);
				Platform.removeAccount(platformName);
			} else {
				USERS.put(platformName, new String[] {userId, userName, userIcon});
			}
		}
	}

	static String[] getPlatformUser(String platformName) {
		synchronized (USERS) {
			return USERS.get(platformName);
		}
	}
}
