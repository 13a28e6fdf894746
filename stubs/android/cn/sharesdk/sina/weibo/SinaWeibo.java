/*
 * A small stand-in for ShareSDK (cn.sharesdk), a sign-in and sharing service, written for this
 * project.
 * Members: SinaWeibo(Context), NAME, getName.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * The Sina Weibo platform.
 */
public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
