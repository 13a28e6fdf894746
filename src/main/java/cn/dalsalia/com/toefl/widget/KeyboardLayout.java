package cn.dalsalia.com.toefl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells a listener when the soft keyboard appears or goes away, judged by
 * its own height: shorter than the tallest height seen means the keyboard is shown.
 */
public class KeyboardLayout extends RelativeLayout {

	private static final int KEYBOARD_STATE_HIDE = -2;
	private static final int KEYBOARD_STATE_SHOW = -3;

	/**
	 * Receives KEYBOARD_STATE_SHOW (-3) and KEYBOARD_STATE_HIDE (-2).
	 */
	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener mListener;
	private int mMaxHeight;
	private boolean mHasKeyboard;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h <= 0) {
			return;
		}
		if (mMaxHeight == 0 || w != oldw) {
			// first real size, or a rotation: this is the height without keyboard
			mMaxHeight = h;
			mHasKeyboard = false;
			return;
		}
		if (h < mMaxHeight) {
			if (!mHasKeyboard) {
				mHasKeyboard = true;
				notifyState(KEYBOARD_STATE_SHOW);
			}
		} else {
			mMaxHeight = h;
			if (mHasKeyboard) {
				mHasKeyboard = false;
				notifyState(KEYBOARD_STATE_HIDE);
			}
		}
	}

	private void notifyState(int state) {
		if (mListener != null) {
			mListener.onKeyBoardStateChange(state);
		}
	}
}
