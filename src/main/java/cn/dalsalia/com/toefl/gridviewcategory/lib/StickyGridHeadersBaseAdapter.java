package cn.dalsalia.com.toefl.gridviewcategory.lib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Interface required to be implemented by any BaseAdapter used with
 * StickyGridHeaders
 * 
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter{
	/**
	 * Number of items grouped under the header at the given header index.
	 */
	int getCountForHeader(int header);

	int getNumHeaders();

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
