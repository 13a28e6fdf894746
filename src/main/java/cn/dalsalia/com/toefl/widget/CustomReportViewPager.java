package cn.dalsalia.com.toefl.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the answer report tabs. A page holding a horizontally scrollable child
 * (CustomHScrollView) keeps the swipe while that child can still scroll, through ViewPager's own
 * canScroll check.
 */
public class CustomReportViewPager extends ViewPager {

	public CustomReportViewPager(Context context) {
		super(context);
	}

	public CustomReportViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
