package cn.dalsalia.com.toefl.widget;

/**
 * Supplies the items shown by a WheelView.
 */
public interface WheelAdapter {
	/**
	 * Number of items on the wheel.
	 */
	int getItemsCount();

	/**
	 * Text of the item at index, or null when there is none.
	 */
	String getItem(int index);

	/**
	 * Length (in characters) of the longest item, used to size the wheel.
	 */
	int getMaximumLength();
}
