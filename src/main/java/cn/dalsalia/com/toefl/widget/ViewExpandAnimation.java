/*
 * Slides a view in a LinearLayout open or shut by animating its bottom margin, and updates a
 * TextView label and background to match. The direction is fixed at construction: a margin of 0
 * collapses the view to minus its height, and any other margin expands it to 0. The default
 * duration is 500 ms.
 */
package cn.dalsalia.com.toefl.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;

public class ViewExpandAnimation extends Animation {

	private Context mContext;
	private TextView textView;

	public ViewExpandAnimation(View pAnimationView, int sTime, TextView paraTextView, Context context) {
		this.mContext = context;
		this.animationSettings(pAnimationView, sTime, paraTextView);
	}

	public ViewExpandAnimation(View pAnimationView, TextView paraTextView, Context context) {
		this.mContext = context;
		this.animationSettings(pAnimationView, 500, paraTextView);
	}

	private void animationSettings(View pAnimationView, int sTime, TextView paraTextView) {
		this.setDuration(sTime);
		this.mAnimationView = pAnimationView;
		textView = paraTextView;
		// The cast needs LinearLayout params. Because this is the view's own params object,
		// editing its margin moves the view.
		mViewLayoutParams = (LinearLayout.LayoutParams) pAnimationView.getLayoutParams();
		// Decide to show or hide the view
		mStart = mViewLayoutParams.bottomMargin;
		// For example, a start of 0 with a height of 300 gives an end of -300, and a start of -300
		// gives an end of 0.
		mEnd = (mStart == 0) ? (0 - pAnimationView.getHeight()) : 0;
		pAnimationView.setVisibility(View.VISIBLE);
		// The close label is set for both directions and only switches to open when a collapse
		// finishes.
		this.textView.setText(R.string.test_colse);
		this.textView.setBackgroundColor(mContext.getResources().getColor(R.color.colorb2));
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// Linear step: halfway from 0 to -300 gives -150. requestLayout applies the new
			// margin.
			mViewLayoutParams.bottomMargin = mStart + (int) ((mEnd - mStart) * interpolatedTime);
			mAnimationView.requestLayout();
		} else {
			// Margin in negative can hide the view completely
			mViewLayoutParams.bottomMargin = mEnd;
			mAnimationView.requestLayout();
			
			// A non-zero end means a collapse, so the view is set to GONE.
			if (mEnd != 0) {
				mAnimationView.setVisibility(View.GONE);
				this.textView.setText(R.string.test_open);
				this.textView.setBackgroundColor(mContext.getResources().getColor(R.color.colorb0));
			}
		}
	}

	private View mAnimationView = null;
	private LinearLayout.LayoutParams mViewLayoutParams = null;
	private int mStart = 0;
	private int mEnd = 0;

}
