package cn.dalsalia.com.toefl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;

/**
 * ListView with a section title pinned over its top. The scroll listener of the screen sets the
 * text with updateTitle() and, where a new section starts, pushes the title up with moveTitle().
 */
public class TitledListView extends ListView {

	private View mTitle;
	private TextView mTitleText;
	private int mTitleOffset;

	public TitledListView(Context context) {
		super(context);
		init(context);
	}

	public TitledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitledListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTitle = LayoutInflater.from(context).inflate(
				R.layout.smallclass_course_directory_category, null);
		mTitleText = (TextView) mTitle.findViewById(R.id.title_text);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureTitle();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutTitle();
	}

	private void measureTitle() {
		mTitle.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private void layoutTitle() {
		mTitle.layout(0, 0, mTitle.getMeasuredWidth(), mTitle.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getAdapter() != null && !TextUtils.isEmpty(mTitleText.getText())) {
			canvas.save();
			canvas.translate(0, mTitleOffset);
			canvas.clipRect(0, 0, getWidth(), mTitle.getMeasuredHeight());
			mTitle.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Shows the given section name in the pinned title, back at the top.
	 */
	public void updateTitle(String title) {
		if (title != null && !title.equals(mTitleText.getText().toString())) {
			mTitleText.setText(title);
			measureTitle();
			layoutTitle();
		}
		mTitleOffset = 0;
		invalidate();
	}

	/**
	 * The second visible row starts a new section: the title moves up as far as that row
	 * overlaps it.
	 */
	public void moveTitle() {
		View next = getChildAt(1);
		int titleHeight = mTitle.getMeasuredHeight();
		if (next != null && next.getTop() < titleHeight) {
			mTitleOffset = next.getTop() - titleHeight;
		} else {
			mTitleOffset = 0;
		}
		invalidate();
	}
}
