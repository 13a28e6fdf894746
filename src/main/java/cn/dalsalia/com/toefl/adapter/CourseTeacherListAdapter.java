/*
 * Shows the teachers of a course, one row each, from a list fixed at construction. Each row has an
 * avatar, a name, the teacher's special fields one per line, and an HTML introduction. Rows are
 * recycled through a ViewHolder tag, and every field is refilled on each getView call. Avatars
 * load through the shared ImageLoader with a placeholder, a fade-in and exact scaling, using the
 * avatar path appended to a fixed static host.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.CourseTeacherEntity;
import cn.dalsalia.com.toefl.widget.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CourseTeacherListAdapter extends BaseAdapter {
	
	/**
	 * Application context, used to read the special-fields format string.
	 */
	private Context context = ToeflEduApplication.getInstance();
	private List<CourseTeacherEntity> teacherEntities;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public CourseTeacherListAdapter(Context context,List<CourseTeacherEntity> teacherEntities) {
		this.teacherEntities=teacherEntities;
		mInflater = (LayoutInflater) ToeflEduApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// resetViewBeforeLoading clears a recycled row's old avatar, so the row does not show
		// another teacher's face while the new one loads.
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

	@Override
	public int getCount() {
		return teacherEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return teacherEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.smallclass_course_teacher_item, null);
			holder = new ViewHolder();
			holder.teacherHeader=(CircleImageView) convertView.findViewById(R.id.course_teacher_photo);
			holder.teacherName=(TextView) convertView.findViewById(R.id.course_teacher_name);
			holder.teacherSpecialFields=(TextView) convertView.findViewById(R.id.course_teacher_special);
			holder.teacherIntroduction=(TextView) convertView.findViewById(R.id.course_teacher_introduction);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseTeacherEntity teacherEntity=teacherEntities.get(position);
		String imageUrl = "http://static.example/"+teacherEntity.getAvatar();
		imageLoader.displayImage(imageUrl, holder.teacherHeader, options);
		holder.teacherName.setText(teacherEntity.getNickname());
		// The split below runs on this formatted string, so any text the format string adds ends
		// up with the first field.
		String special = String.format(context.getString(R.string.course_teacher_special), teacherEntities.get(position).getSpecialFields());
        // Split the fields on ASCII comma, full-width comma or enumeration comma, one per line
        String data [];
        // Only the first separator found is used, so a mix such as a,b、c splits into a and b、c.
        // With no separator, the last branch yields the whole string as one piece.
        if (special.contains(",")) {
           data = special.split(",");
		} else if (special.contains("，") ) {
			data = special.split("，");
		} else if (special.contains("、") ) {
			data = special.split("、");
		} else {
			data = special.split(",");
		}
		StringBuffer sb = new StringBuffer();
		// Every piece, including the last, gets a trailing carriage return and line feed, so a,b
		// becomes a and b on separate lines, followed by a final line break.
		for (int x = 0; x < data.length; x++) {
			String s =  data[x];
			data[x] = s + "\r\n";
			sb.append(data[x]);
		}
		String str = sb.toString();
		holder.teacherSpecialFields.setText(str);
		// Paragraph tags are stripped before Html.fromHtml so they do not add paragraph spacing;
		// other tags are still rendered.
		String introduction=teacherEntity.getIntroduction().replace("<p>", "").replace("</p>", "");
		holder.teacherIntroduction.setText(Html.fromHtml(introduction));
		return convertView;
	}
	
	private class ViewHolder {
		CircleImageView teacherHeader;
		TextView teacherName;
		TextView teacherSpecialFields;
		TextView teacherIntroduction;
	}

}
