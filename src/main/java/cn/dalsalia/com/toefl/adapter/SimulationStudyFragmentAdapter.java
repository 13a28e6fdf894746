/*
 * Builds one study fragment per ViewPager page from a list of ClassPager items. The fragment class
 * is chosen by a single section code that applies to every page. getItem and getCount read
 * mPagerList, which only setClassPagerList assigns, so that method must run before the pager asks
 * for pages. Each fragment gets its page object and the mode through arguments rather than fields.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.dalsalia.com.home.simulation.study.SimulationListeningFragment;
import cn.dalsalia.com.home.simulation.study.SimulationReadingFragment;
import cn.dalsalia.com.home.simulation.study.SimulationSpeakingFragment;
import cn.dalsalia.com.home.simulation.study.SimulationWritingFragment;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.Passage;
import cn.dalsalia.com.toefl.utils.Constants;

import java.util.List;

/**
 * 自定义PagerAdapter
 */
public class SimulationStudyFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Passage> mPassageList;
    private int mStudyState; //0阅读；1听力；2口语；3写作
    private ToeflEduApplication mApplication;
    private String mTpoName;

    private Context context;
    private List<ClassPager> mPagerList;
    private int mStudyMode;

    public SimulationStudyFragmentAdapter(FragmentManager fm){
        super(fm);
    }

    public void setPassageList(List<Passage> passageList, int studyState, int studyMode, String tpoName, ToeflEduApplication application){
        mPassageList = passageList;
        mStudyState = studyState;
        mStudyMode = studyMode;
        mApplication = application;
        mTpoName = tpoName;
        this.context = context;
    }

    public void setClassPagerList(List<ClassPager> pagerList, int studyState, int studyMode, String tpoName, ToeflEduApplication application, Context context) {
        mPagerList = pagerList;
        mStudyState = studyState;
        mStudyMode = studyMode;
        mApplication = application;
        mTpoName = tpoName;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;

        // The TPO name is written onto the page object before it goes into the arguments, so the
        // fragment receives it with the page.
        ClassPager passage = mPagerList.get(position);
        passage.setTpoName(mTpoName);
        Bundle args = new Bundle();
        args.putInt(Constants.TestOrMyCourseMode.MODE, mStudyMode);
        args.putSerializable("passage", passage);

        // Codes 0, 1 and 2 pick reading, listening and speaking; any other value, not only 3,
        // gives the writing fragment.
        if(mStudyState == 0){
            fragment = new SimulationReadingFragment();
        }else if(mStudyState == 1){
            fragment = new SimulationListeningFragment();
        }else if(mStudyState == 2){
            fragment = new SimulationSpeakingFragment();
        }else{
            fragment = new SimulationWritingFragment();
        }

        // Data goes through arguments because FragmentStatePagerAdapter may destroy and recreate
        // fragments, and the arguments survive that.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        // Throws if setClassPagerList has not been called yet, since mPagerList starts null.
        return mPagerList.size();
    }
}
