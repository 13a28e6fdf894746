package cn.dalsalia.com.toefl.gridviewcategory.lib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Variant where each item names its own header through getHeaderId, instead of headers being
 * counted up front.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter{
	/**
	 * Return the long id to group this item with
	 */
	long getHeaderId(int position);

	/**
	 * Return a view to be used as the header. Updating the contents of the
	 * header view based on position is required.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
