/*
 * Supplies the three fixed pages of a test result screen. The report and statistics pages are
 * built from the submitted-paper return data, and the answer-card page is built from the answer
 * cards and the product id. FragmentPagerAdapter keeps created fragments in the manager, so each
 * page's arguments are set once, when that page is first requested.
 */
package cn.dalsalia.com.toefl.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.dalsalia.com.home.simulation.study.SimulationCardFragment;
import cn.dalsalia.com.home.simulation.study.SimulationReportFragment;
import cn.dalsalia.com.home.simulation.study.SimulationStatisticsFragment;
import cn.dalsalia.com.toefl.domain.AnswerReportStatistic;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.domain.SubmitTestPaperReturnData;

import java.io.Serializable;
import java.util.List;

/**
 * @类名          SimulationAnswerReportAdapter
 * @注释          模拟 考试结果 界面 ViewPager适配器
 */
public class SimulationAnswerReportAdapter extends FragmentPagerAdapter {
	
	private SubmitTestPaperReturnData returnData;
	private List<PagerAnswerCard> mAnswerCards;
	private String mProductid;
	
	public SimulationAnswerReportAdapter(FragmentManager fm, SubmitTestPaperReturnData returnData,
			List<AnswerReportStatistic> reportStatistics, List<PagerAnswerCard> answerCards, String mProductid) {
		super(fm);
		this.returnData = returnData;
		
		this.mAnswerCards = answerCards;
		this.mProductid = mProductid;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment ft = null;
		Bundle bundle = new Bundle();
		switch (index) {
		case 0:
			bundle.putSerializable("returnData", this.returnData);
			ft = new SimulationReportFragment();
			break;
		case 1:
			bundle.putSerializable("returnData", this.returnData);
			ft = new SimulationStatisticsFragment();
			break;
		case 2:
			// The list is cast to Serializable, so the list passed in must be a serializable
			// implementation such as ArrayList; otherwise the cast throws ClassCastException.
			bundle.putSerializable("answercards", (Serializable)this.mAnswerCards);
			bundle.putString("mProductid", this.mProductid);
			ft = new SimulationCardFragment();
			break;

		default:
			break;
		}
		
		ft.setArguments(bundle);
		return ft;
	}

	@Override
	public int getCount() {
		// Because the count is 3, the pager only asks for indices 0 to 2, and each of these
		// creates a fragment.
		return 3;
	}

}
