/*
 * Lists speaking answers, one row per AnswerCard, showing the row number, the prompt and whether a
 * recording exists. Prompts come from the ClassQuestion list passed to setQuestions and are
 * matched by position. That list must therefore be set before the first getView and hold at least
 * as many items as the answer list. Rows are inflated once and reused through a ViewHolder tag.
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

import java.util.List;

public class ToeflTestResultSpeakAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AnswerCard> answerEntities;
	private List<ClassQuestion> questions;

	public ToeflTestResultSpeakAdapter(Context context,
			List<AnswerCard> answerEntities) {
		super();
		this.answerEntities = answerEntities;
		mInflater = (LayoutInflater) ToeflEduApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setQuestions(List<ClassQuestion> questions) {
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
					R.layout.toefl_test_result_answer_speak_item, null);
			viewHolder = new ViewHolder();
			viewHolder.speakNumber = (TextView) convertView
					.findViewById(R.id.testresult_speak_index);
			viewHolder.speakQuestion = (TextView) convertView
					.findViewById(R.id.testresult_speak_question);

			viewHolder.speakState = (ImageView) convertView
					.findViewById(R.id.testresult_speak_state);
			viewHolder.speakNoAnswer = (TextView) convertView
					.findViewById(R.id.testresult_speak_noAnswer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AnswerCard entity = answerEntities.get(position);
		ClassQuestion question = questions.get(position);

		// The row number is position + 1 rather than the card's own index, so the first row reads
		// 1.
		viewHolder.speakNumber.setText((position + 1) + "");

		String text = question.getText();
		// Only the inner HTML of the first paragraph is shown. For "<p>Describe a place</p><p>…"
		// the start is indexOf("<p>") + 3 and the end is the first "</p>", which gives "Describe a
		// place". Text that lacks either tag makes substring throw.
		int indexOf = text.indexOf("<p>");
		int length = indexOf + 3;
		int endIndex = text.indexOf("</p>");

		text = text.substring(length, endIndex);
		CharSequence fromHtml = Html.fromHtml(text);
		viewHolder.speakQuestion.setText(fromHtml);

		// An empty answer shows the no-answer label; any other answer shows the play icon. Both
		// views are toggled so that a recycled row shows exactly one of them.
		if ("".equals(entity.getAnswer())) {
			viewHolder.speakNoAnswer.setVisibility(View.VISIBLE);
			viewHolder.speakState.setVisibility(View.GONE);

		} else {
			viewHolder.speakNoAnswer.setVisibility(View.GONE);
			viewHolder.speakState.setVisibility(View.VISIBLE);
			viewHolder.speakState
					.setImageResource(R.drawable.study_center_write_play);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView speakNumber;
		TextView speakQuestion;
		ImageView speakState;
		TextView speakNoAnswer;
	}

}
