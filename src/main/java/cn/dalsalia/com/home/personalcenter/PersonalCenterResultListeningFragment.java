/*
 * Shows the listening part of a finished test as a list of answer cards. onCreate reads the test
 * name and the listening question list from the fragment arguments and takes the host activity as
 * a PersonalCenterTestResultFrameManager. onCreateView inflates the list and posts a load that
 * reads cards from the database by test name, 1, "LISTENING" and the host's commitTime. It then
 * binds them through the shared read-or-listen adapter. Tapping a row hands that card to the
 * host's skipStudyCenter.
 */
package cn.dalsalia.com.home.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.ToeflTestResultReadOrListenAdapter;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.AnswerCard;
import cn.dalsalia.com.toefl.domain.ClassQuestion;

import java.util.List;

/**
 * The Class PersonalCenterResultListeningFragment.
 */
public class PersonalCenterResultListeningFragment extends Fragment {

	
	private ToeflDBAdapter dbAdapter;
	private ListView mListView;
	private ToeflTestResultReadOrListenAdapter answerAdapter;
	private List<AnswerCard> answerCards;
	private List<ClassQuestion> listeningQuestions;
	private PersonalCenterTestResultFrameManager resultFrameManager;
	private String tpoName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The argument keys must match, spelling included, the ones used when the fragment's
		// arguments are filled.
		tpoName = getArguments().getString("tpoNmae");
		listeningQuestions = (List<ClassQuestion>) getArguments()
				.getSerializable("listeningquestions");
		dbAdapter = ToeflDBAdapter.getInstance(getActivity());
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type.
		resultFrameManager = (PersonalCenterTestResultFrameManager) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater
				.from(getActivity())
				.inflate(R.layout.toefl_test_result_reading_fragment, null);
		mListView = (ListView) view.findViewById(R.id.toefl_result_answer);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position indexes the same list given to the adapter, so row n maps to card
				// n.
				resultFrameManager.skipStudyCenter(answerCards.get(position));
			}
		});
		initdata();

		return view;
	}


	private void initdata() {
		// The load is posted to run after onCreateView returns, so the list stays empty until the
		// runnable runs.
		new Handler().post(new Runnable(){

			@Override
			public void run() {
				answerCards = dbAdapter
						.getStudyStateAnswerCard(tpoName,
								1,
								"LISTENING",
								((PersonalCenterTestResultFrameManager) getActivity()).commitTime);
				answerAdapter = new ToeflTestResultReadOrListenAdapter(
						getActivity(), answerCards);
				// Passes 2 with the listening questions; the reading fragment passes 1 to the same
				// adapter.
				answerAdapter.setQuestions(listeningQuestions,2);
				
				mListView.setAdapter(answerAdapter);
				
			}
			
		});
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

}
