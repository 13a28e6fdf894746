/*
 * A small stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare), written for this
 * project.
 * Members: OnekeyShare(), setTitle, setTitleUrl, setText, setImagePath, setUrl, setComment,
 * setSite, setSiteUrl, setNotification, setPlatform, setSilent, disableSSOWhenAuthorize,
 * setCallback, show, finish.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Shares one post. The stand-in shows no dialog and sends nothing: show() reports
 * onComplete(ACTION_SHARE) to the callback, on the main thread, with the shared fields. The
 * platform is the one set with setPlatform, or null when none was set (the user would have picked
 * one in the dialog).
 */
public class OnekeyShare {
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private String platform;
	private boolean silent;
	private boolean ssoDisabled;
	private PlatformActionListener callback;
	private Runnable pendingReport;

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/**
	 * The icon and title of the notification shown while sharing.
	 */
	public void setNotification(int icon, String title) {
		params.put("notificationIcon", icon);
		params.put("notificationTitle", title);
	}

	/**
	 * Shares straight to the named platform instead of offering the list.
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * @param silent true to share without the editing page
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (callback == null) {
			return;
		}
		final Platform target = platform == null ? null : ShareSDK.getPlatform(context, platform);
		final HashMap<String, Object> res = new HashMap<String, Object>(params);
		pendingReport = new Runnable() {
			@Override
			public void run() {
				pendingReport = null;
				callback.onComplete(target, Platform.ACTION_SHARE, res);
			}
		};
		MAIN_HANDLER.post(pendingReport);
	}

	/**
	 * Closes the share page; a share not yet reported is dropped.
	 */
	public void finish() {
		if (pendingReport != null) {
			MAIN_HANDLER.removeCallbacks(pendingReport);
			pendingReport = null;
		}
	}
}
