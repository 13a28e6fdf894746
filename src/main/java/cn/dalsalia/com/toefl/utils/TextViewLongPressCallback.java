/*
 * Supplies a text-selection ActionMode.Callback for a TextView that swaps the system selection
 * menu for the app's own dictionary and copy items. When an item is tapped, it cuts the selected
 * range out of the TextView's text and passes it, together with the stored ToeflDBAdapter and
 * Context, to QueryDictionaryAndCopyUtils. It then finishes the action mode.
 */
package cn.dalsalia.com.toefl.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;

/**  
 * 类功能描述:TextView 长按回调类 
 */
public class TextViewLongPressCallback {
	private TextView mContentView;
	private ToeflDBAdapter dbAdapter;
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param contentView
	 * @param dbAdapter
	 * @param context
	 */

	public TextViewLongPressCallback(TextView contentView, ToeflDBAdapter dbAdapter,
			Context context) {
		mContentView = contentView;
		this.dbAdapter = dbAdapter;
		this.context = context;
	}

	/**
	 * 得到TextView的回调类
	 * 
	 * @return
	 */
	public TextViewCallback getCallback() {
		// Each call returns a new callback, but all of them share the outer TextView, adapter and
		// context.
		return new TextViewCallback();
	}

	class TextViewCallback implements ActionMode.Callback {
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			// 获得选择区域的下标值
			int start = mContentView.getSelectionStart();
			// The selection is read at click time, so it reflects what is highlighted when the
			// item is tapped.
			int end = mContentView.getSelectionEnd();
			QueryDictionaryAndCopyUtils QueryDictionary = new QueryDictionaryAndCopyUtils(dbAdapter);
			SpannableStringBuilder ssb = new SpannableStringBuilder(mContentView.getText());
			String searchText = ssb.subSequence(start, end).toString();
			switch (item.getItemId()) {
			case R.id.toefl_dictionary:
				QueryDictionary.findSingleWord(searchText, context);
				mode.finish();
				return true;
			case R.id.toefl_copy:
				QueryDictionary.copyText(searchText, context);
				mode.finish();
				break;
			default:
				break;
			}
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// 载入 ActivityMode menu
			mode.getMenuInflater().inflate(R.menu.select_textview_operate, menu);
			// 移除系统自带的菜单项
			menu.removeItem(android.R.id.selectAll);
			menu.removeItem(android.R.id.copy);
			menu.removeItem(android.R.id.background);
			menu.removeItem(android.R.id.content);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed here.
			return false;
		}

	}
}
