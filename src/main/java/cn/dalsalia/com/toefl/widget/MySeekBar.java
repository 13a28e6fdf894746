package cn.dalsalia.com.toefl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Vertical seek bar (bottom = 0, top = max). It is a SeekBar drawn turned by 90 degrees; touches
 * map the y position to the progress and are reported through OnMySeekBarChangeListener.
 */
public class MySeekBar extends SeekBar {

	/**
	 * Told about changes made by the user's finger.
	 */
	public interface OnMySeekBarChangeListener {
		void onProgressChanged(MySeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(MySeekBar seekBar);

		void onStopTrackingTouch(MySeekBar seekBar);
	}

	private OnMySeekBarChangeListener mListener;

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnMySeekBarChangeListener(OnMySeekBarChangeListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// the horizontal bar inside is as long as this view is high
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// moves the thumb to the new place in the turned drawing
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) {
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		if (available <= 0) {
			return;
		}
		float y = event.getY() - getPaddingTop();
		float scale = 1f - Math.max(0, Math.min(y, available)) / available;
		int progress = Math.round(scale * getMax());
		if (progress != getProgress()) {
			setProgress(progress);
			if (mListener != null) {
				mListener.onProgressChanged(this, getProgress(), true);
			}
		}
	}
}
