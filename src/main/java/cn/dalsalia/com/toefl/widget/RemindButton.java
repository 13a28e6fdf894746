package cn.dalsalia.com.toefl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.utils.PrefHelper;

/**
 * On/off slide switch of the settings screen. A tap toggles it, a drag puts it on the side where
 * the thumb is let go; each change is reported through OnChangedListener.OnChanged(state, this).
 * The switches with id remindbutton and cachebutton start from their saved preference.
 */
public class RemindButton extends View {

	private static final int COLOR_ON = 0xFF3FA9F5;
	private static final int COLOR_OFF = 0xFFCCCCCC;
	private static final int COLOR_THUMB = 0xFFFFFFFF;

	private OnChangedListener mListener;
	private boolean mChecked;
	private boolean mDragging;
	private float mDownX;
	private float mThumbX;
	private int mTouchSlop;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public RemindButton(Context context) {
		super(context);
		init(context);
	}

	public RemindButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RemindButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// the screen does not set the starting state, so it comes from the preference behind it
		if (getId() == R.id.remindbutton) {
			mChecked = PrefHelper.isLearningRemind(context);
		} else if (getId() == R.id.cachebutton) {
			mChecked = PrefHelper.getCacheFlag(context);
		}
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (52 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2;
		float thumbRadius = radius - height / 12;
		float minX = radius;
		float maxX = width - radius;
		float thumbX;
		if (mDragging) {
			thumbX = Math.max(minX, Math.min(maxX, mThumbX));
		} else {
			thumbX = mChecked ? maxX : minX;
		}
		boolean on = mDragging ? thumbX > width / 2 : mChecked;
		mPaint.setColor(on ? COLOR_ON : COLOR_OFF);
		mRect.set(0, 0, width, height);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(COLOR_THUMB);
		canvas.drawCircle(thumbX, radius, thumbRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging || Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mThumbX = event.getX();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				setState(event.getX() > getWidth() / 2f);
			} else {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * A click (a tap) toggles the switch.
	 */
	@Override
	public boolean performClick() {
		setState(!mChecked);
		super.performClick();
		return true;
	}

	private void setState(boolean checked) {
		invalidate();
		if (checked == mChecked) {
			return;
		}
		mChecked = checked;
		if (mListener != null) {
			mListener.OnChanged(checked, this);
		}
	}
}
