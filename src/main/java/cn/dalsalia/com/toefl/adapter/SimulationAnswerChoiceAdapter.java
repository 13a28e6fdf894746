/*
 * Renders the answer options of one question and styles each row's letter badge and text from
 * either the user's chosen answer (test mode) or the correct answer (course mode). Answers are
 * comma-separated letter strings, and a comma means several options are selected or correct.
 * getView resets a recycled row to the default look, sets the connecting-line images, then passes
 * the row to the styler for the current mode. In test mode, setAnswerEntity must be called before
 * any row is drawn, because the answer card is read for every row.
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
import cn.dalsalia.com.toefl.utils.Constants;

/**
 * @类名 SimulationAnswerChoiceAdapter
 * @注释 模拟答案选项界面显示的选项
 */
public class SimulationAnswerChoiceAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mChoices;
	private int mStudyMode;
	private LayoutInflater mInflater;
	private PagerAnswerCard mAnswerCard;
	private String mRightAnswerString;

	/**
	 * Badge letters by row index; the sequence matches the letter-to-index table in
	 * handlerMyCourseMode, so row 6 shows "I".
	 */
	private String[] letterSources = { "A", "B", "C", "D", "E", "F", "I", "J",
			"K" };

	/**
	 * The inflater comes from the application instance, while colors and drawables are read from
	 * the given context.
	 */
	public SimulationAnswerChoiceAdapter(Context context, String[] choices,
			int mode, String rightAnswer) {
		this.mContext = context;
		this.mChoices = choices;
		this.mStudyMode = mode;
		this.mRightAnswerString = rightAnswer;

		this.mInflater = (LayoutInflater) ToeflEduApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setAnswerEntity(PagerAnswerCard answerCard) {
		this.mAnswerCard = answerCard;
	}

	@Override
	public int getCount() {
		return this.mChoices.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = this.mInflater
					.inflate(R.layout.simulate_rl_choice_item, null);
			viewHolder.choiceTitle = (TextView) convertView
					.findViewById(R.id.answer_centre_question);
			viewHolder.answerLayout = (RelativeLayout) convertView
					.findViewById(R.id.answer_center_layout);
			viewHolder.letterView = (TextView) convertView
					.findViewById(R.id.answer_center_letter);
			viewHolder.noClosedView = (ImageView) convertView
					.findViewById(R.id.no_closed_lines);
			viewHolder.closedView = (ImageView) convertView
					.findViewById(R.id.closed_lines);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row may still carry an earlier highlight, so its background and text
			// colors are set back to the defaults before restyling.
			viewHolder.answerLayout.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.answer_choice_selector));
			viewHolder.choiceTitle.setTextColor(mContext.getResources()
					.getColor(R.color.color1));
			viewHolder.letterView.setTextColor(mContext.getResources()
					.getColor(R.color.colorb0));
		}

		// 当前最后一个选项时进行线条显示
		if (position == mChoices.length - 1) {
			viewHolder.noClosedView.setVisibility(View.GONE);
			viewHolder.closedView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.noClosedView.setVisibility(View.VISIBLE);
			viewHolder.closedView.setVisibility(View.GONE);
		}

		viewHolder.choiceTitle.setText(mChoices[position]);

		// 1 为测试模式
		if (mStudyMode == Constants.TestOrMyCourseMode.TEST_MODE) {
			handleTestMode(viewHolder.choiceTitle, viewHolder.answerLayout,
					viewHolder.letterView, position);
		} else {
			handlerMyCourseMode(position, viewHolder.letterView,
					viewHolder.answerLayout, viewHolder.choiceTitle);
		}

		// This runs after the last-row rule, so when there is a single option, which is both first
		// and last, row 0 still shows the open line.
		if (position == 0) {
			viewHolder.noClosedView.setVisibility(View.VISIBLE);
			viewHolder.closedView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Course mode marks the correct option or options in blue, after converting the right-answer
	 * letters into 1-based indices.
	 */
	private void handlerMyCourseMode(int position, TextView letterView,
			RelativeLayout answerLayout, TextView choiceTitle) {

		boolean isSetBg = false;
		if (mRightAnswerString == null || mRightAnswerString.equals("")) {
			// With no right answer, choice position 0 matches no row (0 − 1 = −1), so every row
			// gets the plain style.
			setChoiceBg(answerLayout, choiceTitle, letterView, position, 0, null);
		} else {
			if (mRightAnswerString.contains(",")) {
				String[] indexs = mRightAnswerString.split(",");
				for (int i = 0; i < indexs.length; i++) {
					int rightIndex = 0;
					String rightIndexString = indexs[i];
					if (rightIndexString.equals("A")) {
						rightIndex = 1;
					} else if (rightIndexString.equals("B")) {
						rightIndex = 2;
					} else if (rightIndexString.equals("C")) {
						rightIndex = 3;
					} else if (rightIndexString.equals("D")) {
						rightIndex = 4;
					} else if (rightIndexString.equals("E")) {
						rightIndex = 5;
					} else if (rightIndexString.equals("F")) {
						rightIndex = 6;
					} else if (rightIndexString.equals("I")) {
						rightIndex = 7;
					} else if (rightIndexString.equals("J")) {
						rightIndex = 8;
					} else if (rightIndexString.equals("K")) {
						rightIndex = 9;
					}
					if (position == rightIndex - 1) {
						// isSetBg stops later, non-matching letters from repainting a row that is
						// already marked right. For "B,D" at row 1: i=0 gives index 2, which
						// matches, so the row is blue; i=1 gives 4, no match, and the row is
						// skipped. At row 3: i=0 paints the row gray, then i=1 matches and paints
						// it blue.
						isSetBg = true;
						setRightChoiceBg(position, choiceTitle, letterView);
					} else {
						if (!isSetBg) {
							setChoiceBg(position, choiceTitle, letterView);
						}
					}
				}
			} else {
				// The single-answer branch recognises the same letters as the multi-answer branch.
				// Any other letter keeps rightIndex at 0, so no row is marked.
				int rightIndex = 0;
				if (mRightAnswerString.equals("A")) {
					rightIndex = 1;
				} else if (mRightAnswerString.equals("B")) {
					rightIndex = 2;
				} else if (mRightAnswerString.equals("C")) {
					rightIndex = 3;
				} else if (mRightAnswerString.equals("D")) {
					rightIndex = 4;
				} else if (mRightAnswerString.equals("E")) {
					rightIndex = 5;
				} else if (mRightAnswerString.equals("F")) {
					rightIndex = 6;
				} else if (mRightAnswerString.equals("I")) {
					rightIndex = 7;
				} else if (mRightAnswerString.equals("J")) {
					rightIndex = 8;
				} else if (mRightAnswerString.equals("K")) {
					rightIndex = 9;
				}

				if (position == rightIndex - 1) {
					setRightChoiceBg(position, choiceTitle, letterView);
				} else {
					setChoiceBg(position, choiceTitle, letterView);
				}
			}
		}
	}

	/**
	 * Test mode highlights the user's chosen option or options from the answer card; each answer
	 * is converted by CommonUtils.sginChangePosition and compared with the row after subtracting
	 * one.
	 */
	private void handleTestMode(TextView choiceTitle,
			RelativeLayout answerLayout, TextView letterView, int position) {

		int character = 0;
		String answerString = mAnswerCard.getAnswer();
		String[] answers = null;
		// An empty or null answer passes character 0, so no row is highlighted and every row gets
		// the gray badge; the empty-string check comes first and cannot throw on null.
		if ("".equals(answerString) || answerString == null)
			setChoiceBg(answerLayout, choiceTitle, letterView, position,
					character, answers);
		else {
			// 判断字符串中是否有“,”，有则为多选题目
			if (answerString.contains(",")) {
				answers = answerString.split(",");
				int length = answers.length;
				// Each selected answer restyles the same row once. A matching pass paints the row
				// blue, and a non-matching pass only turns the badge gray again, leaving the blue
				// layout in place.
				for (int i = 0; i < length; i++) {
					character = CommonUtils.sginChangePosition(answers[i]);
					setChoiceBg(answerLayout, choiceTitle, letterView,
							position, character, answers);
				}
			} else {
				character = CommonUtils.sginChangePosition(answerString);
				setChoiceBg(answerLayout, choiceTitle, letterView, position,
						character, null);
			}
		}

	}

	/**
	 * Course-mode style for a correct option: blue badge and blue text.
	 */
	private void setRightChoiceBg(int position, TextView textView,
			TextView letterView) {
		letterView.setBackgroundResource(R.drawable.menu_blueico);
		letterView.setText(letterSources[position]);
		textView.setTextColor(mContext.getResources().getColor(R.color.colorblu_1));
	}

	/**
	 * Course-mode style for any other option: gray badge and the default text color.
	 */
	private void setChoiceBg(int position, TextView textView,
			TextView letterView) {
		letterView.setBackgroundResource(R.drawable.option_gray);
		letterView.setText(letterSources[position]);
		textView.setTextColor(mContext.getResources().getColor(R.color.color1));
	}

	/**
	 * Test-mode style: the row whose 1-based choice position equals position + 1 gets a blue
	 * background, light text and a white badge.
	 */
	private void setChoiceBg(RelativeLayout layout, TextView textView,
			TextView letterView, int position, int choicePosition,
			String[] answers) {

		// 设置当前选择的选项背景颜色
		if (choicePosition - 1 == position) {
			layout.setBackgroundColor(mContext.getResources().getColor(
					R.color.colorblu_1));
			textView.setTextColor(mContext.getResources().getColor(
					R.color.colorb0));
			letterView.setBackgroundResource(R.drawable.option_white);
			letterView.setText(letterSources[position]);
			letterView.setTextColor(mContext.getResources().getColor(
					R.color.colorblu_1));

		} else {
			letterView.setBackgroundResource(R.drawable.option_gray);
			letterView.setText(letterSources[position]);
		}

		// For multi-select answers, a later non-matching pass resets the badge to gray, so this
		// loop restores the white badge on every selected row.
		if (answers != null) {
			for (int i = 0; i < answers.length; i++) {
				int choice = CommonUtils.sginChangePosition(answers[i]) - 1;
				if (position == choice) {
					letterView.setText(letterSources[position]);
					letterView.setBackgroundResource(R.drawable.option_white);
				}

			}
		}
	}

	private class ViewHolder {

		TextView choiceTitle;
		RelativeLayout answerLayout;
		TextView letterView;
		ImageView noClosedView;
		ImageView closedView;

	}

}
