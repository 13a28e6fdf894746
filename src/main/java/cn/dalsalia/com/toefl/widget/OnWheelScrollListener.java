package cn.dalsalia.com.toefl.widget;

/**
 * Wheel scrolled listener interface.
 * <p>Wheel is a kind of ListView: it scrolls to current item, not pixel to pixel. When it starts scrolling, scrolling
 * listener' onScrollingStarted() method is called. When it finished scrolling and current item is set, listener's
 * onScrollingFinished() method is called
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
