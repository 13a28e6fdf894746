package cn.dalsalia.com.toefl.utils;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.db.ToeflDictionaryDBAdapter;
import cn.dalsalia.com.toefl.domain.SingleWordEntity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

/**
 * 查词与复制: looks a selected word up in the offline dictionary and keeps it in the word
 * notebook, or copies the selected text to the clipboard. The dictionary (yl_json.db) is
 * downloaded from the download server, next to the dictionary's images and audio, before the
 * first look-up.
 */
public class QueryDictionaryAndCopyUtils {

	private static final String DICTIONARY_NAME = "yl_json.db";
	private static final String DICTIONARY_URL = DalsaLiaEduProjectClient.BASE_URL_DOWN_URL
			+ "data/dictionary/" + DICTIONARY_NAME;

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
			downloadDictionary(word, context);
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
	 * 下载词典: shows the progress, then looks the word up; a failed download leaves no file.
	 */
	private void downloadDictionary(final String word, final Context context) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setTitle(R.string.dictionary_download);
		pd.setMessage(context.getString(R.string.dictionary_downloading));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		final File target = new File(CommonUtils.getDictionaryPath(context), DICTIONARY_NAME);
		new FinalHttp().download(DICTIONARY_URL, target.getPath(), false, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				pd.dismiss();
				Toast.makeText(context, R.string.dictionary_download_complete, Toast.LENGTH_SHORT).show();
				findSingleWord(word, context);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				target.delete();
				Toast.makeText(context, R.string.down_error, Toast.LENGTH_SHORT).show();
			}
		});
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
