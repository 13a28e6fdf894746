/*
 * Fills the enrolled-course list with one row per MyCourseEntity, showing cover image, title,
 * study progress, course length and an open-time line. setMyCourseList and setTestPagerList must
 * both run before the list draws. The score list is read at the same position as the course list,
 * so it must be at least as long and in the same order. Progress comes from the local database
 * through ToeflDBAdapter: it counts watched videos against all stored videos for the course title.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.MyCourseEntity;
import cn.dalsalia.com.toefl.domain.PagerTestScore;
import cn.dalsalia.com.toefl.utils.CommonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.List;

public class MyCourseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<MyCourseEntity> mCourseEntities;
	private List<PagerTestScore> mTestScores;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private ToeflDBAdapter mDbAdapter;

	public MyCourseAdapter(Context pContext) {
		this.mContext = pContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
		mDbAdapter = ToeflDBAdapter.getInstance(pContext);
		// Every row's cover load shares these options: memory and disk caching, with RGB_565
		// bitmaps.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setMyCourseList(List<MyCourseEntity> myCourseEntities) {
		mCourseEntities = myCourseEntities;
	}

	public void setTestPagerList(List<PagerTestScore> testScores) {
		mTestScores = testScores;
	}

	@Override
	public int getCount() {
		// The row count follows only the course list, but getView also reads mTestScores at each
		// of these positions.
		return mCourseEntities.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the course entity, so callers that want the entity must
		// read their own list.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row hands back the ViewHolder stored in its tag, so findViewById runs only
		// once per inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mycourse_item, null);
			holder = new ViewHolder();
			holder.picImageView = (ImageView) convertView
					.findViewById(R.id.mycourse_image);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.mycourse_name);
			holder.studyTimeView = (TextView) convertView
					.findViewById(R.id.mycourse_open_time);
			holder.videoLengthView = (TextView) convertView
					.findViewById(R.id.mycourse_video_length);
			holder.studyCountView = (TextView) convertView
					.findViewById(R.id.mycourse_study_count);
			holder.newVideoLengthView = (TextView) convertView
					.findViewById(R.id.mycourse_new_video_length);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyCourseEntity entity = mCourseEntities.get(position);
		String imageUrl = CommonUtils.getImageUrl(entity.getCoverimageurl());
		mImageLoader.displayImage(imageUrl, holder.picImageView, mOptions);
		holder.nameTextView.setText(entity.getTitle());

		// Both counts are looked up by course title, not by any course id.
		int seeVideoSum = mDbAdapter.haveSeeVideoNumber(entity.getTitle());
		int videoSum = mDbAdapter.videoNumber(entity.getTitle());
		if (seeVideoSum == 0) {
			holder.videoLengthView.setText(mContext
					.getString(R.string.no_studying));
		} else {
			// The percentage of watched videos is rounded to a whole number, so 2 of 3 watched
			// gives 66.67 and shows "67". With videoSum 0 the float division yields Infinity
			// instead of throwing. The formatted text then goes through CommonUtils.isNumeric1,
			// and a failed check shows the not-studying message.
			NumberFormat num = NumberFormat.getInstance();
			num.setMaximumFractionDigits(0);// 设置保留小数的位数
			String result = num.format((float) seeVideoSum / videoSum * 100); // 返回保留到小数点后几位
			boolean isNume = CommonUtils.isNumeric1(result);
			if (isNume) {
				holder.videoLengthView.setText(String.format(
						mContext.getString(R.string.had_studying),
						result + "%"));
			} else {
				holder.videoLengthView.setText(mContext
						.getString(R.string.no_studying));
			}
		}
		// Course length comes from the entity itself, not from the database.
		holder.newVideoLengthView.setText(CommonUtils.timeToStringNew(entity
				.getCoursetime()));
		// 设置课程开课时间
		PagerTestScore testScore = mTestScores.get(position);
		// The open time comes from the score list at this row's position. A null or empty value
		// hides the line with INVISIBLE, which keeps its space in the layout.
		String openTime = testScore.getOpenTime();
		if (openTime != null && !"".equals(openTime)) {
			holder.studyTimeView.setVisibility(View.VISIBLE);
			holder.studyTimeView.setText(String.format(
					mContext.getString(R.string.open_time), openTime));
		} else {
			holder.studyTimeView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds a row's child views between getView calls through the row's tag.
	 */
	private class ViewHolder {
		ImageView picImageView;
		TextView nameTextView;
		TextView studyTimeView;
		TextView videoLengthView;
		TextView studyCountView;
		TextView newVideoLengthView;
	}

}
