/*
 * Shows the answer cards of a submitted paper in a grid inside the answer report, and a tapped
 * card reopens the study screen at that question. It reads its cards and product id from its
 * arguments and gets the paper name from its host. The host must be a
 * SimulationAnswerReportManager, or the cast in onCreate fails. After starting the study screen,
 * it asks the host to finish and sends the close-the-study broadcast that SimulationAnswerSheet
 * listens for.
 */
package cn.dalsalia.com.home.simulation.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.gridviewcategory.lib.StickyGridHeadersGridView;
import cn.dalsalia.com.toefl.gridviewcategory.lib.StickyGridHeadersSimpleArrayAdapter;
import cn.dalsalia.com.toefl.utils.Constants;

import java.util.List;

public class SimulationCardFragment extends Fragment{
	private List<PagerAnswerCard> mAnswerCards;
	private StickyGridHeadersGridView mGridView;
	private SimulationAnswerReportManager mReportManager;
	private String mProductid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReportManager = (SimulationAnswerReportManager) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simulation_answer_report_card, null);
		mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.simulation_report_grid);
		// The arguments must carry the "answercards" and "mProductid" keys; the list cast is
		// unchecked.
		mAnswerCards = (List<PagerAnswerCard>) getArguments().get("answercards");
		mProductid = getArguments().getString("mProductid");
		mGridView.setAdapter(new StickyGridHeadersSimpleArrayAdapter(getActivity(), mAnswerCards, R.layout.toefl_anwser_sheet_gridview_head_item, R.layout.toefl_anwser_sheet_gridview_item, 2));
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gridView, View itemView, int position,
					long id) {
				skipStudyState(position);
				// Runs after skipStudyState has started the study screen and asked the host to
				// finish.
				closeBroadcase();
			}
		});
		
		return view;
	}
	
	private void closeBroadcase() {
		Intent closerIntent = new Intent();
		closerIntent.setAction("cn.dalsalia.com.toefl.close_the_study");
		getActivity().sendBroadcast(closerIntent);
	}
	/**
	 * 跳转学习状态
	 */
	private void skipStudyState(int position) {
		PagerAnswerCard pagerAnswerCard = mAnswerCards.get(position);
		
		Intent intent = new Intent(getActivity(), SimulationStudyHomeManager.class);
		intent.putExtra("tpoNmae", mReportManager.getTpoName());
		// The answer sheet sends TEST_MODE and a classid; here MY_COURSE_MODE is sent and no
		// classid.
		intent.putExtra(Constants.TestOrMyCourseMode.MODE, Constants.TestOrMyCourseMode.MY_COURSE_MODE);
		// Converts the 1-based card indexes to 0-based ones, the same way SimulationAnswerSheet
		// does.
		intent.putExtra("passage_index", pagerAnswerCard.getPassageIndex() - 1);
		intent.putExtra("question_index", pagerAnswerCard.getQuestionIndex() - 1);
		intent.putExtra("flag", true);
		intent.putExtra("productid", mProductid);
		intent.putExtra("click_studystate", getActionBarSelected(pagerAnswerCard.getStudyState()));
		startActivity(intent);
		mReportManager.finishCurActivity();
	}
	
	/**
	 * * 获取Actionbar选择的位置
	 * @param studyState
	 * @return
	 */
	private int getActionBarSelected(String studyState){
		return studyState.equals("READING") ? 0 : (studyState.equals("LISTENING") ? 1 : (studyState.equals("SPEAKING") ? 2 : 3));
	}
}
