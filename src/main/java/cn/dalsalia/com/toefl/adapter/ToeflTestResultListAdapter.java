/*
 * Binds a list of NewTestResultEntity records to list rows, one row per entity in list order.
 * getView inflates the row layout only when no recycled view is offered, caches the row's child
 * views in a ViewHolder stored as the view's tag, then fills the text fields from formatted string
 * resources. It also sets up two RoundProgressBar widgets through initRoundBar. Strings, colours
 * and dip-to-pixel sizes all come from the application instance held in the context field. Only
 * the last row shows the trailing spacer view.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.NewTestResultEntity;
import cn.dalsalia.com.toefl.utils.DisplayUtil;
import cn.dalsalia.com.toefl.widget.RoundProgressBar;

import java.text.NumberFormat;
import java.util.List;

public class ToeflTestResultListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<NewTestResultEntity> mResultEntities;
	/**
	 * Application instance used for every string, colour and dimension lookup in this adapter.
	 */
	private Context context = ToeflEduApplication.getInstance();
	
	public ToeflTestResultListAdapter(Context context, List<NewTestResultEntity> resultEntities) {
		super();
		// The list is held by reference, so a caller that changes it must call
		// notifyDataSetChanged before the rows reflect the change.
		mResultEntities = resultEntities;
		mInflater = (LayoutInflater) ToeflEduApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mResultEntities.size();
	}

	@Override
	public Object getItem(int position) {

		return mResultEntities.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A recycled row already carries its ViewHolder as a tag. A new row is inflated with a
		// null parent and has its holder built once here.
		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.toefl_test_result_list_newitem, null);
			viewHolder = new ViewHolder();
			viewHolder.tpoNameView = (TextView) convertView
					.findViewById(R.id.test_name);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.test_time);
			viewHolder.scoreBar = (RoundProgressBar) convertView
					.findViewById(R.id.test_score_bar);
			viewHolder.answerCountBar = (RoundProgressBar) convertView
					.findViewById(R.id.test_answerCount_bar);
			viewHolder.scoreScaleView = (TextView) convertView
					.findViewById(R.id.test_score_scale);
			viewHolder.simulateCountView = (TextView) convertView
					.findViewById(R.id.test_simulateCount);
			viewHolder.accuracyView = (TextView) convertView
					.findViewById(R.id.test_accuracy);
			viewHolder.rankingView = (TextView) convertView
					.findViewById(R.id.test_ranking);
			viewHolder.averageScoreView = (TextView) convertView
					.findViewById(R.id.test_averageScore);
			viewHolder.spaceView = (TextView) convertView
					.findViewById(R.id.test_barcode_view);
			viewHolder.answerScaleView = (TextView) convertView
					.findViewById(R.id.test_answerCount_scale);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewTestResultEntity entity = mResultEntities.get(position);
		viewHolder.tpoNameView.setText(entity.getName());

		viewHolder.timeView.setText(String.format(
				context.getString(R.string.test_lastest_time),
				entity.getCreatetime()));

		viewHolder.scoreScaleView.setText(String.format(
				context.getString(R.string.score_scale),
				entity.getTotlescore()));
		viewHolder.simulateCountView.setText(String.format(
				context.getString(R.string.test_simulate_count),
				entity.getTestTimes()));

		// The percent formatter multiplies by 100. A correctPercent of "0.8567" parses to 0.8567
		// and prints as 85.67%, with at most two fraction digits and three integer digits;
		// separators follow the default locale.
		NumberFormat num = NumberFormat.getPercentInstance();
		num.setMaximumIntegerDigits(3);
		num.setMaximumFractionDigits(2);
		// A null correctPercent leaves accuracy at 0, which is shown as 0%.
		double accuracy = 0;
		if (null != entity.getCorrectPercent()) {

			accuracy = Double.parseDouble(entity.getCorrectPercent());
		}
		viewHolder.accuracyView.setText(String.format(
				context.getString(R.string.mycourse_answer_right_ratio),
				num.format(accuracy) + ""));

		viewHolder.rankingView.setText(String.format(
				context.getString(R.string.test_ranking),
				entity.getScorelb()));
		String averageScore = entity.getAvgScore();
		// The average score is cut to its first four characters, so "78.333" becomes "78.3".
		// Shorter strings pass through unchanged.
		if (averageScore.length() > 4) {
			averageScore = averageScore.substring(0, 4);
		}
		viewHolder.averageScoreView.setText(String.format(
				context.getString(R.string.test_average_score), averageScore));
		// The score ring uses a fixed maximum of 60. The total score serves both as the progress
		// and as the centre text, so it must be an integer string, because initRoundBar parses it.
		initRoundBar(viewHolder.scoreBar, context.getResources().getColor(
				R.color.colorblu_1), entity.getTotlescore(), 60,
				entity.getTotlescore(), context.getResources().getString(
						R.string.score));
		// The answer ring takes the parsed total question count as its maximum and the answered
		// count as its progress, for example progress 12 against a maximum of 14.
		initRoundBar(viewHolder.answerCountBar, context.getResources()
				.getColor(R.color.colorgreen_2), entity.getAnswerCount() + "",
				Integer.parseInt(entity.getTotalQuesitons()),
				entity.getAnswerCount() + "", context.getResources()
						.getString(R.string.way));

		// Visibility is set in both branches because a recycled view may previously have been
		// bound to the last position.
		if (position == mResultEntities.size() - 1) {
			viewHolder.spaceView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.spaceView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Child views are looked up once per inflated row and reached again through the row's tag.
	 */
	private class ViewHolder {
		TextView tpoNameView;
		TextView timeView;
		RoundProgressBar scoreBar;
		RoundProgressBar answerCountBar;
		TextView scoreScaleView;
		TextView simulateCountView;
		TextView accuracyView;
		TextView rankingView;
		TextView averageScoreView;
		TextView spaceView;
		TextView answerScaleView;
	}

	/**
	 * Applies one shared look to a ring bar: the given colour for the arc and the centre text, a
	 * 5dp stroke, 24dp value text and an 8dp caption in color1. The progerss value goes through
	 * Integer.parseInt, so non-numeric text throws NumberFormatException.
	 */
	private void initRoundBar(RoundProgressBar roundBar, int color,
			String progerss, int max, String text, String typeText) {
		roundBar.setStyle(0);
		roundBar.setCricleProgressColor(color);
		roundBar.setRoundWidth(DisplayUtil.dip2px(5, context));
		roundBar.setMax(max);
		roundBar.setProgress(Integer.parseInt(progerss));
		roundBar.settextIsDisplayable(true);
		roundBar.setText(text);
		roundBar.setTextColor(color);
		roundBar.setTextSize(DisplayUtil.dip2px(24, context));
		roundBar.setTypeText(typeText);
		roundBar.setTypeTextSize(DisplayUtil.dip2px(8, context));
		roundBar.setTypeTextColor(context.getResources().getColor(
				R.color.color1));
	}

}
