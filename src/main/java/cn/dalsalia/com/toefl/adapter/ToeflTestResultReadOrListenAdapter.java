/*
 * Lists a reading or listening result, one row per AnswerCard, paired with the ClassQuestion at
 * the same index in the list given to setQuestions. setQuestions must run before the rows are
 * drawn. Each row shows the card index, the chosen answer or a no-answer label, the correct
 * answer, a state marker and the question stem rendered from HTML. A recycled row is cleared by
 * setInitializeValue before it is refilled. Tapping the expand label runs a ViewExpandAnimation on
 * that row's stem.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.AnswerCard;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.widget.ViewExpandAnimation;

import java.util.List;

public class ToeflTestResultReadOrListenAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<AnswerCard> answerEntities;
	private List<ClassQuestion> questions;
	/**
	 * Set together with the questions. The value 2 makes getView cut the stem at its first "<div".
	 */
	private int type;

	public ToeflTestResultReadOrListenAdapter(Context context,
			List<AnswerCard> answerEntities) {
		super();
		this.context = context;
		this.answerEntities = answerEntities;
		mInflater = (LayoutInflater) ToeflEduApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The questions must line up index for index with the answer cards and be at least as many,
	 * because getView calls questions.get(position) for every card.
	 */
	public void setQuestions(List<ClassQuestion> questions, int type) {
		this.questions = questions;
		this.type = type;
	}

	@Override
	public int getCount() {
		return answerEntities.size();
	}

	@Override
	public Object getItem(int position) {

		return answerEntities.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.toefl_test_result_answer_item, null);
			viewHolder = new ViewHolder();
			viewHolder.qutsionIndex = (TextView) convertView
					.findViewById(R.id.test_result_index);
			viewHolder.qutsionExpand = (TextView) convertView
					.findViewById(R.id.test_result_expand);
			viewHolder.questionChooice = (TextView) convertView
					.findViewById(R.id.test_result_chooice);
			viewHolder.questionRight = (TextView) convertView
					.findViewById(R.id.test_result_right);
			viewHolder.questionState = (ImageView) convertView
					.findViewById(R.id.test_result_state);
			viewHolder.questionStateNo = (TextView) convertView
					.findViewById(R.id.test_result_state_no);
			viewHolder.questionContent = (TextView) convertView
					.findViewById(R.id.test_result_qeustion);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Clears the text and the state image left over from the position this view showed
			// before.
			setInitializeValue(viewHolder);
		}
		AnswerCard entity = answerEntities.get(position);
		ClassQuestion question = questions.get(position);
		if (null != entity) {
			viewHolder.qutsionIndex.setText(entity.getIndex() + "");

			// An empty answer string shows the no-answer text. Any other value, null included,
			// goes to the else branch and is passed straight to setText.
			if ("".equals(entity.getAnswer())) {
				viewHolder.questionChooice.setText(context
						.getText(R.string.test_no_answer));
			} else {
				viewHolder.questionChooice.setText(entity.getAnswer());
			}
			viewHolder.questionRight.setText(question.getAnswer());

			// State 2 hides the icon and shows a text label instead. State 1 shows the error icon,
			// and any other value shows the right icon.
			if (entity.getAnswerState() == 2) {
				viewHolder.questionStateNo.setVisibility(View.VISIBLE);
				viewHolder.questionState.setVisibility(View.GONE);
				viewHolder.questionStateNo.setText(context
						.getText(R.string.test_result_state_no));
			} else {
				viewHolder.questionStateNo.setVisibility(View.GONE);
				viewHolder.questionState.setVisibility(View.VISIBLE);
				if (entity.getAnswerState() == 1) {
					viewHolder.questionState
							.setImageResource(R.drawable.test_result_error);
				} else {
					viewHolder.questionState
							.setImageResource(R.drawable.test_result_right);

				}
			}
			// Paragraph tags are stripped and the text trimmed before Html.fromHtml, so the stem
			// renders without paragraph breaks.
			String text=question.getText();
			text=text.replaceAll("<p>", "");
			text=text.replaceAll("</p>", "");
			text=text.trim();
			// For type 2 the text must contain "<div". For example, "Why?<div>audio</div>" keeps
			// "Why?".
			if(type==2){
				text=text.substring(0, text.indexOf("<div"));
				viewHolder.questionContent.setText(Html.fromHtml(text));
			}else{
				viewHolder.questionContent.setText(Html.fromHtml(text));
			}
				
			// A final copy lets the click listener reach this row's views. Each bind replaces the
			// listener, so a recycled row animates only its current content.
			final ViewHolder clickHolder = viewHolder;
			viewHolder.qutsionExpand
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clickHolder.questionContent
									.startAnimation(new ViewExpandAnimation(
											clickHolder.questionContent,
											clickHolder.qutsionExpand, context));
						}
					});

		}
		return convertView;
	}

	/**
	 * Holds one answer row's child views so they are looked up only when the row is inflated.
	 */
	private class ViewHolder {
		TextView qutsionIndex;
		TextView qutsionExpand;
		TextView questionChooice;
		TextView questionRight;
		ImageView questionState;
		TextView questionStateNo;
		TextView questionContent;
	}

	/**
	 * Clears text and the state image only. Visibility of the two state views is set again in
	 * getView.
	 */
	private void setInitializeValue(ViewHolder vh) {
		vh.qutsionIndex.setText("");
		vh.questionChooice.setText("");
		vh.questionRight.setText("");
		vh.questionState.setImageResource(0);
		vh.questionStateNo.setText("");
		vh.questionContent.setText("");
	}

	private String getAnswer(String answer) {
		if (null == answer || "".equals(answer)) {
			return "";
		} else if (answer.contains(",")) {

			String[] answers = answer.split(",");
			StringBuilder builder = new StringBuilder();
			String toAnswerString = null;
			for (int i = 0; i < answers.length; i++) {

				String str = answers[i];
				String s = CommonUtils.positonChangeSgin(Integer.parseInt(str));
				builder.append(s);
			}
			toAnswerString = builder.toString();

			builder.delete(0, builder.length());
			return CommonUtils.stringSort(context, toAnswerString);
		} else {
			String str = CommonUtils.positonChangeSgin(Integer
					.parseInt(answer));
			return str;
		}
	}
}
