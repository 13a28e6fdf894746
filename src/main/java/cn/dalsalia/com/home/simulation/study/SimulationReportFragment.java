/*
 * Shows the score report after a simulated test paper is submitted. onCreateView takes a
 * SubmitTestPaperReturnData from the arguments under "returnData" and inflates the layout.
 * initView then looks up the text views and the two round progress bars. initData derives every
 * displayed value from that object and writes it into those views, so it must run after initView.
 * initRoundBar styles either bar from a color, a progress string, a maximum and two labels.
 */
package cn.dalsalia.com.home.simulation.study;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.domain.ComponentEntify;
import cn.dalsalia.com.toefl.domain.SubmitTestPaperReturnData;
import cn.dalsalia.com.toefl.utils.DisplayUtil;
import cn.dalsalia.com.toefl.widget.RoundProgressBar;

/**
 * 模拟课程答案报告测试界面
 */
public class SimulationReportFragment extends Fragment {
	
	private RoundProgressBar		mSocreBar;
	
	private RoundProgressBar		mCountBar;
	
	private TextView				mScoreView;
	
	private TextView				mbeatView;
	
	private TextView				mAverageView;
	
	private TextView				mTimeView;
	
	private TextView				mAnswerView;
	
	private TextView				mAnswerRankingView;
	
	private TextView				mAccuracyView;
	
	private TextView				mAccuracyRankingView;
	
	/**
	 * Read from the fragment arguments in onCreateView before either init method runs; every
	 * displayed value comes from it.
	 */
	private SubmitTestPaperReturnData returnData;
	
	/**
	 * Counts are kept as strings because the views take text; the accuracy step and the bars parse
	 * them back to int.
	 */
	private String					mAllRightCount;
	
	private String					mAllScore;
	
	private String					mAllCount;
	
	private String					mBeatRatio;
	
	private String mAverageScore;
	
	private String mAllTime;
	
	private String mAllAnswerCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.simulation_answer_report, null);
		// The arguments must hold the report under the key "returnData"; initData uses it without
		// a null check.
		returnData = (SubmitTestPaperReturnData) getArguments().get("returnData");
		initView(view);
		initData();
		return view;
	}
	
	/**
	 * initView 主要初始化View
	 * @param view
	 */
	private void initView(View view)
	{
		mSocreBar = (RoundProgressBar) view.findViewById(R.id.answer_report_score_bar);
		mCountBar = (RoundProgressBar) view.findViewById(R.id.answer_report_count_bar);
		mScoreView = (TextView) view.findViewById(R.id.answer_report_score_scale);
		mbeatView = (TextView) view.findViewById(R.id.card_beat_view);
		mAverageView = (TextView) view.findViewById(R.id.card_score_view);
		mTimeView = (TextView) view.findViewById(R.id.card_time_view);
		mAnswerView = (TextView) view.findViewById(R.id.card_count_view);
		mAnswerRankingView = (TextView) view.findViewById(R.id.card_ranking_view);
		mAccuracyView = (TextView) view.findViewById(R.id.card_accuracy_view);
		mAccuracyRankingView = (TextView) view.findViewById(R.id.card_accuracy_ranking_view);
	}
	
	/**
	 * initData 设置数据
	 */
	private void initData()
	{
		// Adds up the correct answers of every component to get the paper-wide right count behind
		// the accuracy percentage; an empty component list leaves it at 0.
		int allRightCount = 0;
		for(int i = 0; i < returnData.getComponentList().size(); i++)
		{
			ComponentEntify component = returnData.getComponentList().get(i);
			allRightCount += component.getCorrectanswer();
		}
		mAllRightCount = allRightCount + "";
		mAllScore = returnData.getScore();
		mAllCount = returnData.getAllCount() + "";
		mBeatRatio = returnData.getBeatPersent();
		mAverageScore = returnData.getAvgScore();
		mAllTime = returnData.getDotime();
		// Dotime is divided by 60000, so it is taken as milliseconds and floored to whole minutes:
		// "150000" gives 2. It must be an integer string for parseInt.
		int alltime = Integer.parseInt(mAllTime) / (1000*60);
		mAllAnswerCount = returnData.getAnswerCount() + "";
		String mAccuracylb = returnData.getAccuracylb();
		String mAnswerlb = returnData.getAnswerCountlb();
		mScoreView.setText(String.format(getString(R.string.score_scale), mAllScore));
		// Only the first four characters are kept, so "12.3456" shows as "12.3%"; shorter values
		// pass unchanged.
		if(mBeatRatio.length() > 4)
		{
			mBeatRatio = mBeatRatio.substring(0, 4);
		}
		mbeatView.setText(mBeatRatio + "" + "%");
		// The average is cut the same way, so "33.3333" becomes "33.3" before it is formatted.
		if(mAverageScore.length() > 4)
		{
			mAverageScore = mAverageScore.substring(0, 4);
		}
		mAverageView.setText(String.format(getString(R.string.commit_average_data), mAverageScore));
		mTimeView.setText(String.format(getString(R.string.commit_answer_data), alltime+""));
		mAnswerView.setText(String.format(getString(R.string.commit_count_data), mAllAnswerCount));
		mAccuracyRankingView.setText(String.format(getString(R.string.correct_ranking), mAccuracylb));
		mAnswerRankingView.setText(String.format(getString(R.string.correct_ranking), mAnswerlb));
		// Accuracy is the right count divided as a float by the total count, times 100, then
		// truncated: 3 right of 4 gives 0.75 × 100 = 75, shown as "75%".
		int allRightScore = (int) (((float)Integer.parseInt(mAllRightCount) / Integer
				.parseInt(mAllCount)) * 100);
		mAccuracyView.setText(allRightScore + "" + "%");
		// The score bar has a fixed maximum of 60 and shows the score as both progress and centre
		// text. The count bar's maximum is the total count and its progress is the answered count,
		// so 18 answered of 20 fills nine tenths.
		initRoundBar(mSocreBar,getActivity().getResources().getColor(R.color.colorblu_1),
				mAllScore,60,mAllScore,getResources().getString(R.string.score));
		initRoundBar(mCountBar,getActivity().getResources().getColor(R.color.colorgreen_2),
				mAllAnswerCount,Integer.parseInt(mAllCount),mAllAnswerCount,getResources().getString(R.string.way));
	}

	/**
	 * Styles one bar. The progress string must be an integer because it goes through parseInt. The
	 * ring width and text sizes are given in dp and converted to pixels for the current screen.
	 */
	private void initRoundBar(RoundProgressBar roundBar, int color,
			String progerss, int max, String value,String typeValue) {
		roundBar.setStyle(0);
		roundBar.setCricleProgressColor(color);
		roundBar.setRoundWidth(DisplayUtil.dip2px(8,getActivity()));
		roundBar.setMax(max);
		roundBar.setProgress(Integer.parseInt(progerss));
		roundBar.settextIsDisplayable(true);
		roundBar.setText(value);
		roundBar.setTextColor(color);
		roundBar.setTextSize(DisplayUtil.dip2px(40,getActivity()));
		roundBar.setTypeText(typeValue);
		roundBar.setTypeTextSize(DisplayUtil.dip2px(12,getActivity()));
		roundBar.setTypeTextColor(getActivity().getResources().getColor(R.color.color1));
	}
	
}
