/*
 * Runs the same kind of count-down as CountDownUtils but writes each formatted time straight into
 * a TextView, skipped when the view is null, and saves through PrefHelper.setCountDown rather than
 * setCurStudyCountDown. The latest tick is kept for saveCurTime, and on finish it stores 0 and
 * shows "00:00".
 */
package cn.dalsalia.com.toefl.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownUtils2 extends CountDownTimer {

	private TextView mShowView;
	private Context mContext;
	private String mTpoState;
	private long mCurTime;

	public CountDownUtils2(long millisInFuture, long countDownInterval,
			TextView showView, Context context, String tpoState) {
		super(millisInFuture, countDownInterval);
		this.mCurTime = millisInFuture;
		this.mTpoState = tpoState;
		this.mContext = context;
		this.mShowView = showView;
	}

	@Override
	public void onFinish() {
		PrefHelper.setCountDown(mTpoState, mContext, 0L);
		if (mShowView != null) {
			mShowView.setText("00:00");
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		this.mCurTime = millisUntilFinished;
		String time = CommonUtils.format((int) millisUntilFinished);
		if (mShowView != null) {
			mShowView.setText(time);
		}
	}

	public void saveCurTime() {
		PrefHelper.setCountDown(mTpoState, mContext, mCurTime);
	}
}
