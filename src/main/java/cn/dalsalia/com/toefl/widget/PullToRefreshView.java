package cn.dalsalia.com.toefl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;

/**
 * Vertical layout around one ScrollView with a "pull up to load more" footer. The footer waits
 * just below the bottom edge; pulling up while the ScrollView is at its end drags it into view,
 * and letting go once it is fully shown starts a refresh (OnFooterRefreshListener) that lasts
 * until onFooterRefreshComplete().
 */
public class PullToRefreshView extends LinearLayout {

	/** The finger moves the footer by this share of its distance. */
	private static final float PULL_RATIO = 0.5f;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * Told when a pull-up was let go far enough.
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnFooterRefreshListener mOnFooterRefreshListener;
	private View mFooterView;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	private int mFooterHeight;
	private int mState = STATE_NORMAL;
	private int mTouchSlop;
	private float mDownY;
	private float mLastY;
	private boolean mPulling;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		addView(mFooterView);
		setFooterState(STATE_NORMAL);
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.mOnFooterRefreshListener = listener;
	}

	/**
	 * Ends a refresh: the footer goes back below the bottom edge.
	 */
	public void onFooterRefreshComplete() {
		setFooterState(STATE_NORMAL);
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mFooterView != null) {
			mFooterView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mFooterHeight = mFooterView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mFooterView != null) {
			// always just below the bottom edge, whatever the content above does
			int height = b - t;
			mFooterView.layout(0, height, r - l, height + mFooterHeight);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = mDownY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState != STATE_REFRESHING && mDownY - ev.getY() > mTouchSlop && isContentAtBottom()) {
				mPulling = true;
				mLastY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPulling) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			float delta = (mLastY - event.getY()) * PULL_RATIO;
			mLastY = event.getY();
			int scroll = (int) Math.max(0, getScrollY() + delta);
			scrollTo(0, scroll);
			setFooterState(scroll >= mFooterHeight ? STATE_RELEASE : STATE_PULL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			if (mState == STATE_RELEASE) {
				scrollTo(0, mFooterHeight);
				setFooterState(STATE_REFRESHING);
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				scrollTo(0, 0);
				setFooterState(STATE_NORMAL);
			}
			break;
		}
		return true;
	}

	/**
	 * Whether the ScrollView (the first child) is shown and scrolled to its end.
	 */
	private boolean isContentAtBottom() {
		View content = getChildAt(0);
		if (!(content instanceof ScrollView) || content.getVisibility() != View.VISIBLE) {
			return false;
		}
		ScrollView scrollView = (ScrollView) content;
		View inner = scrollView.getChildAt(0);
		return inner == null
				|| scrollView.getScrollY() + scrollView.getHeight() >= inner.getHeight();
	}

	private void setFooterState(int state) {
		mState = state;
		switch (state) {
		case STATE_REFRESHING:
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
			break;
		case STATE_RELEASE:
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText(R.string.pull_to_refresh_footer_release_label);
			break;
		default:
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
			break;
		}
	}
}
