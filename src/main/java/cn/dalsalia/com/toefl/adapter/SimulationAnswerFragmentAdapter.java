/*
 * Supplies the answer pages of a simulated test: one page per question, or a single page holding
 * the whole paper when it has no questions. Each page is created fresh with the study mode and
 * either the question or the paper in its arguments, and the study state picks the fragment type.
 * setTestPagerData must be called before the pager queries the adapter, because getCount and
 * getItem read the question list that it sets.
 */
package cn.dalsalia.com.toefl.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.dalsalia.com.home.simulation.study.SimulationRLAnswerFragment;
import cn.dalsalia.com.home.simulation.study.SimulationSpeakingAnswerFragment;
import cn.dalsalia.com.home.simulation.study.SimulationWritingAnswerFragment;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.utils.Constants;

import java.util.List;

/**
 * @类名 SimulationAnswerFragmentAdapter 
 * @注释 模拟 作答界面 ViewPager适配器
 */
public class SimulationAnswerFragmentAdapter extends FragmentStatePagerAdapter {
	
	private List<ClassQuestion> mQuestions;
	private int mStudyState;
	private int mStudymode;
	private ClassPager mClassPager;

	public SimulationAnswerFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * 传递数据到适配器中
	 * @param classPager 试卷
	 * @param curStudyState 当前的学习状态（阅读，听力，口语，写作）
	 * @param studymode 学习模式
	 */
	public void setTestPagerData(ClassPager classPager, int curStudyState, int studymode){
		this.mClassPager = classPager;
		this.mStudyState = curStudyState;
		this.mStudymode = studymode;
		this.mQuestions = classPager.getTestQuestionList();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment answerFragment = null;
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.TestOrMyCourseMode.MODE, mStudymode);
		//如果有题目，传递当前题目；否则传递整篇试卷
		if(this.mQuestions.size() > 0){
			ClassQuestion question = mQuestions.get(position);
			// The question objects are stamped with the total count, study state, passage type and
			// paper name before they are serialized, so each page gets context beyond the question
			// itself.
			question.setAllQuestion(mQuestions.size());
			question.setReadingOrListening(mStudyState);
			question.setStudyState(mClassPager.getPassageType());
			question.setTpoName(mClassPager.getTpoName());
			bundle.putSerializable("question", question);
		}else{
			bundle.putSerializable("passage", mClassPager);
		}
		//根据学习状态创建对应的作答界面：0 阅读，1 听力，2 口语，其余为写作
		if(mStudyState == 0){
			answerFragment = new SimulationRLAnswerFragment();
		}else if(mStudyState == 1){
			answerFragment = new SimulationRLAnswerFragment();
		}else if(mStudyState == 2){
			answerFragment = new SimulationSpeakingAnswerFragment();
		}else{
			answerFragment = new SimulationWritingAnswerFragment();
		}
		
		//向Fragment中传递数据
		answerFragment.setArguments(bundle);

		return answerFragment;
	}

	@Override
	public int getCount() {
		// An empty question list still yields one page, which matches the paper-only branch in
		// getItem.
		return mQuestions.size()>0?mQuestions.size():1;
	}

	@Override
	public int getItemPosition(Object object) {
        // POSITION_NONE forces all pages to be recreated after a data change.
        return POSITION_NONE;
	}
	
}
