/*
 * Runs a study count-down and posts each remaining time to a Handler as a Message with arg1
 * SEND_COUNT_DOWN_MESSAGE and the text from CommonUtils.format in obj. It keeps the latest value
 * so saveCurTime can store it under tpoState, and on finish it stores 0 and posts "00:00".
 */
package cn.dalsalia.com.toefl.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

public class CountDownUtils extends CountDownTimer {

	private Handler handler;
	private Context context;
	private long curTime;
	private String tpoState;

	public CountDownUtils(long millisInFuture, long countDownInterval,
			Handler handler, Context context, String tpoState) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
		this.context = context;
		this.tpoState = tpoState;
		// Holds the full length until the first tick, so an early saveCurTime stores the whole
		// duration.
		this.curTime = millisInFuture;
	}

	@Override
	public void onFinish() {

		PrefHelper.setCurStudyCountDown(tpoState, context, 0L);
		Message message = new Message();
		message.arg1 = Constants.SEND_COUNT_DOWN_MESSAGE;
		message.obj = "00:00";
		handler.sendMessage(message);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		curTime = millisUntilFinished;
		String time = CommonUtils.format((int) millisUntilFinished);
		Message message = new Message();
		message.arg1 = Constants.SEND_COUNT_DOWN_MESSAGE;
		message.obj = time;
		handler.sendMessage(message);
	}

	public void saveCurTime() {
		PrefHelper.setCurStudyCountDown(tpoState, context, curTime);
	}

}
