package cn.dalsalia.com.toefl.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.db.ToeflDictionaryDBAdapter;
import cn.dalsalia.com.toefl.domain.SingleWordEntity;

/**
 * 查词与复制: looks a selected word up in the offline dictionary and keeps it in the word
 * notebook, or copies the selected text to the clipboard.
 */
public class QueryDictionaryAndCopyUtils {

	private ToeflDBAdapter dbAdapter;

	public QueryDictionaryAndCopyUtils(ToeflDBAdapter dbAdapter) {
		this.dbAdapter = dbAdapter;
	}

	/**
	 * 查词: shows the word with its meaning and adds it to the notebook (a word looked up again
	 * counts one more).
	 */
	public void findSingleWord(String word, Context context) {
		ToeflDictionaryDBAdapter dictionaryAdapter = ToeflDictionaryDBAdapter.getInstance(context);
		// The check comes before openDatabase, which would create an empty file.
		if (!dictionaryAdapter.checkIsDictionaryExist()) {
			Toast.makeText(context, R.string.dictionary_download, Toast.LENGTH_SHORT).show();
			return;
		}
		dictionaryAdapter.openDatabase();
		SingleWordEntity wordEntity = dictionaryAdapter.getWordByText(word.trim());
		if (wordEntity == null) {
			Toast.makeText(context, R.string.query_word_no_exist, Toast.LENGTH_SHORT).show();
			return;
		}
		wordEntity.setCount(1);
		dbAdapter.insertWord(wordEntity);

		StringBuilder builder = new StringBuilder(wordEntity.getWord());
		if (wordEntity.getWordAccent() != null && !"".equals(wordEntity.getWordAccent())) {
			builder.append(" [").append(wordEntity.getWordAccent()).append("]");
		}
		if (wordEntity.getWordInterpret() != null) {
			builder.append("\n").append(wordEntity.getWordInterpret());
		}
		Toast.makeText(context, builder.toString(), Toast.LENGTH_LONG).show();
	}

	/**
	 * 复制文本到剪贴板
	 */
	public void copyText(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
		Toast.makeText(context, R.string.copy_text, Toast.LENGTH_SHORT).show();
	}
}
