package cn.dalsalia.com.toefl.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller put into a ViewPager (field mScroller) so that every page change takes the same time.
 */
public class FixedSpeedScroller extends Scroller {

	/** Duration of one page change in ms. */
	private int mDuration = 500;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
