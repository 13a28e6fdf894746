/*
 * Lists the videos of a download queue for a player, one row per DownloadJob, reading each row's
 * ClassVideo from the job's entry. Consecutive rows with the same video name form a group, and the
 * first row of each group shows a header built from tpoName and that name. The row whose position
 * equals curPlayIndex is drawn in color6 and all others in colorb0. Callers set the index with
 * setCurPlayIndex and must then refresh the list to see the change.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.ClassVideo;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;

import java.util.List;

public class VideoPlayerQuestionsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<DownloadJob> downloadJobs;
	private String tpoName;
	/**
	 * Position of the playing video. It starts at 0, so the first row is highlighted until this is
	 * set.
	 */
	private int curPlayIndex;


	/**
	 * 显示题目列表
	 * 
	 * @param downloadJobs
	 * @param tpoName
	 */
	public VideoPlayerQuestionsAdapter(Context context,
			List<DownloadJob> downloadJobs, String tpoName) {
		super();
		this.context = context;
		this.downloadJobs = downloadJobs;
		this.tpoName = tpoName;
		mInflater = (LayoutInflater) ToeflEduApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setCurPlayIndex(int curPlayIndex) {
		this.curPlayIndex = curPlayIndex;
	}

	@Override
	public int getCount() {
		return downloadJobs.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the DownloadJob.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.video_player_item, null);
			viewHolder = new ViewHolder();
			viewHolder.qustionStudyState = (TextView) convertView
					.findViewById(R.id.video_player_text);
			viewHolder.qustionIndex = (TextView) convertView
					.findViewById(R.id.video_player_index);
			viewHolder.qustionType = (TextView) convertView
					.findViewById(R.id.video_player_type);
			viewHolder.qustionTime = (TextView) convertView
					.findViewById(R.id.video_player_time);
			viewHolder.qustionContent = (TextView) convertView
					.findViewById(R.id.video_player_context);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DownloadJob downloadJob = downloadJobs.get(position);
		ClassVideo entity = downloadJob.getmDownEntry().getVideoEntity();
		String curSeparator = entity.getName();

		// The first row is compared against an empty name, so it shows a header unless its own
		// name is empty.
		String preSeparator = "";
		if (position > 0) {
			DownloadJob downloadJobPre = downloadJobs.get(position - 1);
			ClassVideo videoEntityPre = downloadJobPre.getmDownEntry()
					.getVideoEntity();
			preSeparator = videoEntityPre.getName();
		}

		// For the names READING, READING, LISTENING, headers appear on rows 0 and 2 only.
		if (preSeparator.equals(curSeparator)) {
			viewHolder.qustionStudyState.setVisibility(View.GONE);
		} else {
			viewHolder.qustionStudyState.setVisibility(View.VISIBLE);
			viewHolder.qustionStudyState.setText(new StringBuilder(String.valueOf(tpoName))
					.append("-").append(entity.getName()).toString());
		}
		// The index text comes from the video's qIdIndex, not from the list position.
		viewHolder.qustionIndex
				.setText(new StringBuilder(entity.getqIdIndex()+"")
						.toString());
		viewHolder.qustionTime
				.setText(CommonUtils.timeToString2(entity.getTimelength()));
       // Paragraph tags are removed first. Text containing ".mp3" keeps only the part before its
       // first "<div". The result is rendered as HTML and then flattened to a trimmed plain
       // string.
       String text=entity.getText().replace("<p>", "").replace("</p>", "");
       if(text!=null&&!text.equals("")){
    	   String str="";
    	   if(text.contains(".mp3")){
    		   str=text.split("<div")[0];
    	   }else{
    		   str=text.trim();
    	   }
    	   viewHolder.qustionContent.setText(Html.fromHtml(str).toString().trim());
       }else{
    	   viewHolder.qustionContent.setText("");
       }
		// READING and LISTENING rows hide the type label. For other names, videoType 2 and 3 each
		// get their own caption, and any other value gets the default caption.
		if (entity.getName().equals("READING")
				|| entity.getName().equals("LISTENING")) {
			viewHolder.qustionType.setVisibility(View.GONE);
		} else {
			viewHolder.qustionType.setVisibility(View.VISIBLE);
			if (entity.getVideoType() == 2) {
				viewHolder.qustionType.setText("参考答案");
			} else if (entity.getVideoType() == 3) {
				viewHolder.qustionType.setText("习作与点评");
			} else {
				viewHolder.qustionType.setText("解题思路");
			}
		}

		// Colours are set in both branches because a recycled view may have been the highlighted
		// row.
		if (position == curPlayIndex) {
			viewHolder.qustionIndex.setTextColor(context.getResources()
					.getColor(R.color.color6));
			viewHolder.qustionTime.setTextColor(context.getResources()
					.getColor(R.color.color6));
			viewHolder.qustionContent.setTextColor(context.getResources()
					.getColor(R.color.color6));
			viewHolder.qustionType.setTextColor(context.getResources()
					.getColor(R.color.color6));
		} else {
			viewHolder.qustionIndex.setTextColor(context.getResources()
					.getColor(R.color.colorb0));
			viewHolder.qustionTime.setTextColor(context.getResources()
					.getColor(R.color.colorb0));
			viewHolder.qustionContent.setTextColor(context.getResources()
					.getColor(R.color.colorb0));
			viewHolder.qustionType.setTextColor(context.getResources()
					.getColor(R.color.colorb0));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView qustionStudyState;
		TextView qustionIndex;
		TextView qustionType;
		TextView qustionTime;
		TextView qustionContent;
	}
}
