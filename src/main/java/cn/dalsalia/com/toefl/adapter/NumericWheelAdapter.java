package cn.dalsalia.com.toefl.adapter;

import cn.dalsalia.com.toefl.widget.WheelAdapter;

/**
 * Wheel adapter over the integers from min to max, optionally formatted (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// The widest value is one of the two ends (a minus sign may make min the longer one).
		int max = Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
		return max;
	}
}
