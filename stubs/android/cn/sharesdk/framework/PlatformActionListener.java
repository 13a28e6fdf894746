/*
 * A small stand-in for ShareSDK (cn.sharesdk), a sign-in and sharing service, written for this
 * project.
 * Members: PlatformActionListener, onComplete, onError, onCancel.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Hears the end of a platform action (Platform.ACTION_USER_INFOR, Platform.ACTION_SHARE). The
 * stand-in calls it on the main thread.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
