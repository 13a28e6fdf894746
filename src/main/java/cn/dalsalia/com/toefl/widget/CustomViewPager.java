package cn.dalsalia.com.toefl.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;

/**
 * ViewPager whose swiping can be switched off. While it is off, a swipe is ignored and, when the
 * caller asked for a prompt, a toast tells the user once per gesture.
 */
public class CustomViewPager extends ViewPager {

	private boolean mPagingEnabled = true;
	private boolean mPrompt;
	private boolean mPrompted;
	private float mDownX;
	private int mTouchSlop;

	public CustomViewPager(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * @param enabled false stops the pages from following swipes
	 * @param prompt whether a refused swipe shows a toast
	 */
	public void setPagingEnabled(boolean enabled, boolean prompt) {
		this.mPagingEnabled = enabled;
		this.mPrompt = prompt;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mPagingEnabled && mPrompt) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mPrompted = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mPrompted && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mPrompted = true;
					Toast.makeText(getContext(), R.string.please_off_video, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPagingEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPagingEnabled) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
