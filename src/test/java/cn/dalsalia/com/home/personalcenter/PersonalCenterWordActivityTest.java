/*
 * Tests the word notebook against the stub server. Words are looked up through the dictionary
 * utility, which stores each word in the database with a count. The notebook lists the stored
 * words, and a long press deletes one. The memorising screen shows a word's page with its picture
 * and plays the word and example audio, and marking a word remembered takes it off the list. setUp
 * makes every MediaPlayer data source that loads land in played, so audio behaviour is checked by
 * counting loads. Tests pause and resume the notebook controller around the memorising screen to
 * exercise its refresh on return.
 */
package cn.dalsalia.com.home.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.login.Screens;
import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.SingleWordEntity;
import cn.dalsalia.com.toefl.utils.QueryDictionaryAndCopyUtils;
import stubserver.StubServer;

/**
 * The word notebook of the words looked up in the dictionary, opened from the Me tab;
 * memorising them with picture and audio; deleting them, down to the empty notebook.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterWordActivityTest {

	/**
	 * Base of the audio URLs the word and example sounds are expected to load from.
	 */
	private static final String AUDIO = "http://resources.learning.example/upload/dictionary/";

	private StubServer server;
	private ToeflDBAdapter db;
	private Activity home;
	/**
	 * Each data source the shadow MediaPlayer asked about, in order; its size is the number of
	 * audio loads so far.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void setUp() {
		server = Host.setUp();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// Reports a 60000 ms duration with no preparation delay, so playback can start at
			// once.
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		home = Robolectric.buildActivity(HomeManager.class).setup().get();
		((RadioGroup) home.findViewById(R.id.home_manager_content)).getChildAt(2).performClick();
		// Idles so the Me tab has finished switching before any notebook row is clicked.
		Host.idle();
		db = ToeflDBAdapter.getInstance(home);
	}

	/** Looks the words up as a passage's selection menu does; each look-up counts once more. */
	private void lookUp(String... words) {
		QueryDictionaryAndCopyUtils dictionary = new QueryDictionaryAndCopyUtils(db);
		for (String word : words) {
			// The sum of stored words and this word's count grows whether the look-up adds a new
			// row or raises an existing count. For the second glacier: 1 word + count 1 = 2
			// before, and 1 + 2 = 3 after.
			int before = db.getAllWord().size() + count(word);
			dictionary.findSingleWord(word, home);
			assertTrue(Host.await(() -> db.getAllWord().size() + count(word) > before, 5000));
		}
	}

	/**
	 * Returns 0 for a word not stored, which is how deletion is checked.
	 */
	private int count(String word) {
		for (SingleWordEntity e : db.getAllWord()) {
			if (e.getWord().equals(word)) {
				return e.getCount();
			}
		}
		return 0;
	}

	/**
	 * Returns the controller rather than the activity so tests can pause and resume the notebook
	 * while the memorising screen covers it.
	 */
	private ActivityController<PersonalCenterWordActivity> notebook() {
		home.findViewById(R.id.center_user_new_word_ll).performClick();
		return Screens.openNext(PersonalCenterWordActivity.class);
	}

	private static ListView list(Activity notebook) {
		return (ListView) notebook.findViewById(R.id.toefl_notebook_list);
	}

	/** Taps a row of the notebook and opens the memorising screen it asks for. */
	private static PersonalCenterWordRememberManager memorise(Activity notebook, int row) {
		ListView list = list(notebook);
		// Passes the row as both position and id.
		list.performItemClick(list.getChildAt(row), row, row);
		return Screens.openNext(PersonalCenterWordRememberManager.class).get();
	}

	private static View page(PersonalCenterWordRememberManager screen) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.word_remember_viewpager);
		// instantiateItem returns the fragment already made for the current page, so its view is
		// the one on screen.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	@Test
	public void notebookListsTheWordsLookedUpAndALongPressDeletes() {
		// This gives counts of 3 for glacier, 2 for abandon and 1 for theory, which appear as "查询
		// 3 次" and so on in each row.
		lookUp("glacier", "abandon", "glacier", "theory", "abandon", "glacier");
		PersonalCenterWordActivity notebook = notebook().get();
		assertEquals("生词本", notebook.getTitle().toString());
		ListView list = list(notebook);
		assertEquals("glacier\nˈɡleɪʃər\nn. 冰川\n查询 3 次\nabandon\nəˈbændən\nv. 放弃；抛弃\n查询 2 次\n"
				+ "theory\nˈθɪəri\nn. 理论；学说\n查询 1 次\n", Host.screenTextOf(list));
		assertEquals(View.GONE, notebook.findViewById(R.id.temporarily_no_newword).getVisibility());

		// Calls the long-press listener directly on row 1, abandon, which asks for confirmation in
		// a dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除单词“abandon”吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("glacier\nˈɡleɪʃər\nn. 冰川\n查询 3 次\ntheory\nˈθɪəri\nn. 理论；学说\n查询 1 次\n",
				Host.screenTextOf(list));
		// The confirmed deletion removes the word from the database as well as from the list.
		assertEquals(2, db.getAllWord().size());
		assertEquals(0, count("abandon"));
	}

	@Test
	public void memorisingShowsTheWordWithItsPicturePlaysItsAudioAndDeletesThenGoesOn() {
		lookUp("glacier", "glacier", "glacier", "abandon", "abandon", "theory");
		ActivityController<PersonalCenterWordActivity> notebook = notebook();
		PersonalCenterWordRememberManager screen = memorise(notebook.get(), 0);
		// Pausing the notebook as if it were covered lets the later resume test its refresh.
		notebook.pause();
		View page = page(screen);
		assertEquals("The glacier moved slowly down the valley.\n冰川沿山谷缓慢移动。\nglacier\nˈɡleɪʃər\nn. 冰川\n我记住了\n",
				Host.screenTextOf(page));
		ImageView picture = (ImageView) page.findViewById(R.id.word_image_view);
		// The picture comes from the stub server and counts as loaded once its width is 16.
		assertTrue(Host.await(() -> PersonalCenterFragmentTest.pictureWidth(picture) == 16, 5000));
		assertTrue(server.requests.contains("GET /upload/dictionary/images/glacier.jpg"));

		// The word plays, the example takes over, the word again; a second tap stops the word,
		// so a third loads it anew.
		int[] taps = { R.id.word, R.id.word_example, R.id.word, R.id.word, R.id.word };
		// Played size expected after each tap: 1 after the word, 2 after the example, 3 after the
		// word again, still 3 after the tap that stops it, and 4 when the last tap loads it anew.
		int[] loads = { 1, 2, 3, 3, 4 };
		for (int i = 0; i < taps.length; i++) {
			page.findViewById(taps[i]).performClick();
			Host.idle();
			assertEquals("tap " + i, loads[i], played.size());
		}
		// Both word entries compare equal to one DataSource built from the word URL, so the check
		// pins the exact order of word, example, word, word.
		DataSource word = DataSource.toDataSource(AUDIO + "word/audios/glacier.mp3");
		assertEquals(Arrays.asList(word, DataSource.toDataSource(AUDIO + "example/audios/glacier_example.mp3"), word,
				word), played);

		// Remembered: off the notebook, and the next word is shown.
		page.findViewById(R.id.noted_word_rl).performClick();
		// After the remembered tap, glacier's count is 0, meaning its row is gone, and the pager
		// moves on to the next word.
		Host.idle();
		assertEquals(0, count("glacier"));
		assertTrue(Host.screenTextOf(page(screen)).contains("\nabandon\n"));
		screen.finish();
		// Resuming the notebook re-reads the words, so glacier is missing from the list.
		notebook.resume();
		Host.idle();
		assertEquals("abandon\nəˈbændən\nv. 放弃；抛弃\n查询 2 次\ntheory\nˈθɪəri\nn. 理论；学说\n查询 1 次\n",
				Host.screenTextOf(list(notebook.get())));
	}

	@Test
	public void anEmptyNotebookSaysSoAlsoOnceItsLastWordIsGone() {
		PersonalCenterWordActivity empty = notebook().get();
		assertEquals(0, list(empty).getCount());
		// With no words stored, the list is empty and the notebook shows its "no words" hint.
		assertTrue(Host.screenText(empty).contains("暂无生词"));

		lookUp("theory");
		ActivityController<PersonalCenterWordActivity> notebook = notebook();
		// The same hint view is checked after each resume, so it must be toggled in place and not
		// replaced.
		View hint = notebook.get().findViewById(R.id.temporarily_no_newword);
		assertEquals(View.GONE, hint.getVisibility());
		PersonalCenterWordRememberManager screen = memorise(notebook.get(), 0);
		notebook.pause();
		page(screen).findViewById(R.id.noted_word_rl).performClick();
		Host.idle();
		screen.finish();
		notebook.resume();
		assertEquals(0, list(notebook.get()).getCount());
		assertEquals(View.VISIBLE, hint.getVisibility());

		// A word looked up meanwhile shows on return; deleting it with a long press empties again.
		notebook.pause();
		lookUp("glacier");
		notebook.resume();
		assertEquals(View.GONE, hint.getVisibility());
		ListView list = list(notebook.get());
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		// Deleting the only word by long press shows the hint again, without a resume.
		assertEquals(View.VISIBLE, hint.getVisibility());
	}
}
