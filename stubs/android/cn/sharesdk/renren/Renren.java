/*
 * A small stand-in for ShareSDK (cn.sharesdk), a sign-in and sharing service, written for this
 * project.
 * Members: Renren(Context), NAME, getName.
 */
package cn.sharesdk.renren;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * The Renren platform.
 */
public class Renren extends Platform {
	public static final String NAME = "Renren";

	public Renren(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
