/*
 * Lists notebook words in a ListView, one row per SingleWordEntity. Each row shows the word, its
 * phonetic text, its meaning and a count placed into a string resource. The list comes only from
 * setWordEntities, and the field starts null, so that method must run before the view asks for
 * getCount. The adapter keeps the caller's list itself and reads it on every bind.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.SingleWordEntity;

import java.util.List;

public class ToeflNotebookListAdapter extends BaseAdapter {

    private List<SingleWordEntity> wordEntities;
    private Context context;
    private LayoutInflater mInflater;

    public ToeflNotebookListAdapter(Context context) {
        // The context parameter is not used; strings and the inflater come from the application
        // instance.
        this.context = ToeflEduApplication.getInstance();
        mInflater = (LayoutInflater) ToeflEduApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setWordEntities(List<SingleWordEntity> wordEntities) {
        // Only swaps the list reference; the caller has to call notifyDataSetChanged for visible
        // rows to change.
        this.wordEntities = wordEntities;
    }

    @Override
    public int getCount() {
        // Throws if setWordEntities has not been called, since the list starts null.
        return wordEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return wordEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflated once per new row, with the found TextViews kept in the holder so recycled
            // rows skip the lookups.
            convertView = mInflater.inflate(R.layout.toefl_notebook_list_item, null);
            holder = new ViewHolder();
            holder.notebookWord = (TextView) convertView.findViewById(R.id.notebook_word);
            holder.noteBookAcount = (TextView) convertView.findViewById(R.id.notebook_count);
            holder.noteBookSoundmark = (TextView) convertView.findViewById(R.id.notebook_soundmark);
            holder.noteBookTranslate = (TextView) convertView.findViewById(R.id.notebook_translate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SingleWordEntity wordEntity = wordEntities.get(position);
        holder.notebookWord.setText(wordEntity.getWord());
        holder.noteBookSoundmark.setText(wordEntity.getWordAccent());
        holder.noteBookTranslate.setText(wordEntity.getWordInterpret());
        // The count is joined with an empty string to make text before formatting, so the
        // resource's placeholder must accept a string, e.g. a count of 3 fills it with "3".
        String  count = String.format(context.getResources().getString(R.string.personal_center_word_count), wordEntity.getCount()+"");
        holder.noteBookAcount.setText(count);


        return convertView;
    }

    private class ViewHolder {
        TextView notebookWord;
        TextView noteBookAcount;
        TextView noteBookTranslate;
        TextView noteBookSoundmark;
    }
}
