/*
 * Feeds a list view with comment rows. setCommentData hands in the list that getCount and getItem
 * read, and getView turns one entry into a row: it inflates a row only when no recycled one is
 * given, keeps the row's child views in a ViewHolder stored as the row's tag, then fills the
 * avatar, nickname, time and comment text from the entry at that position. Avatars load through
 * the shared ImageLoader with the options built once in the constructor. The list reference is
 * kept as given, so later changes to it appear on the next getView.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.domain.NewVideoReviewInformation;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.widget.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Binds the comment rows under an explanation video: avatar, nickname, time and text.
 */
public class VideoVerticalDiscussAdapter extends BaseAdapter {

	/**
	 * Kept only to resolve the anonymous-user label in getView.
	 */
	private Context context;
	private List<NewVideoReviewInformation> reviewInformations;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	/**
	 * Built once in the constructor and reused for every row's avatar load.
	 */
	private DisplayImageOptions options;

	public VideoVerticalDiscussAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Same avatar options as the course comment list.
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

	/**
	 * Must be called before the list asks for rows.
	 */
	public void setCommentData(List<NewVideoReviewInformation> reviewInformations) {
		// The caller's list is stored as it is, not copied, and this method does not tell the list
		// view to refresh.
		this.reviewInformations = reviewInformations;
	}

	@Override
	public int getCount() {
		return reviewInformations.size();
	}

	@Override
	public Object getItem(int position) {
		return reviewInformations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id names a different comment once the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched with findViewById; a recycled row brings its
		// holder back through the tag set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_vertical_discuss_item, null);
			holder = new ViewHolder();
			holder.commentHeader = (CircleImageView) convertView.findViewById(R.id.video_course_assess_header);
			holder.commentName = (TextView) convertView.findViewById(R.id.video_nickname);
			holder.commentTime = (TextView) convertView.findViewById(R.id.video_time);
			holder.commentContent = (TextView) convertView.findViewById(R.id.video_course_assess_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewVideoReviewInformation information = reviewInformations.get(position);
		String imageUrl = CommonUtils.getImageUrl(information.getAvatar());
		// resetViewBeforeLoading in the options clears a recycled row's avatar before the new one
		// loads, so a reused row does not briefly show the previous commenter's picture.
		imageLoader.displayImage(imageUrl, holder.commentHeader, options);
		// Null and empty nicknames both show the anonymous-user label.
		String nickname = information.getNickname();
		if (nickname == null || "".equals(nickname)) {
			holder.commentName.setText(context.getString(R.string.class_comment_source_anonymous_user));
		} else {
			holder.commentName.setText(nickname);
		}
		// Time and comment text are shown exactly as the entry holds them; nothing here formats or
		// checks them.
		holder.commentTime.setText(information.getCreatetime());
		holder.commentContent.setText(information.getComment());
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		CircleImageView commentHeader;
		TextView commentName;
		TextView commentTime;
		TextView commentContent;
	}

}
