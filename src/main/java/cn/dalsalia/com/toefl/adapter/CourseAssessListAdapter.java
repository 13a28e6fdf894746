/*
 * Binds a list of course comments to list rows, one row per comment, showing an avatar, a display
 * name, a star rating, a time, the comment text and a label for where the comment came from. The
 * caller must hand the list in through setCommentData before the view asks for a count, because
 * getCount and getView read it directly. getView inflates a row once and caches its child views in
 * a ViewHolder stored as the row's tag. On reuse it refills every field from the entity at that
 * position, and avatars load through the shared ImageLoader with options built once in the
 * constructor.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.CourseCommentEntity;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.widget.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CourseAssessListAdapter extends BaseAdapter {
	
	/**
	 * Used only to resolve string resources for the anonymous name and the source labels.
	 */
	private Context context;
	private List<CourseCommentEntity> commentEntities;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public CourseAssessListAdapter(Context context) {
		this.context=context;
		// The inflater comes from the application object, so inflation does not depend on the
		// context passed in.
		mInflater = (LayoutInflater) ToeflEduApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// A placeholder avatar shows while loading, and resetViewBeforeLoading clears a recycled
		// row's old image first. Bitmaps are cached in memory and on disc, decoded as RGB_565 to
		// use two bytes per pixel, and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.left_menu_no_login_photo) 
		.resetViewBeforeLoading()
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}
	
	public void setCommentData(List<CourseCommentEntity> commentEntities){
		// Stores the reference as given and does not notify the list view, so the caller must
		// trigger the refresh.
		this.commentEntities=commentEntities;
	}

	@Override
	public int getCount() {
		return commentEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return commentEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.smallclass_course_assess_item, null);
			holder = new ViewHolder();
			holder.commentHeader=(CircleImageView) convertView.findViewById(R.id.course_assess_header);
			holder.commentName=(TextView) convertView.findViewById(R.id.course_assess_name);
			holder.commentSource=(TextView) convertView.findViewById(R.id.course_assess_source);
			holder.commentBar=(RatingBar) convertView.findViewById(R.id.course_assess_ratingbar);
			holder.commentTime=(TextView) convertView.findViewById(R.id.course_assess_time);
			holder.commentContent=(TextView) convertView.findViewById(R.id.course_assess_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		String imageUrl=CommonUtils.getImageUrl(commentEntities.get(position).getAvatar());
		imageLoader.displayImage(imageUrl, holder.commentHeader, options);
		// A null nickname and an empty one both fall back to the anonymous-user string.
		if (commentEntities.get(position).getNickname()==null) {
			holder.commentName.setText(context.getString(R.string.class_comment_source_anonymous_user));
		}else if (commentEntities.get(position).getNickname().equals("")) {
			holder.commentName.setText(context.getString(R.string.class_comment_source_anonymous_user));
		}else {
			// Names longer than four characters get a middle ellipsis, so a nine-letter name that
			// does not fit keeps its start and end.
			if (commentEntities.get(position).getNickname().length()>4) {
				holder.commentName.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
				holder.commentName.setText(commentEntities.get(position).getNickname());
			}else{
				holder.commentName.setText(commentEntities.get(position).getNickname());
			}
		}
		holder.commentBar.setRating(commentEntities.get(position).getStar());
		holder.commentTime.setText(commentEntities.get(position).getCreatetime());
		holder.commentContent.setText(commentEntities.get(position).getComment());
		
		int sourceid=commentEntities.get(position).getSource();
		// Source 1 picks the web label and 2 the iOS label; any other value, including 0, falls
		// through to the Android label.
		if (sourceid==1) {
			holder.commentSource.setText(context.getString(R.string.class_comment_source_web));
		}else if (sourceid==2) {
			holder.commentSource.setText(context.getString(R.string.class_comment_source_ios));
		}else {
			holder.commentSource.setText(context.getString(R.string.class_comment_source_android));
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		CircleImageView commentHeader;
		TextView commentName;
		TextView commentSource;
		RatingBar commentBar;
		TextView commentTime;
		TextView commentContent;
	}

}
