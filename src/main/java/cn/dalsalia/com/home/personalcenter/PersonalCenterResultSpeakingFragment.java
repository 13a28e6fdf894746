/*
 * Shows the speaking part of a finished test as a list of answer cards. onCreate reads the test
 * name and the speaking question list from the arguments and keeps the host activity as a
 * PersonalCenterTestResultFrameManager. onCreateView inflates the speaking layout and posts a load
 * of cards by test name, 1, "SPEAKING" and the host's commitTime. It then binds them through the
 * speaking adapter. Tapping a row passes that card to the host's skipStudyCenter.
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
import cn.dalsalia.com.toefl.adapter.ToeflTestResultSpeakAdapter;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.AnswerCard;
import cn.dalsalia.com.toefl.domain.ClassQuestion;

import java.util.List;

/**
 * The Class PersonalCenterResultSpeakingFragment.
 */
public class PersonalCenterResultSpeakingFragment extends Fragment {

	
	private ToeflDBAdapter dbAdapter;
	
	private ListView mListView;
	
	private ToeflTestResultSpeakAdapter speakAdapter;
	
	private List<AnswerCard> answerCards;

	private List<ClassQuestion> speakingQuestions;
	private PersonalCenterTestResultFrameManager resultFrameManager;
	private String tpoName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tpoName = getArguments().getString("tpoNmae");
		// The key and test-name key must match those used when the arguments are filled.
		speakingQuestions = (List<ClassQuestion>) getArguments().getSerializable("speakingquestions");
		dbAdapter = ToeflDBAdapter.getInstance(getActivity());
		// The cast fails with ClassCastException under any other host activity.
		resultFrameManager = (PersonalCenterTestResultFrameManager) getActivity();

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater
				.from(getActivity())
				.inflate(R.layout.toefl_test_result_speaking_fragment, null);
		mListView = (ListView) view
				.findViewById(R.id.toefl_result_answer_speak);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the list given to the adapter, so the position maps straight to the card in
				// that row.
				resultFrameManager.skipStudyCenter(answerCards.get(position));
				
			}
		});
		initData();
		return view;
	}

	
	private void initData() {
		
		// The query is posted so it runs after onCreateView has returned the view.
		new Handler().post(new Runnable(){

			@Override
			public void run() {
				
				answerCards = dbAdapter.getStudyStateAnswerCard(
						tpoName,
						1,
						"SPEAKING",
						((PersonalCenterTestResultFrameManager) getActivity()).commitTime);
				speakAdapter = new ToeflTestResultSpeakAdapter(getActivity(), answerCards);
				// Unlike the reading and listening adapter, this one takes only the question list,
				// with no mode number.
				speakAdapter.setQuestions(speakingQuestions);
				mListView.setAdapter(speakAdapter);
				
						
				
			}
			
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

}
