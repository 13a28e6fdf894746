/*
 * Lists writing answers, one row per AnswerCard. Each row shows the card's index, the task prompt
 * from the ClassPager at the same position, and the written answer or a no-answer label.
 * setQuestions must be called before the rows are drawn, with a list at least as long as the
 * answer list.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.AnswerCard;
import cn.dalsalia.com.toefl.domain.ClassPager;

import java.util.List;

public class ToeflTestResultWriteAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AnswerCard> answerEntities;
	private List<ClassPager> questions;
	/**
	 * Holds the card of the row bound most recently; every getView call overwrites it.
	 */
	private AnswerCard entity;

	public ToeflTestResultWriteAdapter(Context context,
			List<AnswerCard> answerEntities) {
		super();
		this.answerEntities = answerEntities;
		mInflater = (LayoutInflater) ToeflEduApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setQuestions(List<ClassPager> questions) {
		this.questions = questions;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.toefl_test_result_answer_write_item, null);
			viewHolder = new ViewHolder();
			viewHolder.writeNumber = (TextView) convertView
					.findViewById(R.id.testresult_write_index);
			viewHolder.writeQuestion = (TextView) convertView
					.findViewById(R.id.testresult_write_question);
			viewHolder.writeAnswer = (TextView) convertView
					.findViewById(R.id.testresult_write_state_string);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		entity = answerEntities.get(position);
		ClassPager question = questions.get(position);
		viewHolder.writeNumber.setText(entity.getIndex() + "");
		String text = question.getText();

		// The text is cut before its last "</p>", so "<p>Agree?</p>" becomes "<p>Agree?", which
		// Html.fromHtml still renders. A prompt without "</p>" gives lastIndexOf -1, and substring
		// throws.
		text = text.substring(0, text.lastIndexOf("</p>"));
		CharSequence fromHtml = Html.fromHtml(text);
		viewHolder.writeQuestion.setText(fromHtml);

		// An empty answer shows the no-answer string resource. setText runs in both branches, so a
		// recycled row never keeps the previous answer.
		if ("".equals(entity.getAnswer())) {
			viewHolder.writeAnswer
					.setText(R.string.test_result_state_no);
		} else {
			viewHolder.writeAnswer.setText(entity.getAnswer());
		}
		return convertView;
	}

	public class ViewHolder {
		TextView writeNumber;
		TextView writeQuestion;
		TextView writeAnswer;
	}
}
