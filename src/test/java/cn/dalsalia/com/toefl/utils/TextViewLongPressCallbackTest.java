/*
 * Attaches TextViewLongPressCallback's callback to a selectable TextView in a bare Activity,
 * selecting part of the passage and running one menu item through pick. A first look-up fetches
 * the dictionary file from the stub server, toasts the entry and stores the word in the notebook
 * table. The inflected form "glaciers" finds the entry for "glacier", while a word the dictionary
 * lacks toasts query_word_no_exist, stores nothing and does not fetch the dictionary again. Copy
 * puts the selection on the clipboard and toasts copy_text.
 */
package cn.dalsalia.com.toefl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.SingleWordEntity;
import stubserver.StubServer;

/** The selection menu of a passage: look the word up (notebook) or copy the text. */
@RunWith(RobolectricTestRunner.class)
public class TextViewLongPressCallbackTest {

	private static final String PASSAGE = "The glacier moved; glaciers melt.";

	private StubServer server;
	private Activity activity;
	private TextView passage;
	private ToeflDBAdapter db;

	@Before
	public void setUp() {
		server = Host.setUp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		passage = new TextView(activity);
		// setTextIsSelectable gives the view a Spannable text, which the cast in pick needs.
		passage.setTextIsSelectable(true);
		passage.setText(PASSAGE);
		activity.setContentView(passage);
		db = ToeflDBAdapter.getInstance(activity);
	}

	/** Selects the text and picks the menu item, as the text selection menu does. */
	private ActionMode pick(String selected, int itemId) {
		// indexOf takes the first match: "glacier" starts at 4 in "The glacier", not inside
		// "glaciers", which starts at 19.
		int start = PASSAGE.indexOf(selected);
		Selection.setSelection((Spannable) passage.getText(), start, start + selected.length());
		// A new callback for each pick, run in a floating action mode as text selection starts it.
		ActionMode mode = passage.startActionMode(
				new TextViewLongPressCallback(passage, db, activity).getCallback(), ActionMode.TYPE_FLOATING);
		// Runs the item as if it were tapped, with flags 0.
		mode.getMenu().performIdentifierAction(itemId, 0);
		return mode;
	}

	private boolean toasted(String text) {
		// String.valueOf turns a missing toast into "null", so the comparison never throws.
		return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void lookUpDownloadsTheDictionaryThenKeepsTheWord() {
		pick("glacier", R.id.toefl_dictionary);

		// Waited for, because the dictionary is fetched before the entry can be shown.
		assertTrue(Host.await(() -> toasted("glacier [ˈɡleɪʃər]\nn. 冰川"), 5000));
		assertTrue(server.requests.contains("GET /data/dictionary/yl_json.db"));
		List<SingleWordEntity> words = db.getAllWord();
		assertEquals(1, words.size());
		assertEquals("glacier", words.get(0).getWord());
		// The stored word keeps the dictionary's example sentence.
		assertEquals("The glacier moved slowly down the valley.", words.get(0).getWordExample());
	}

	@Test
	public void lookUpFindsTheWordByItsFormOrTellsItIsMissing() {
		pick("glaciers", R.id.toefl_dictionary);
		assertTrue(Host.await(() -> toasted("glacier [ˈɡleɪʃər]\nn. 冰川"), 5000));

		pick("moved", R.id.toefl_dictionary);
		// Checked at once, without a wait, with the dictionary already fetched.
		assertEquals(activity.getString(R.string.query_word_no_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getAllWord().size());
		// One fetch across both look-ups.
		assertEquals(1, java.util.Collections.frequency(server.requests, "GET /data/dictionary/yl_json.db"));
	}

	@Test
	public void copyPutsTheSelectionOnTheClipboard() {
		ActionMode mode = pick("glaciers melt", R.id.toefl_copy);

		// Two items in the menu: look-up and copy.
		assertEquals(2, mode.getMenu().size());
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("glaciers melt", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.copy_text), ShadowToast.getTextOfLatestToast());
	}
}
