/*
 * Lists the words saved in the vocabulary notebook from the database. Tapping a row opens the
 * memorising screen with that row's position, and a long press asks whether to delete the word.
 * onCreate builds the adapter in initdata, and onResume re-reads every word so the list matches
 * the database on return.
 */
package cn.dalsalia.com.home.personalcenter;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.ToeflNotebookListAdapter;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.SingleWordEntity;

import java.util.List;

public class PersonalCenterWordActivity extends Activity{

	private ListView mListView;
	private TextView mNoNewword;
	private ToeflNotebookListAdapter mAdapter;
	private ToeflDBAdapter dbAdapter;
	/**
	 * Shared by the adapter, the long-press handler and the delete dialog; list positions index
	 * into this list.
	 */
	private List<SingleWordEntity> wordEntities;
    private ActionBar mActionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toefl_notebook_fragment);
		mListView = (ListView) findViewById(R.id.toefl_notebook_list);
		mNoNewword = (TextView) findViewById(R.id.temporarily_no_newword);
		dbAdapter = ToeflDBAdapter.getInstance(this);
		// initdata must run here because onResume uses mAdapter; on first display the words are
		// therefore read from the database twice.
		initdata();
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Reloaded on every resume so words deleted in the memorising screen disappear here.
	    wordEntities = dbAdapter.getAllWord();
	    // The empty-notebook hint is shown only when no word remains.
	    mNoNewword.setVisibility(wordEntities.size() == 0 ? View.VISIBLE : View.GONE);
	    mAdapter.setWordEntities(wordEntities);
	    mAdapter.notifyDataSetChanged();
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    private void promptDeleteWordDialog(final String word, final int position) {
        // The word_delete string is formatted with the word to be deleted.
        String deleteString = String.format(getString(R.string.word_delete), word);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt));
        builder.setMessage(deleteString);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is removed from the in-memory list by the position captured at the long
                // press, and from the database by its word text.
                wordEntities.remove(position);
                mAdapter.setWordEntities(wordEntities);
                mAdapter.notifyDataSetChanged();
                mNoNewword.setVisibility(wordEntities.size() == 0 ? View.VISIBLE : View.GONE);
                dbAdapter.deleteWord(word);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    private void initdata() {
        Bundle extras = getIntent().getExtras();
        // The screen title comes from the "mywordsnote" extra.
        String data = extras.getString("mywordsnote");
        setTitle(data);
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        wordEntities = dbAdapter.getAllWord();
        if (wordEntities.size() == 0) {
            mNoNewword.setVisibility(View.VISIBLE);
        } else {
            mNoNewword.setVisibility(View.GONE);
        }
        mAdapter = new ToeflNotebookListAdapter(this);
        mAdapter.setWordEntities(wordEntities);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(PersonalCenterWordActivity.this, PersonalCenterWordRememberManager.class);
                // Only the row position is passed under "word", not the word itself.
                intent.putExtra("word", arg2);
                startActivity(intent);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                promptDeleteWordDialog(wordEntities.get(position).getWord(), position);
                // Returning true consumes the long press, so an item click is not also delivered.
                return true;
            }
        });
    }
}
