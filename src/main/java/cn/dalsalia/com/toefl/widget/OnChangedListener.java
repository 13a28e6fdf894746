/*
 * Callback that reports a boolean check state and the view it belongs to.
 */
package cn.dalsalia.com.toefl.widget;

import android.view.View;

/**
 * ClassName: OnChangedListener
 */
public interface OnChangedListener {
	void OnChanged(boolean CheckState, View v);
}
