/*
 * Shows the stored vocabulary words one per page in a swipeable pager, and lets other code remove
 * a word or move to the next one. onCreate reads the starting index from the "word" extra and
 * wires the pager. onStart reloads every word from the database and builds a new adapter, so each
 * return to the screen shows fresh data at curWordIndex. onPageSelected keeps curWordIndex in step
 * with swipes, and notifyWordChange and nextWord are the public entry points that act on the
 * shared word list.
 */
package cn.dalsalia.com.home.personalcenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.PersonalCenterRememberAdapter;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.SingleWordEntity;

import java.util.List;

public class PersonalCenterWordRememberManager extends FragmentActivity implements
		ViewPager.OnPageChangeListener {
	private List<SingleWordEntity> wordEntities;
	private ViewPager mViewPager;
	private PersonalCenterRememberAdapter rememberAdapter;
	private ToeflDBAdapter dbAdapter;
	/**
	 * Index of the page on screen. It starts from the "word" extra (default 0) and is updated on
	 * every page selection, so onStart reopens the page the user last saw.
	 */
	public int curWordIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toefl_notebook_remember_manager);
		initActionBar();
		curWordIndex = getIntent().getIntExtra("word", 0);
		mViewPager = (ViewPager) findViewById(R.id.word_remember_viewpager);
		mViewPager.setOnPageChangeListener(this);
		dbAdapter = ToeflDBAdapter.getInstance(PersonalCenterWordRememberManager.this);
	}
	
	/**
	 *  返回，我的生词，记忆
	 */
	private void initActionBar(){
		setTitle(getString(R.string.remember_word));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up button is consumed; any other item returns false so the framework can handle
		// it.
		boolean returnValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			returnValue = false;
			break;
		}
		return returnValue;
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		wordEntities = dbAdapter.getAllWord();
		rememberAdapter = new PersonalCenterRememberAdapter(
				getSupportFragmentManager());
		rememberAdapter.setWordData(wordEntities);
		mViewPager.setAdapter(rememberAdapter);
		mViewPager.setCurrentItem(curWordIndex);
		
	}

	/**
	 * Removes the word at index from the list the adapter shows, then refreshes the pager. If
	 * onStart has not yet built an adapter, one is built here. The index must lie within the list
	 * or remove throws.
	 */
	public void notifyWordChange(int index) {
		wordEntities.remove(index);
		if (rememberAdapter == null) {
			rememberAdapter = new PersonalCenterRememberAdapter(
					getSupportFragmentManager());
			rememberAdapter.setWordData(wordEntities);
			mViewPager.setAdapter(rememberAdapter);
		} else {
			rememberAdapter.setWordData(wordEntities);
			rememberAdapter.notifyDataSetChanged();
		}
	}

	public void nextWord() {
		// Moves one page forward from the tracked index; for example, index 3 selects page 4.
		int curPosition = curWordIndex + 1;
		if (curWordIndex < wordEntities.size()) {
			mViewPager.setCurrentItem(curPosition);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		curWordIndex = position;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
