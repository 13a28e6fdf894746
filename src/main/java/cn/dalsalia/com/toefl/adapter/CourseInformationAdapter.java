/*
 * Fills rows of a course list from NewCourseInfoEntity2 items set through setCourseList. Each row
 * shows a cover, a title, a price or free label, a learner count, a purchased marker, teacher
 * names and the course length. Each getView call recycles a row through its ViewHolder and
 * recomputes every field, including the price background and visibility, so nothing from a reused
 * row carries over. The cover path is normalised and appended to a fixed static host, the price
 * text is made to carry a yuan sign, and the teacher names are joined with commas into a format
 * string.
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
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.NewCourseInfoEntity2;
import cn.dalsalia.com.toefl.domain.TeacherMessage;
import cn.dalsalia.com.toefl.utils.CommonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseInformationAdapter extends BaseAdapter {
	private Context context = ToeflEduApplication.getInstance();
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<NewCourseInfoEntity2> courseInfoEntities;

	public CourseInformationAdapter() {
		mInflater = (LayoutInflater) ToeflEduApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setCourseList(List<NewCourseInfoEntity2> courseInfoEntitie) {
		this.courseInfoEntities = courseInfoEntitie;
	}

	@Override
	public int getCount() {
		return courseInfoEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return courseInfoEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Scratch array, rebuilt on every getView call to hold the current row's teacher names.
	 */
	private String [ ]  teachers ;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.small_class_listview_item2, null);
			holder = new ViewHolder();
			holder.courseImage = (ImageView) convertView.findViewById(R.id.small_class_iv);
			holder.courseTitle = (TextView) convertView.findViewById(R.id.small_class_name);
			holder.coursePirce = (TextView) convertView.findViewById(R.id.small_class_price);
			holder.courseLearning = (TextView) convertView.findViewById(R.id.small_class_number_learning);
			holder.mBuyingStatus = (TextView) convertView.findViewById(R.id.small_class_buying_status);
			holder.mLecturer = (TextView) convertView.findViewById(R.id.small_class_lecturer);
			holder.mVtime = ((TextView) convertView.findViewById(R.id.small_class_time));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewCourseInfoEntity2 infoEntity = courseInfoEntities.get(position);
		String url = "";
		// A leading slash is dropped so the host prefix, which already ends in a slash, is not
		// doubled: /img/a.jpg becomes img/a.jpg.
		if (infoEntity.getCoverimageurl().startsWith("/")) {
			url = infoEntity.getCoverimageurl().substring(1);
		} else {
			url = infoEntity.getCoverimageurl();
		}
		String imageUrl = "http://static.example/" + url;
		imageLoader.displayImage(imageUrl, holder.courseImage, options);
		holder.courseTitle.setText(infoEntity.getTitle());
		// A discount of ￥0 or 0 shows the free label on a yellow background; any other value is
		// shown on a blue background.
		if (infoEntity.getDiscount().equals("￥0")|| infoEntity.getDiscount().equals("0")) {
 			holder.coursePirce.setText(context.getString(R.string.free));
 			holder.coursePirce.setBackgroundResource(R.color.coloryell_1);
 		} else {
 			// A value that already contains the yuan sign is shown as it is; otherwise the sign is
 			// prepended, so 99 becomes ￥99.
 			if (infoEntity.getDiscount().contains("￥")) {
				holder.coursePirce.setText(infoEntity.getDiscount());
				holder.coursePirce.setBackgroundResource(R.color.colorblu_1);
			} else {
				holder.coursePirce.setText("￥" + infoEntity.getDiscount());
				holder.coursePirce.setBackgroundResource(R.color.colorblu_1);
			}
 		}
		String learnCount = infoEntity.getLearningcount();
		if (learnCount == null || "".equals(learnCount)) {
			learnCount = "0";
		}
		String onLine = String.format(context.getString(R.string.course_online), learnCount);
		holder.courseLearning.setText(onLine);
		// Owned courses hide the price and show the purchased marker. INVISIBLE rather than GONE
		// keeps each view's space, so the row layout does not shift.
		if (infoEntity.isOwned()) {
			holder.mBuyingStatus.setVisibility(View.VISIBLE);
			holder.coursePirce.setVisibility(View.INVISIBLE);
		} else {
			holder.mBuyingStatus.setVisibility(View.INVISIBLE);
			holder.coursePirce.setVisibility(View.VISIBLE);
		}
		List<TeacherMessage> teachlist = infoEntity.getTeacherList();         //获取老师对象的名字
		teachers =new  String [teachlist.size() ];
		for (int i = 0; i < teachlist.size(); i++) {
			TeacherMessage teachs = teachlist.get(i);
			String teachname = teachs.getRealName ();
			teachers [i] = teachname;
		}
		// Each name is followed by a comma, and the last comma is then cut off, so names A and B
		// give A,B. With no teachers the format gets an empty string.
		String teacherString = "";
		if (teachers != null && teachers.length > 0) {
			for (int i = 0; i < teachers.length; i++) {
				StringBuffer teacherBuilder = null;
				teacherBuilder = new StringBuffer(teacherString +=  teachers [i]);
				teacherBuilder.append(",");
				teacherString = teacherBuilder.toString();
			}
			holder.mLecturer.setText(String.format(context.getString(R.string.teachers), teacherString.substring(0,teacherString.length()-1)));
		} else {
			holder.mLecturer.setText(String.format(context.getString(R.string.teachers), teacherString));
		}
		// Course time goes through the same duration formatter the catalogue list uses.
		holder.mVtime.setText(CommonUtils.timeToStringNew(infoEntity.getCoursetime()));
		return convertView;
	}

	private class ViewHolder {
		ImageView courseImage;
		TextView courseTitle;
		TextView coursePirce;
		TextView courseLearning;
		TextView mBuyingStatus;
		TextView mLecturer;
		TextView mVtime;
	}
}
