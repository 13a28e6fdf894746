/*
 * A small stand-in for the Alipay SDK (com.alipay.android.app.sdk.AliPay), written for this
 * project.
 * Members: AliPay(Activity, Handler), pay(String); and setResultStatus, which only tests call.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Billing. Nothing is paid: pay() answers as if the user cancelled (resultStatus 6001), unless a
 * test set another status with setResultStatus.
 */
public class AliPay {
	public static final String STATUS_CANCELLED = "6001";

	private static volatile String sResultStatus = STATUS_CANCELLED;

	private final Activity mActivity;
	private final Handler mHandler;

	public AliPay(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	/**
	 * For tests: the status every later pay() answers with, e.g. "9000" (paid) or "4000"
	 * (system error). Null brings back the default "6001" (cancelled).
	 */
	public static void setResultStatus(String resultStatus) {
		sResultStatus = resultStatus == null ? STATUS_CANCELLED : resultStatus;
	}

	/**
	 * Runs the payment of orderInfo; call it off the main thread.
	 *
	 * @return resultStatus={status};memo={...};result={...}, where memo says "cancelled by the
	 *         user" for 6001 and result repeats orderInfo for 9000 (paid); both are empty otherwise
	 */
	public String pay(String orderInfo) {
		String status = sResultStatus;
		String memo = STATUS_CANCELLED.equals(status) ? "用户中途取消" : "";
		String result = "9000".equals(status) ? orderInfo : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
