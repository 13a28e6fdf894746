/*
 * Lists the videos of a course catalogue grouped into sections, with a section header above the
 * first item of each plate. The caller must set the list with setAnswerEntities before the adapter
 * is used, since getCount reads it directly. getView recycles rows through a ViewHolder tag and
 * fills in the index, the title and the formatted duration of each item. The field downloadJob
 * holds whichever entity the most recent getView call bound.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.CatalogueEntity;
import cn.dalsalia.com.toefl.utils.CommonUtils;

import java.util.List;

public class CourseDirectoryAdapter extends BaseAdapter {

    private String THIS_FILE = "CourseDirectoryAdapter";
    private LayoutInflater mInflater;
    private String tpoName;
    private List<CatalogueEntity> downloadJobs;
    /**
     * Overwritten on every getView call; it only carries the current row's entity within that
     * call.
     */
    private CatalogueEntity downloadJob;

    public CourseDirectoryAdapter(Context context, String tpoName) {
        this.tpoName = tpoName;
        mInflater = (LayoutInflater) ToeflEduApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setAnswerEntities(List<CatalogueEntity> downloadJobs) {
        this.downloadJobs = downloadJobs;
    }

    @Override
    public int getCount() {
    	return downloadJobs.size(); 
    }

    @Override
    public Object getItem(int position) {
        return downloadJobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.smallclass_course_directory_newitem, null);
            holder = new ViewHolder();
            holder.mTitleText = (TextView) convertView.findViewById(R.id.smallclass_item_separator);
            holder.mSeparatorLl = (RelativeLayout) convertView.findViewById(R.id. smallclass_item_separator_ll);
            holder.mDipTitle = (TextView) convertView.findViewById(R.id.course_directory_qid);
            holder.mQuestionTitle = (TextView) convertView.findViewById(R.id.course_directory__qid_question);
            holder.mTimeLenthTitle = (TextView) convertView.findViewById(R.id.course_directory__qid_time_length);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        downloadJob = downloadJobs.get(position);
        // Show the section header only where the plate changes
        if (position == 0){
            holder.mSeparatorLl.setVisibility(View.VISIBLE);
            holder.mTitleText.setText(downloadJob.getPlate());
        }else if(position < getCount() && !downloadJob.getPlate().equals(downloadJobs.get(position-1).getPlate())){
            holder.mSeparatorLl.setVisibility(View.VISIBLE);
            holder.mTitleText.setText(downloadJob.getPlate());
        }else{
            // Hiding the header explicitly matters because a recycled row may still show the
            // header from its last position.
            holder.mSeparatorLl.setVisibility(View.GONE);
        }
        // Concatenating with an empty string turns the index into its text form.
        holder.mDipTitle.setText(downloadJob.gettIdIndex()+ "");
        holder.mTimeLenthTitle.setText(CommonUtils.timeToStringNew(downloadJob.getTimelengthstr()));
        // A null video name clears the text so that a recycled row does not keep the previous
        // title; any other name is rendered as HTML.
        if (downloadJob.getVideoName() == null) {
            holder.mQuestionTitle.setText("");
        } else {
            holder.mQuestionTitle.setText(Html.fromHtml(downloadJob.getVideoName()));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView mDipTitle;
        TextView mQuestionTitle, mTimeLenthTitle, mTitleText;
        private RelativeLayout mSeparatorLl;
    }

}
