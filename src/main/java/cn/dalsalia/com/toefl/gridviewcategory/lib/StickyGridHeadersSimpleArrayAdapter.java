/*
 * Adapter for an answer-sheet grid with sticky headers: each item is a PagerAnswerCard, grouped
 * and labelled by its study state, and each cell shows the card's index plus a colour and choice
 * text that depend on the answer and the adapter's type. The grid asks getHeaderId to group items,
 * then calls getHeaderView and getView to build header and cell views, each of which reuses a
 * recycled view through the tag-held holder. Both constructors go through init, which must run
 * before any view is requested, because it sets the inflater, layout ids and item list.
 */
package cn.dalsalia.com.toefl.gridviewcategory.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;

public class StickyGridHeadersSimpleArrayAdapter<T> extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	protected final static String TAG = StickyGridHeadersSimpleArrayAdapter.class.getSimpleName();

	private int mHeaderResId;
	private int mItemResId;
	private Context mContext;
	/**
	 * Display mode: 1 always colours answered cells blue, and any other value colours them red or
	 * green from the card's answer state.
	 */
	private int type;
	private LayoutInflater mInflater;
	private List<T> mItems;

	public StickyGridHeadersSimpleArrayAdapter(Context context, List<T> items,
			int headerResId, int itemResId, int type) {
		init(context, items, headerResId, itemResId,type);
	}

	public StickyGridHeadersSimpleArrayAdapter(Context context, T[] items,
			int headerResId, int itemResId,int type) {

		// Arrays.asList wraps the array without copying it, so later writes to the array show up
		// in the adapter and the list cannot change size.
		init(context, Arrays.asList(items), headerResId, itemResId,type);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Cached child views of one grid cell, stored as the cell's tag so a recycled cell skips
	 * findViewById.
	 */
	protected class ViewHolder {
		public TextView choiceView;
		public TextView indexView;
		private View splitView;
	}

	protected class HeaderViewHolder {
		public TextView textView;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	/**
	 * 按题型名称的首字母分组
	 */
	@Override
	public long getHeaderId(int position) {
		// Every item must be a PagerAnswerCard, or this cast throws ClassCastException, whatever T
		// is declared as.
		PagerAnswerCard card = (PagerAnswerCard) getItem(position);
		// The header id is the character code of the study state's first letter, so "SPEAKING"
		// gives 'S' (83) and any states that share a first letter share one header.
		return card.getStudyState().subSequence(0, 1).charAt(0);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mHeaderResId, parent, false);
			holder = new HeaderViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.answer_sheet_gridview_head);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		//  这里的position指的是Item的索引
		PagerAnswerCard card = (PagerAnswerCard) getItem(position);
		holder.textView.setText(card.getStudyState());
		return convertView;
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are just positions, so they are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mItemResId, parent, false);
			holder = new ViewHolder();
			holder.choiceView = (TextView) convertView.findViewById(R.id.answer_sheet_choice);
			holder.indexView = (TextView) convertView.findViewById(R.id.answer_sheet_choice_index);
			holder.splitView = convertView.findViewById(R.id.answer_sheet_choice_split);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell may come from the last position, so its split line is hidden before
			// it is reused.
			holder.splitView.setVisibility(View.GONE);
		}
		PagerAnswerCard card = (PagerAnswerCard) getItem(position);
		String answerString = card.getAnswer();

		// An empty answer marks the cell unanswered: grey index and no choice text.
		if ("".equals(answerString)) {
			holder.indexView.setBackgroundResource(R.drawable.answer_card_gray);
			holder.choiceView.setText("");
		} else {
			if(type==1){
				holder.indexView.setBackgroundResource(R.drawable.answer_card_blue);
			}else{
				if (card.getAnswerState() == 1) {
					// 错误
					holder.indexView.setBackgroundResource(R.drawable.answer_card_red);
				} else {
					// 正确
					holder.indexView.setBackgroundResource(R.drawable.answer_card_green);
				}
			}
			// Only choice-type states show letters; for SPEAKING or WRITING the text is cleared
			// and the index forced blue, whatever the type or answer state.
			if (!card.getStudyState().equals("SPEAKING")&&!card.getStudyState().equals("WRITING")) {
				if (answerString.contains(",")) {
					// A multi-choice answer such as "C,A" is joined to "CA" before being passed to
					// CommonUtils.stringSort.
					String[] answers = answerString.split(",");
					StringBuilder builder = new StringBuilder();
					for (String answer : answers) {
						builder.append(answer);
					}
					// 字母排序
					holder.choiceView.setText(CommonUtils.stringSort(mContext, builder.toString()));
					builder.delete(0, builder.length());
				} else {
					holder.choiceView.setText(answerString);
				}
			} else {
				holder.choiceView.setText("");
				holder.indexView.setBackgroundResource(R.drawable.answer_card_blue);
			}
		}
		// Only the last item in the list shows the split line below it.
		if (position == mItems.size() - 1) {
			holder.splitView.setVisibility(View.VISIBLE);
		} else {
			holder.splitView.setVisibility(View.GONE);
		}
		holder.indexView.setText(card.getIndex()+"");
		return convertView;
	}

	private void init(Context context, List<T> items, int headerResId,
			int itemResId, int type) {
		mItems = items;
		mHeaderResId = headerResId;
		mItemResId = itemResId;
		this.type=type;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

}
