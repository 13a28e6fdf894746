/*
 * Draws up to seven rows around the current item, each shifted by scrollingOffset, and turns
 * touches into changes of that offset and of the current item. Drags from the GestureDetector call
 * doScroll directly. A fling or a settle runs a Scroller that starts at 0, and computeScroll feeds
 * each frame's change, tracked in lastScrollY, into the same doScroll. doScroll moves the current
 * item by whole rows and keeps the remainder as the offset. When a drag is released or a fling
 * runs out, settle animates the offset to the nearest row, and the settling flag tells
 * computeScroll which of the two has just ended.
 */
package cn.dalsalia.com.toefl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items from a WheelAdapter. The item in the middle band is the current one;
 * dragging or flinging turns the wheel, which then settles on an item. Each change of the current
 * item is reported to the OnWheelChangedListeners. A cyclic wheel runs on from the last item to
 * the first.
 */
public class WheelView extends View {

	/** Number of rows shown. */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Sizes in sp and dp are turned into pixels once, in init, from the display metrics.
	 */
	private static final int ITEM_TEXT_SIZE_SP = 20;
	private static final int LABEL_TEXT_SIZE_SP = 16;
	private static final int PADDING_DP = 10;
	private static final int LABEL_SPACE_DP = 6;
	/**
	 * Length of the settle animation in milliseconds, as Scroller.startScroll takes it.
	 */
	private static final int SETTLE_DURATION = 300;

	private static final int COLOR_CURRENT = 0xFF000000;
	private static final int COLOR_OTHER = 0xFF999999;
	/**
	 * The fill keeps the line colour's RGB with a low alpha, so the text of the current row shows
	 * through the band.
	 */
	private static final int COLOR_BAND = 0x1A3FA9F5;
	private static final int COLOR_BAND_LINE = 0xFF3FA9F5;

	private WheelAdapter adapter;
	/**
	 * Index into the adapter; setCurrentItem only ever stores a value in [0, count).
	 */
	private int currentItem;
	private String label;
	private boolean isCyclic;
	/**
	 * Called in the order they were added; a listener added twice is called twice.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private float padding;
	private float labelSpace;

	/** Pixels the wheel is turned away from the current item (positive = items moved down). */
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller position already passed to doScroll; it is reset to 0 whenever a fling or settle
	 * starts, because both start the scroller at 0.
	 */
	private int lastScrollY;
	/**
	 * True while the scroller runs a settle rather than a fling; computeScroll uses it to decide
	 * what follows when the scroller finishes.
	 */
	private boolean settling;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Long press is turned off because the GestureDetector stops reporting scrolls after a long
	 * press, which would freeze a slow drag.
	 */
	private void init(Context context) {
		itemPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				ITEM_TEXT_SIZE_SP, getResources().getDisplayMetrics()));
		// Right alignment lines up items of different lengths on one edge, itemsRight, with the
		// label placed after it.
		itemPaint.setTextAlign(Paint.Align.RIGHT);
		labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				LABEL_TEXT_SIZE_SP, getResources().getDisplayMetrics()));
		labelPaint.setColor(COLOR_CURRENT);
		float density = getResources().getDisplayMetrics().density;
		padding = PADDING_DP * density;
		labelSpace = LABEL_SPACE_DP * density;
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		// Only a shrinking adapter moves the item. For example, with currentItem 7 and a new
		// adapter of 5 items, setCurrentItem(4) runs and the listeners get 7 to 4.
		if (adapter != null && adapter.getItemsCount() > 0 && currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			requestLayout();
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item (wrapped round on a cyclic wheel) and tells the listeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// A double modulo keeps negative indexes in range. For example, -1 with count 5
				// gives (-1 + 5) % 5 = 4, and 12 gives 2.
				index = ((index % count) + count) % count;
			} else {
				// Out-of-range indexes on a non-cyclic wheel are ignored without notice.
				return;
			}
		}
		// Listeners and redraws are triggered only by a real change.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// Once laid out, the content height is split into five rows with integer division; for
		// example, 503 px gives 100 px rows. Before layout, the height is 0 and the text-based
		// estimate below also sets the height onMeasure asks for.
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height > 0) {
			return height / VISIBLE_ITEMS;
		}
		// a renderer that reports no font metrics falls back to the text size
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		return (int) (Math.max(fm.descent - fm.ascent, itemPaint.getTextSize()) * 1.6f);
	}

	private float getItemsWidth() {
		int length = adapter != null ? adapter.getMaximumLength() : 0;
		// Width is estimated as the widest item's length times the width of the digit 0; for
		// example, 4 characters at 12 px each give 48 px.
		return length * itemPaint.measureText("0");
	}

	private float getLabelWidth() {
		return label != null && label.length() > 0 ? labelSpace + labelPaint.measureText(label) : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The asked-for width is the item column, plus the label, plus padding on both sides, plus
		// the view's own padding; resolveSize lets an exact or at-most spec from the parent
		// override it.
		int wantedWidth = (int) Math.ceil(getItemsWidth() + getLabelWidth() + 2 * padding)
				+ getPaddingLeft() + getPaddingRight();
		int wantedHeight = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
				resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		// band of the current item
		bandPaint.setColor(COLOR_BAND);
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		bandPaint.setColor(COLOR_BAND_LINE);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, bandPaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);

		// The band is drawn even when there are no items.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// items are right-aligned at itemsRight, the label follows the current item
		float blockWidth = getItemsWidth() + getLabelWidth();
		// The item and label block is centred, and itemsRight is the right edge of the item
		// column. For example, width 300, items 80 and label 40 give (300 - 120) / 2 + 80 = 170.
		float itemsRight = (getWidth() - blockWidth) / 2f + getItemsWidth();
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Ascent is negative, so this shift places the middle of the glyphs on y instead of the
		// baseline.
		float textShift = -(fm.ascent + fm.descent) / 2f;

		canvas.save();
		// The clip keeps rows that are half scrolled out from drawing into the padding.
		canvas.clipRect(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
		// half is 3, so seven rows are drawn: the five visible ones plus one beyond each edge, to
		// fill the gap while the offset is not zero.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// The row is coloured by where it is drawn, not by its index, so during a drag the
			// dark colour follows whichever row sits in the band.
			boolean current = Math.abs(y - centerY) < itemHeight / 2f;
			itemPaint.setColor(current ? COLOR_CURRENT : COLOR_OTHER);
			canvas.drawText(text, itemsRight, y + textShift, itemPaint);
		}
		canvas.restore();

		// The label is drawn after the clip is restored, fixed at the centre, and does not move
		// with the wheel.
		if (label != null && label.length() > 0) {
			Paint.FontMetrics lfm = labelPaint.getFontMetrics();
			canvas.drawText(label, itemsRight + labelSpace, centerY - (lfm.ascent + lfm.descent) / 2f,
					labelPaint);
		}
	}

	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		// onDraw has already checked that the adapter exists and is not empty. A null result for a
		// non-cyclic wheel makes onDraw skip that row.
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			// Touches are consumed even with nothing to show.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// This stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// A release that ends in a fling is handled by the detector, so the fling is not replaced.
		// A plain release or a cancel after a drag returns false and settles instead.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)) {
			settle();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any fling or settle but keeps the offset, so the finger picks the
			// wheel up where it is.
			scroller.forceFinished(true);
			settling = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous Y minus the current Y, so it is negated: dragging down
			// gives a positive delta and moves the items down.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			settling = false;
			int itemHeight = getItemHeight();
			// The fling starts at 0 with a range of 100 rows each way; computeScroll turns its
			// positions into deltas.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -itemHeight * 100, itemHeight * 100);
			invalidate();
			return true;
		}
	};

	/**
	 * Turns the wheel by delta pixels, moving the current item for every whole row passed.
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero, so the remainder left in the offset stays within
		// one row. For example, itemHeight 100, currentItem 5, offset 30 and delta 150 give offset
		// 180, rows 1 and pos 4; the current item becomes 4 and the offset 80.
		int rows = scrollingOffset / itemHeight;
		int pos = currentItem - rows;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// At the ends, rows is cut to what reaches the first or last item. For example,
			// currentItem 1 with offset 250 gives rows 1 and offset 150, which the half-row limit
			// then cuts to 50.
			rows = currentItem;
			pos = 0;
		} else if (pos >= count) {
			rows = currentItem - count + 1;
			pos = count - 1;
		}
		// The offset is saved because setCurrentItem runs listeners that may call back into this
		// view (setAdapter zeroes scrollingOffset); the remainder is computed from the saved
		// value.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - rows * itemHeight;
		if (!isCyclic) {
			// no turning past the ends by more than half a row
			if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
				scrollingOffset = itemHeight / 2;
			} else if (currentItem == count - 1 && scrollingOffset < -itemHeight / 2) {
				scrollingOffset = -itemHeight / 2;
			}
		}
		invalidate();
	}

	/**
	 * Brings the nearest item into the middle band.
	 */
	private void settle() {
		if (scrollingOffset == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		int target = 0;
		// Past half a row, the target is a full row away, so doScroll ends with the offset at
		// ±itemHeight, turns that into one item and leaves 0. For example, offset 70 with 100 px
		// rows scrolls by 30. At an end of a non-cyclic wheel, the target stays 0 and the wheel
		// springs back.
		if (scrollingOffset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
			target = itemHeight;
		} else if (scrollingOffset < -itemHeight / 2 && (isCyclic || currentItem < count - 1)) {
			target = -itemHeight;
		}
		lastScrollY = 0;
		settling = true;
		scroller.startScroll(0, 0, 0, target - scrollingOffset, SETTLE_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// The framework calls this while drawing; it does nothing unless a fling or a settle is
		// running.
		if (adapter == null || scroller.isFinished()) {
			return;
		}
		scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		// The scroller reports absolute positions, and only the change since the last frame is
		// applied.
		int delta = y - lastScrollY;
		lastScrollY = y;
		if (delta != 0) {
			doScroll(delta);
		}
		if (scroller.isFinished()) {
			if (settling) {
				settling = false;
				// The end of a settle forces the offset to exactly 0, so no rounding remainder is
				// left.
				scrollingOffset = 0;
				invalidate();
			} else {
				// a fling has run out
				settle();
			}
		} else {
			// This keeps frames coming until the scroller finishes.
			postInvalidateOnAnimation();
		}
	}
}
