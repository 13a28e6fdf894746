/*
 * Shows per-item statistics of a submitted paper in an expandable list placed inside a horizontal
 * scroll view. onCreateView reads the report from the arguments under "returnData" and hands it,
 * with the activity, to the list adapter. It also registers this fragment for the scroll view's
 * callbacks. onScrollChanged only logs which edge the scroll has reached.
 */
package cn.dalsalia.com.home.simulation.study;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.SimulationAnswerReportStatisticsAdapter;
import cn.dalsalia.com.toefl.domain.SubmitTestPaperReturnData;
import cn.dalsalia.com.toefl.widget.CustomHScrollView;
import cn.dalsalia.com.toefl.widget.CustomHScrollView.ScrollViewListener;

/**
 * 答案报告统计扩展列表
 */
public class SimulationStatisticsFragment extends Fragment implements ScrollViewListener {

	private static final String					THIS_FILE	= "SimulationStatisticsFragment";

	private ExpandableListView					mListView;

	private SimulationAnswerReportStatisticsAdapter	mAdapter;					// 适配器

	private SubmitTestPaperReturnData			returnData;

	private CustomHScrollView					mHScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.simulation_answer_report_statistics, null);
		mListView = (ExpandableListView) view.findViewById(R.id.report_statistics);
		mHScrollView = (CustomHScrollView) view.findViewById(R.id.report_hscrollview);
		mHScrollView.setScrollViewListener(this);
		returnData = (SubmitTestPaperReturnData) getArguments().get(
				"returnData");
		mAdapter = new SimulationAnswerReportStatisticsAdapter(getActivity(), returnData);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onScrollChanged(CustomHScrollView scrollView, int x, int y, int oldx, int oldy) {
		// The largest scroll offset is the child's width minus the viewport's. A 1200-pixel child
		// in a 720-pixel view gives 480, so a scroll of 0 logs LEFT, 480 logs RIGHT, and anything
		// else OTHER.
		int scrollX = scrollView.getChildAt(0).getMeasuredWidth() - scrollView.getMeasuredWidth();  
        Log.e(THIS_FILE, "x"+x+"========oldx"+oldx);  
        if(scrollView.getScrollX() == 0){  
            Log.e(THIS_FILE, "LEFT");  
        }else if(scrollView.getScrollX() == scrollX){  
            Log.e(THIS_FILE, "RIGHT");  
        }else{  
            Log.e(THIS_FILE, "OTHER");  
        }  
	}

}
