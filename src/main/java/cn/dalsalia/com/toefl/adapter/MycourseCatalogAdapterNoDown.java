/*
 * Lists a course's answer cards with no download controls, one row per PagerAnswerCard. It reuses
 * the catalog row layout of the downloading adapter. Each card's study state serves as the section
 * name, which both places headers and decides whether answers show. Each card also supplies its
 * index and time. The layout's download parts are only styled, and on reused rows
 * setInitializeValue hides the progress bar.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.widget.RoundProgressBar;

import java.util.List;

public class MycourseCatalogAdapterNoDown extends BaseAdapter {
	/**
	 * Uses the same log tag as the downloading adapter.
	 */
	private String THIS_FILE = "MycourseCatalogAdapter";
	private LogHelper logHelper = LogHelper.getInstance();
	private LayoutInflater mInflater = (LayoutInflater) ToeflEduApplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private Context context;
	private List<PagerAnswerCard> mAnswerCards;

	public MycourseCatalogAdapterNoDown(Context context,
			List<PagerAnswerCard> mAnswerCards) {
		super();
		this.context = context;
		this.mAnswerCards = mAnswerCards;
	}

	@Override
	public int getCount() {
		return mAnswerCards.size();
	}

	@Override
	public Object getItem(int position) {
		return mAnswerCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		logHelper.loge(THIS_FILE, "getView");
		// The holder setup matches the downloading adapter's, without any job binding.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mycourse_catalog_item,
					null);
			holder = new ViewHolder();
			holder.separatorView = (TextView) convertView
					.findViewById(R.id.catalog_item_separator);
			holder.indexView = (TextView) convertView
					.findViewById(R.id.catalog_item_index);
			holder.rightView = (TextView) convertView
					.findViewById(R.id.catalog_item_right);
			holder.chooseView = (TextView) convertView
					.findViewById(R.id.catalog_item_choose);
			holder.standardAnswer = (TextView) convertView
					.findViewById(R.id.standard_answer);
			holder.youAnswer = (TextView) convertView
					.findViewById(R.id.you_answer);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.catalog_item_time);
			holder.downState = (ImageView) convertView
					.findViewById(R.id.catalog_item_down);
			holder.progressBar = (RoundProgressBar) convertView
					.findViewById(R.id.catalog_item_downing);
			holder.status = (TextView) convertView
					.findViewById(R.id.catalogue_character_status);
			holder.mcatalogRl = (RelativeLayout) convertView
					.findViewById(R.id.catalog_item_separator_ll);

			holder.progressBar.setStyle(0);
			holder.progressBar.setCricleProgressColor(context.getResources()
					.getColor(R.color.colorblu_1));
			holder.progressBar.settextIsDisplayable(false);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Restores answer views a SPEAKING or WRITING row may have hidden, before this row's
			// section is applied.
			setInitializeValue(holder);
		}
		PagerAnswerCard entity = mAnswerCards.get(position);

		// The study state must not be null, because equals is called on it below.
		String mCurSeparator = entity.getStudyState();
		if (mCurSeparator.equals("SPEAKING") || mCurSeparator.equals("WRITING")) {
			holder.rightView.setVisibility(View.INVISIBLE);
			holder.standardAnswer.setVisibility(View.INVISIBLE);
			holder.chooseView.setVisibility(View.INVISIBLE);
			holder.youAnswer.setVisibility(View.INVISIBLE);
		}
		// A header shows on the first row and wherever the study state differs from the card
		// before, so cards must be grouped by state. For example, READING, LISTENING, LISTENING
		// gives headers at rows 0 and 1.
		if (position == 0) { // 显示分隔条
			holder.mcatalogRl.setVisibility(View.VISIBLE);
			holder.separatorView.setText(mCurSeparator);
		} else if (position < this.getCount()
				&& !mCurSeparator.equals(mAnswerCards
						.get(position - 1).getStudyState())) {
			holder.mcatalogRl.setVisibility(View.VISIBLE);
			holder.separatorView.setText(mCurSeparator);
		} else {
			// 隐藏分隔条
			holder.mcatalogRl.setVisibility(View.GONE);
		}
		// The right answer always shows. An empty chosen answer shows the not-chosen text.
		// Otherwise the user's answer is green when it equals the right answer and red when it
		// does not.
		if (mCurSeparator.equals("READING") || mCurSeparator.equals("LISTENING")) {
			String rightAnswer = entity.getRightAnswer();
			holder.rightView.setText(context
					.getString(R.string.catalog_right_new));
			holder.standardAnswer.setText(rightAnswer);

			if (entity != null) {
				String chooseAnswer = entity.getAnswer();
				if ("".equals(chooseAnswer)) {
					holder.chooseView.setText(R.string.catalog_no_choose);
					holder.youAnswer.setText("");
				} else {
					holder.chooseView.setText(context
							.getString(R.string.catalog_choose_new));
					holder.youAnswer.setText(chooseAnswer);
					if (chooseAnswer.equals(rightAnswer)) {
						holder.youAnswer.setTextColor(context.getResources()
								.getColor(R.color.colorgreen_1));
					} else {
						holder.youAnswer.setTextColor(context.getResources()
								.getColor(R.color.red_1));
					}
				}
			}
		}

		// The time comes from getTemp, formatted by timeToStringNew, the same formatter
		// MyCourseAdapter uses for course length.
		holder.indexView.setText(entity.getIndex() + "");
		holder.timeView.setText(CommonUtils.timeToStringNew(entity.getTemp()));
		return convertView;

	}

	/**
	 * Unlike the downloading adapter, this reset clears no animation, since no row here starts
	 * one.
	 */
	private void setInitializeValue(ViewHolder holder) {
		holder.rightView.setVisibility(View.VISIBLE);
		holder.standardAnswer.setVisibility(View.VISIBLE);
		holder.youAnswer.setVisibility(View.VISIBLE);
		holder.chooseView.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.GONE);
		holder.downState.setVisibility(View.VISIBLE);
	}

	private class ViewHolder {
		TextView separatorView;// 分隔
		TextView indexView;// 索引
		TextView rightView;// 正确
		TextView chooseView;// 选择
		TextView standardAnswer;// 标准答案
		TextView youAnswer;// 您的答案
		TextView timeView;// 时长
		ImageView downState;
		RoundProgressBar progressBar;
		TextView status;
		RelativeLayout mcatalogRl;
	}

}
