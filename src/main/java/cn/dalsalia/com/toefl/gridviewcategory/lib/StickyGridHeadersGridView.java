package cn.dalsalia.com.toefl.gridviewcategory.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose items are grouped into sections, each under a full-width header row; the header
 * of the section at the top stays pinned until the next header pushes it away.
 * <p>
 * Given a StickyGridHeadersSimpleAdapter (consecutive items with the same getHeaderId form a
 * section) it shows the grid through an inner adapter that adds a header row before each section
 * and empty cells after a section's last item. The headers are drawn by the grid over their
 * rows. OnItemClickListener receives positions in the given adapter's item list.
 */
public class StickyGridHeadersGridView extends GridView {

	private static final int KIND_ITEM = 0;
	private static final int KIND_HEADER = 1;
	private static final int KIND_FILLER = 2;

	private SectionAdapter mSectionAdapter;
	private OnItemClickListener mOnItemClickListener;
	/** Columns asked for in XML or setNumColumns (may be AUTO_FIT). No initializer: the GridView
	 * constructor sets it through setNumColumns before field initializers would run. */
	private int mRequestedNumColumns;
	/** Width a header takes (the grid's inner width). */
	private int mHeaderWidth;
	private final SparseArray<View> mHeaderViews = new SparseArray<View>();

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setNumColumns(int numColumns) {
		mRequestedNumColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mHeaderViews.clear();
		if (mSectionAdapter != null) {
			mSectionAdapter.mDelegate.unregisterDataSetObserver(mSectionAdapter.mObserver);
		}
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			mSectionAdapter = new SectionAdapter((StickyGridHeadersSimpleAdapter) adapter,
					mRequestedNumColumns > 0 ? mRequestedNumColumns : 1);
			super.setAdapter(mSectionAdapter);
		} else {
			mSectionAdapter = null;
			super.setAdapter(adapter);
		}
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mSectionAdapter == null) {
					mOnItemClickListener.onItemClick(parent, view, position, id);
				} else if (mSectionAdapter.getKind(position) == KIND_ITEM) {
					mOnItemClickListener.onItemClick(parent, view,
							mSectionAdapter.getRef(position), id);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mHeaderWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		if (mSectionAdapter != null) {
			// the inner adapter lays its rows out for this many columns
			mSectionAdapter.setNumColumns(computeNumColumns(mHeaderWidth));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The column count GridView will use for this inner width.
	 */
	private int computeNumColumns(int width) {
		int numColumns = mRequestedNumColumns;
		if (numColumns == AUTO_FIT) {
			int columnWidth = getRequestedColumnWidth();
			int spacing = getRequestedHorizontalSpacing();
			numColumns = columnWidth > 0 ? (width + spacing) / (columnWidth + spacing) : 2;
		}
		return numColumns > 0 ? numColumns : 1;
	}

	/**
	 * The header view of a section, bound and measured to the full width.
	 */
	private View getHeaderView(int section) {
		View header = mSectionAdapter.mDelegate.getHeaderView(
				mSectionAdapter.getFirstItemOfSection(section), mHeaderViews.get(section), this);
		mHeaderViews.put(section, header);
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (lp == null) {
			// a header made without a parent gets a list row's params, as an inflated one has
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			header.setLayoutParams(lp);
		}
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(MeasureSpec.makeMeasureSpec(Math.max(mHeaderWidth, 0), MeasureSpec.EXACTLY),
				heightSpec);
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		return header;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSectionAdapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int left = getPaddingLeft();
		int stickySection = mSectionAdapter.getSection(first);
		boolean stickyInPlace = false;
		int nextHeaderTop = Integer.MAX_VALUE;

		// the headers of the visible header rows
		for (int i = 0; i < getChildCount(); i++) {
			int position = first + i;
			if (mSectionAdapter.getKind(position) != KIND_HEADER
					|| mSectionAdapter.getColumn(position) != 0) {
				continue;
			}
			View child = getChildAt(i);
			int section = mSectionAdapter.getRef(position);
			drawHeader(canvas, getHeaderView(section), left, child.getTop());
			if (section == stickySection && child.getTop() >= getPaddingTop()) {
				stickyInPlace = true;
			} else if (section == stickySection + 1) {
				nextHeaderTop = child.getTop();
			}
		}

		// the pinned header of the top section, pushed up by the next one
		if (!stickyInPlace) {
			View header = getHeaderView(stickySection);
			int top = getPaddingTop();
			if (nextHeaderTop < top + header.getMeasuredHeight()) {
				top = nextHeaderTop - header.getMeasuredHeight();
			}
			canvas.save();
			canvas.clipRect(left, getPaddingTop(), left + header.getMeasuredWidth(), getHeight());
			drawHeader(canvas, header, left, top);
			canvas.restore();
		}
	}

	private void drawHeader(Canvas canvas, View header, int left, int top) {
		canvas.save();
		canvas.translate(left, top);
		header.draw(canvas);
		canvas.restore();
	}

	/**
	 * Cell of a header row; it is as high as its section's header.
	 */
	private class HeaderRowCell extends View {
		int section;

		HeaderRowCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					getHeaderView(section).getMeasuredHeight());
		}
	}

	/**
	 * Flat list shown by the GridView: for each section a header row of numColumns cells, the
	 * section's items, then empty cells up to the end of the row.
	 */
	private class SectionAdapter extends BaseAdapter {

		final StickyGridHeadersSimpleAdapter mDelegate;
		private int mNumColumns;
		/** Per flat position: kind, and the item position (items, fillers) or section (headers). */
		private int[] mKinds = new int[0];
		private int[] mRefs = new int[0];
		private int[] mColumns = new int[0];
		private int[] mSections = new int[0];
		private int[] mFirstItems = new int[0];
		final DataSetObserver mObserver;

		SectionAdapter(StickyGridHeadersSimpleAdapter delegate, int numColumns) {
			mDelegate = delegate;
			mNumColumns = numColumns;
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					build();
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					build();
					notifyDataSetInvalidated();
				}
			};
			delegate.registerDataSetObserver(mObserver);
			build();
		}

		void setNumColumns(int numColumns) {
			if (numColumns != mNumColumns) {
				mNumColumns = numColumns;
				build();
				notifyDataSetChanged();
			}
		}

		private void build() {
			int count = mDelegate.getCount();
			// count the sections first to size the arrays
			int sections = 0;
			int fillers = 0;
			int inSection = 0;
			for (int i = 0; i < count; i++) {
				if (i == 0 || mDelegate.getHeaderId(i) != mDelegate.getHeaderId(i - 1)) {
					if (i > 0) {
						fillers += (mNumColumns - inSection % mNumColumns) % mNumColumns;
					}
					sections++;
					inSection = 0;
				}
				inSection++;
			}
			if (count > 0) {
				fillers += (mNumColumns - inSection % mNumColumns) % mNumColumns;
			}
			int size = count + fillers + sections * mNumColumns;
			mKinds = new int[size];
			mRefs = new int[size];
			mColumns = new int[size];
			mSections = new int[size];
			mFirstItems = new int[sections];

			int p = 0;
			int section = -1;
			for (int i = 0; i < count; i++) {
				if (i == 0 || mDelegate.getHeaderId(i) != mDelegate.getHeaderId(i - 1)) {
					if (i > 0) {
						p = addFillers(p, section, i - 1);
					}
					section++;
					mFirstItems[section] = i;
					for (int c = 0; c < mNumColumns; c++) {
						set(p++, KIND_HEADER, section, section);
					}
				}
				set(p++, KIND_ITEM, i, section);
			}
			if (count > 0) {
				addFillers(p, section, count - 1);
			}
		}

		/** Empty cells after item lastItem up to the end of its row. */
		private int addFillers(int p, int section, int lastItem) {
			while (p % mNumColumns != 0) {
				set(p++, KIND_FILLER, lastItem, section);
			}
			return p;
		}

		private void set(int p, int kind, int ref, int section) {
			mKinds[p] = kind;
			mRefs[p] = ref;
			mColumns[p] = p % mNumColumns;
			mSections[p] = section;
		}

		int getKind(int position) {
			return mKinds[position];
		}

		int getRef(int position) {
			return mRefs[position];
		}

		int getColumn(int position) {
			return mColumns[position];
		}

		int getSection(int position) {
			return mSections[position];
		}

		int getFirstItemOfSection(int section) {
			return mFirstItems[section];
		}

		@Override
		public int getCount() {
			return mKinds.length;
		}

		@Override
		public Object getItem(int position) {
			return mKinds[position] == KIND_ITEM ? mDelegate.getItem(mRefs[position]) : null;
		}

		@Override
		public long getItemId(int position) {
			return mKinds[position] == KIND_ITEM ? mDelegate.getItemId(mRefs[position]) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return mKinds[position] == KIND_ITEM && mDelegate.isEnabled(mRefs[position]);
		}

		@Override
		public int getViewTypeCount() {
			return mDelegate.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (mKinds[position] == KIND_HEADER) {
				return mDelegate.getViewTypeCount();
			}
			return mDelegate.getItemViewType(mRefs[position]);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mKinds[position] == KIND_HEADER) {
				HeaderRowCell cell = convertView instanceof HeaderRowCell
						? (HeaderRowCell) convertView : new HeaderRowCell(parent.getContext());
				cell.section = mRefs[position];
				return cell;
			}
			// a filler is the row's last item drawn invisible, so the row keeps one height
			View view = mDelegate.getView(mRefs[position], convertView, parent);
			view.setVisibility(mKinds[position] == KIND_FILLER ? View.INVISIBLE : View.VISIBLE);
			return view;
		}
	}
}
