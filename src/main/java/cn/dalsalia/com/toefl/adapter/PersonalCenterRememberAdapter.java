/*
 * Feeds a pager of remembered words: each page is a new word-remember fragment whose arguments
 * carry the word entity under the "remember_word" key. setWordData must run before the pager asks
 * for the count, because getCount and getItem read the list directly.
 */
package cn.dalsalia.com.toefl.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.dalsalia.com.home.personalcenter.PersonalCenterWordRememberFragment;
import cn.dalsalia.com.toefl.domain.SingleWordEntity;

import java.util.List;

/**
 * @类名 PersonalCenterRememberAdapter
 * @注释 个人中心记忆单词适配器
 */
public class PersonalCenterRememberAdapter extends FragmentStatePagerAdapter{

	private List<SingleWordEntity> wordEntities;
	public PersonalCenterRememberAdapter(FragmentManager fm) {
		super(fm);
	}
	/**
	 * 设置单词数据
	 * @param wordEntities
	 */
	public void setWordData(List<SingleWordEntity> wordEntities){
		this.wordEntities = wordEntities;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment ft = new PersonalCenterWordRememberFragment();
		SingleWordEntity wordEntity = wordEntities.get(index);
		Bundle bundle = new Bundle();
		bundle.putSerializable("remember_word", wordEntity);
		ft.setArguments(bundle);
		return ft;
	}
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so
		// that new word data is shown.
		return POSITION_NONE;
	}
	@Override
	public int getCount() {
		return wordEntities.size();
	}
}
