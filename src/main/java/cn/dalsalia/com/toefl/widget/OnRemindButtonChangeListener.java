/*
 * Callback that reports a remind button's new boolean state.
 */
package cn.dalsalia.com.toefl.widget;

public interface OnRemindButtonChangeListener {

    void onRemindButtonStateChange(boolean state);
}
