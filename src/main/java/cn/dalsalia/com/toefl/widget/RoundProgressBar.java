package cn.dalsalia.com.toefl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.dalsalia.com.toefl.R;

/**
 * Ring progress bar: a background ring, a progress arc (or filled sector) and, when text is
 * displayable, a centre text (the set text, else the percentage) with an optional small second
 * line. setMax/setProgress may be called from worker threads.
 */
public class RoundProgressBar extends View {

	private static final int STROKE = 0;
	private static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;
	private String text;
	private String typeText;
	private float typeTextSize;
	private int typeTextColor;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFE5E5E5);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF3FA9F5);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFF3FA9F5);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style_progress, STROKE);
		a.recycle();
		typeTextSize = 10 * density;
		typeTextColor = textColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int currentMax;
		int currentProgress;
		synchronized (this) {
			currentMax = max;
			currentProgress = progress;
		}
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		float radius = Math.min(centreX, centreY) - roundWidth / 2;

		// background ring
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centreX, centreY, radius, paint);

		// progress arc, clockwise from 12 o'clock
		float sweep = currentMax > 0 ? 360f * currentProgress / currentMax : 0;
		paint.setColor(roundProgressColor);
		oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (currentProgress != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		if (!textIsDisplayable) {
			return;
		}
		String centreText = text;
		if (centreText == null) {
			int percent = currentMax > 0 ? (int) (100f * currentProgress / currentMax) : 0;
			centreText = percent + "%";
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		boolean hasType = typeText != null && typeText.length() > 0;
		// with a second line the main text sits a little above the centre
		float baseline = hasType ? centreY + textSize / 3 - typeTextSize / 2
				: centreY + textSize / 3;
		canvas.drawText(centreText, centreX, baseline, paint);
		if (hasType) {
			paint.setColor(typeTextColor);
			paint.setTextSize(typeTextSize);
			canvas.drawText(typeText, centreX, baseline + typeTextSize * 1.5f, paint);
		}
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	/**
	 * Thread-safe; values above max are kept at max.
	 */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	/** 0 = STROKE (ring), 1 = FILL (sector). */
	public void setStyle(int style) {
		this.style = style;
		postInvalidate();
	}

	public void setCricleProgressColor(int color) {
		this.roundProgressColor = color;
		postInvalidate();
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		postInvalidate();
	}

	public void settextIsDisplayable(boolean textIsDisplayable) {
		this.textIsDisplayable = textIsDisplayable;
		postInvalidate();
	}

	/** Centre text; null shows the percentage. */
	public void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		postInvalidate();
	}

	/** Small second line under the centre text, e.g. a unit. */
	public void setTypeText(String typeText) {
		this.typeText = typeText;
		postInvalidate();
	}

	public void setTypeTextSize(float typeTextSize) {
		this.typeTextSize = typeTextSize;
		postInvalidate();
	}

	public void setTypeTextColor(int typeTextColor) {
		this.typeTextColor = typeTextColor;
		postInvalidate();
	}
}
