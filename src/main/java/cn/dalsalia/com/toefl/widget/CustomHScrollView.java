/*
 * Passes each scroll change of a horizontal scroll view, with the new and old offsets, to one
 * optional listener; with no listener set, it scrolls like a plain HorizontalScrollView.
 */
package cn.dalsalia.com.toefl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scroll changes to a listener.
 */
public class CustomHScrollView extends HorizontalScrollView {

	/**
	 * Told after every scroll change of the view.
	 */
	public interface ScrollViewListener {
		/**
		 * The view itself is passed, so one listener can tell several scroll views apart.
		 */
		void onScrollChanged(CustomHScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	/**
	 * Only one listener is held: setting another replaces it, and null stops the reports.
	 */
	private ScrollViewListener scrollViewListener;

	public CustomHScrollView(Context context) {
		super(context);
	}

	public CustomHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
