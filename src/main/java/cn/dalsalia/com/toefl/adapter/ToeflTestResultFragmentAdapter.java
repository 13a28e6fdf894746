/*
 * Serves four fixed result pages: reading, listening, speaking and writing. Each page is a new
 * fragment given its question list and the TPO name through its arguments. getItem reads the lists
 * stored by setQuestionData, so that call must come before the pager builds pages. Each list is
 * cast to Serializable when stored, so it has to be a serializable list type such as ArrayList, or
 * null.
 */
package cn.dalsalia.com.toefl.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.dalsalia.com.home.personalcenter.PersonalCenterResultListeningFragment;
import cn.dalsalia.com.home.personalcenter.PersonalCenterResultReadingFragment;
import cn.dalsalia.com.home.personalcenter.PersonalCenterResultSpeakingFragment;
import cn.dalsalia.com.home.personalcenter.PersonalCenterResultWritingFragment;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.ClassQuestion;

import java.io.Serializable;
import java.util.List;

public class ToeflTestResultFragmentAdapter extends FragmentPagerAdapter {
	private List<ClassQuestion> mReadingQuestions;
	private List<ClassQuestion> mListeningQuestions;
	private List<ClassQuestion> mSpeakingQuestions;
	private List<ClassPager> mWritingQuestions;
	private String tpoName;

	public ToeflTestResultFragmentAdapter(FragmentManager fm, String name) {
		super(fm);
		tpoName = name;
	}

	public void setQuestionData(List<ClassQuestion> readingQuestions, List<ClassQuestion> listeningQuestions, List<ClassQuestion> speakingQuestions, List<ClassPager> writingQuestions){
		mReadingQuestions = readingQuestions;
		mListeningQuestions = listeningQuestions;
		mSpeakingQuestions = speakingQuestions;
		mWritingQuestions = writingQuestions;
	}

	@Override
	public Fragment getItem(int index) {
		
		Fragment ft = null;
		Bundle bundle = new Bundle();
		// The key is spelled "tpoNmae"; a fragment reading the name back must use this exact
		// spelling.
		bundle.putString("tpoNmae", tpoName);
		// Position fixes the section: 0 reading, 1 listening, 2 speaking, 3 writing.
		switch (index) {
		case 0:
			ft = new PersonalCenterResultReadingFragment();
			// The cast throws ClassCastException if the list is not Serializable; a null list
			// passes and is stored as null.
			bundle.putSerializable("readingquestions", (Serializable) mReadingQuestions);
			break;
		case 1:
			ft = new PersonalCenterResultListeningFragment();
			bundle.putSerializable("listeningquestions", (Serializable) mListeningQuestions);
			break;
		case 2:
			ft = new PersonalCenterResultSpeakingFragment();
			bundle.putSerializable("speakingquestions", (Serializable) mSpeakingQuestions);
			break;
		case 3:
			ft = new PersonalCenterResultWritingFragment();
			bundle.putSerializable("writingquestions", (Serializable) mWritingQuestions);
			break;
		default:
			// getCount returns 4, so the pager only asks for positions 0 to 3 and this branch is
			// not reached in normal paging.
			break;
		}
		ft.setArguments(bundle);
		return ft;
	}

	@Override
	public int getCount() {
		// Always four pages, one per section, whatever lists were set.
		return 4;
	}

}
