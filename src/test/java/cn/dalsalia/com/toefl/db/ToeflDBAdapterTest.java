/*
 * Inserts words through the database adapter's shared instance and checks both where the database
 * file lives and what the notebook query returns. The file must exist at the app's own database
 * path and not under the external storage path. Inserting a word twice raises its count rather
 * than adding a row, and getAllWord lists benefit with count 2 before abandon.
 */
package cn.dalsalia.com.toefl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.domain.SingleWordEntity;
import cn.dalsalia.com.toefl.utils.CommonUtils;

/** The app's database: created in the app's own database folder, tables answering their queries. */
@RunWith(RobolectricTestRunner.class)
public class ToeflDBAdapterTest {

	private Application app;
	private ToeflDBAdapter db;

	@Before
	public void setUp() {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		db = ToeflDBAdapter.getInstance(app);
	}

	private static SingleWordEntity word(String text) {
		SingleWordEntity w = new SingleWordEntity();
		w.setWord(text);
		w.setWordInterpret("释义 " + text);
		w.setCount(1);
		return w;
	}

	@Test
	public void notebookCountsLookupsInTheAppsOwnDatabase() {
		db.insertWord(word("abandon"));
		db.insertWord(word("benefit"));
		db.insertWord(word("benefit"));

		assertTrue(app.getDatabasePath("com.dalsalia.db").isFile());
		assertFalse(new File(CommonUtils.getSDPath() + "/Android/data/" + app.getPackageName()
				+ "/databases/com.dalsalia.db").exists());
		List<SingleWordEntity> words = db.getAllWord();
		assertEquals(2, words.size());
		assertEquals("benefit", words.get(0).getWord());
		assertEquals(2, words.get(0).getCount());
		assertEquals("释义 abandon", words.get(1).getWordInterpret());

		// deleteWord removes the entry by its word, leaving one of the two.
		db.deleteWord("benefit");
		assertEquals(1, db.getAllWord().size());
	}
}
