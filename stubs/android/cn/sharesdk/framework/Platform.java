/*
 * A small stand-in for ShareSDK (cn.sharesdk), a sign-in and sharing service, written for this
 * project.
 * Members: Platform, ACTION_USER_INFOR, ACTION_SHARE, getName, getDb, isValid,
 * setPlatformActionListener, SSOSetting, showUser.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A sign-in and sharing platform. Nothing leaves the device: showUser completes only when a test
 * gave the platform a user with ShareSDK.setPlatformUser, and is cancelled otherwise. An
 * authorisation lasts for the process, for every instance of the same platform.
 */
public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** Each platform's record, by platform name, shared by all its instances. */
	private static final Map<String, PlatformDb> DBS = new HashMap<String, PlatformDb>();

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private final Context context;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public PlatformDb getDb() {
		synchronized (DBS) {
			PlatformDb db = DBS.get(getName());
			if (db == null) {
				db = new PlatformDb(getName());
				DBS.put(getName(), db);
			}
			return db;
		}
	}

	/**
	 * @return true once this platform has been authorised
	 */
	public boolean isValid() {
		return getDb().getToken() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * @param disable true to authorise through the web page instead of the platform's own app
	 */
	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}

	/**
	 * Authorises when needed and fetches the user. With a user given by a test, the db is filled
	 * (with a new token) and the listener hears onComplete(ACTION_USER_INFOR) with userId,
	 * nickname and icon; otherwise onCancel(ACTION_USER_INFOR). Reported later on the main thread.
	 *
	 * @param account the user to show, or null for the signed-in user
	 */
	public void showUser(String account) {
		final String[] user = ShareSDK.getPlatformUser(getName());
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (user == null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
					return;
				}
				getDb().setUser(user[0], user[1], user[2], UUID.randomUUID().toString());
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("userId", user[0]);
				res.put("nickname", user[1]);
				res.put("icon", user[2]);
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}

	/**
	 * Forgets the authorisation of the named platform.
	 */
	static void removeAccount(String name) {
		synchronized (DBS) {
			DBS.remove(name);
		}
	}
}
