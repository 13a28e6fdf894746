/*
 * Shows the writing part of a finished test as a list of answer cards. onCreate reads the test
 * name and a list of writing items of type ClassPager from the arguments, and keeps the host
 * activity as a PersonalCenterTestResultFrameManager. onCreateView inflates the writing layout and
 * posts a load of cards by test name, 1, "WRITING" and the host's commitTime. The cards are bound
 * through the writing adapter, and a tapped row's card goes to the host's skipStudyCenter.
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
import cn.dalsalia.com.toefl.adapter.ToeflTestResultWriteAdapter;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.AnswerCard;
import cn.dalsalia.com.toefl.domain.ClassPager;

import java.util.List;

/**
 * The Class PersonalCenterResultWritingFragment.
 */
public class PersonalCenterResultWritingFragment extends Fragment {

	
	private ToeflDBAdapter dbAdapter;
	
	private ListView mListView;
	
	private ToeflTestResultWriteAdapter writeAdapter;
	
	private List<AnswerCard> answerCards;

	private List<ClassPager> writingQuestions;
	private PersonalCenterTestResultFrameManager resultFrameManager;

	private String tpoName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tpoName = getArguments().getString("tpoNmae");
		// Writing items come as ClassPager, not ClassQuestion, and the key must match the one used
		// to fill the arguments.
		writingQuestions = (List<ClassPager>) getArguments().getSerializable("writingquestions");
		dbAdapter = ToeflDBAdapter.getInstance(getActivity());
		// Throws ClassCastException unless the host is a PersonalCenterTestResultFrameManager.
		resultFrameManager = (PersonalCenterTestResultFrameManager) getActivity();

		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater
				.from(getActivity())
				.inflate(R.layout.toefl_test_result_writing_fragment, null);
		mListView = (ListView) view.findViewById(R.id.toefl_result_answer_write);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// answerCards backs the adapter, so the row position selects the matching card.
				resultFrameManager.skipStudyCenter(answerCards.get(position));
				
			}
		});
		initData();
		return view;
	}

	
	private void initData() {
		// Deferred with a posted runnable, so the list fills after the view is returned.
		new Handler().post(new Runnable(){

			@Override
			public void run() {
				
				answerCards = dbAdapter.getStudyStateAnswerCard(
						tpoName,
						1,
						"WRITING",
						((PersonalCenterTestResultFrameManager) getActivity()).commitTime);
				writeAdapter = new ToeflTestResultWriteAdapter(getActivity(), answerCards);
				writeAdapter.setQuestions(writingQuestions);
				mListView.setAdapter(writeAdapter);
				
			}
			
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}


}
