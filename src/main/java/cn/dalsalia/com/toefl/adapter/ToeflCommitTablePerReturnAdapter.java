/*
 * Fills a five-column table in a ListView. Row 0 is a header and every later row p shows
 * CommitTableData entry p-1. The type value picks the column set: type 1 shows category, time,
 * right over all, score and accuracy. Type 2 shows category, right, answered and total counts, and
 * accuracy, with the header titles of the three count columns carrying totals taken from params.
 * With any other type the adapter sets no text, so rows keep what their views last held.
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
import cn.dalsalia.com.toefl.domain.CommitTableData;

import java.util.List;

public class ToeflCommitTablePerReturnAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<CommitTableData> tableDatas;
    private Context context;
    private int type;
    /**
     * Only read for type 2 headers, where indexes 0, 1 and 2 are used, so the array needs at least
     * three values then.
     */
    private int[] params;

    public ToeflCommitTablePerReturnAdapter(Context context, List<CommitTableData> tableDatas, int type, int[] params) {
        this.tableDatas = tableDatas;
        this.type = type;
        this.params = params;
        // Strings and the inflater come from the application instance rather than the context
        // parameter.
        this.context = ToeflEduApplication.getInstance();
        mInflater = (LayoutInflater) ToeflEduApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One more than the data size for the header, e.g. 6 entries give 7 rows.
        return tableDatas.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // The header row has no entry, so it returns null.
        return position > 0 ? tableDatas.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the root layout's own layout parameters are not applied.
            convertView = mInflater.inflate(R.layout.toefl_tpo_commit_table_item, null);
            holder = new ViewHolder();
            holder.data1 = (TextView) convertView.findViewById(R.id.item_data1);
            holder.data2 = (TextView) convertView.findViewById(R.id.item_data2);
            holder.data3 = (TextView) convertView.findViewById(R.id.item_data3);
            holder.data4 = (TextView) convertView.findViewById(R.id.item_data4);
            holder.data5 = (TextView) convertView.findViewById(R.id.item_data5);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(position == 0 && type == 1) {
            holder.data1.setText(R.string.prerun_category);
            holder.data2.setText(R.string.prerun_time);
            holder.data3.setText(R.string.prerun_right_all);
            holder.data4.setText(R.string.prerun_get_score);
            holder.data5.setText(R.string.prerun_accuracy);
        }
        if(position == 0 && type == 2) {
            holder.data1.setText(R.string.prerun_title_category);
            // Each count title is followed by its total in brackets, e.g. with params[0] = 18 the
            // right-count title ends in "(18)".
            holder.data2.setText(context.getString(R.string.prerun_right_count)+"("+params[0]+")");
            holder.data3.setText(context.getString(R.string.prerun_answer_count)+"("+params[1]+")");
            holder.data4.setText(context.getString(R.string.prerun_all_count)+"("+params[2]+")");
            holder.data5.setText(R.string.prerun_accuracy);
        }

        // The entry is looked up only for data rows; it stays null for the header, and every use
        // below is guarded by position > 0.
        CommitTableData tableData = null;
        if(position > 0) {
            tableData = tableDatas.get(position - 1);
        }
        if(type==1 ) {
            if(position > 0) {
                holder.data1.setText(tableData.getType());
                holder.data2.setText(tableData.getTime());
                holder.data3.setText(tableData.getAnswerAll());
                // Joining with an empty string turns the score into text, whatever type the getter
                // returns.
                holder.data4.setText(tableData.getScore() + "");
                holder.data5.setText(tableData.getAccuracy());
            }
        }

        if(type==2){
            if(position > 0) {
                holder.data1.setText(tableData.getType());
                holder.data2.setText(tableData.getRightCount());
                holder.data3.setText(tableData.getAnswerCount());
                holder.data4.setText(tableData.getAllCount());
                holder.data5.setText(tableData.getAccuracy());
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView data1;
        TextView data2;
        TextView data3;
        TextView data4;
        TextView data5;
    }
}
