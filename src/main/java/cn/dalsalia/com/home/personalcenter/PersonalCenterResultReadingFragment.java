/*
 * Shows the reading part of a finished test as a list of answer cards. onCreate takes the test
 * name and the reading question list from the arguments and keeps the host activity as a
 * PersonalCenterTestResultFrameManager. onCreateView inflates the list and posts a load that
 * queries cards by test name, 1, "READING" and the host's commitTime. It then binds them through
 * the read-or-listen adapter. Tapping a row forwards that card to the host's skipStudyCenter.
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
 * The Class PersonalCenterResultReadingFragment.
 */
public class PersonalCenterResultReadingFragment extends Fragment {

	
	private ToeflDBAdapter dbAdapter;
	private ListView mListView;
	private ToeflTestResultReadOrListenAdapter answerAdapter;
	private List<AnswerCard> answerCards;
	private List<ClassQuestion> readingQuestions;
	private PersonalCenterTestResultFrameManager resultFrameManager;
	


	private String tpoName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These keys must match the ones used when the fragment's arguments are filled, including
		// the spelling "tpoNmae".
		tpoName = getArguments().getString("tpoNmae");
		readingQuestions = (List<ClassQuestion>) getArguments().getSerializable("readingquestions");
	
		dbAdapter = ToeflDBAdapter.getInstance(getActivity());
		// Throws ClassCastException if the host activity is not a
		// PersonalCenterTestResultFrameManager.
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
				
					// Rows and answerCards share one order, so position picks the card shown in
					// the tapped row.
					resultFrameManager.skipStudyCenter(answerCards.get(position));
			}
		});
		initdata();

		return view;
	}

	
	private void initdata() {
		// Posting defers the database read until after the view is returned, so the list fills on
		// a later pass of the main loop.
		new Handler().post(new Runnable(){

			@Override
			public void run() {
			
				answerCards = dbAdapter
						.getStudyStateAnswerCard(tpoName,
								1,
								"READING",
								((PersonalCenterTestResultFrameManager) getActivity()).commitTime);
				answerAdapter = new ToeflTestResultReadOrListenAdapter(
						getActivity(), answerCards);
				// Mode 1 here pairs the adapter with reading questions, while the listening
				// fragment uses 2.
				answerAdapter.setQuestions(readingQuestions,1);
				
				mListView.setAdapter(answerAdapter);
				
			}
			
		});
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

}
