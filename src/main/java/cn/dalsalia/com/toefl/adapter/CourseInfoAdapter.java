/*
 * Fills a grid of course cards, each with a cover image, a title, a price and a count of people
 * learning. The caller must set the list with setCourseList before the grid uses the adapter. Card
 * and image sizes come from screen dimensions held in Constants and are applied only when a card
 * is first inflated, so recycled cards keep the sizes they were given. Covers load through the
 * shared ImageLoader, using a relative path appended to the client's download base URL.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.CourseInfoEntity;
import cn.dalsalia.com.toefl.utils.Constants;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseInfoAdapter extends BaseAdapter {
	/**
	 * Application context, used only to read the learning-count format string.
	 */
	private Context context = ToeflEduApplication.getInstance();
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
	private  DisplayImageOptions options; 
	private List<CourseInfoEntity> courseInfoEntities;

	public  CourseInfoAdapter(){
        mInflater = (LayoutInflater) ToeflEduApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // Shows a placeholder cover while loading, and caches decoded bitmaps in memory and on
        // disc as RGB_565.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.smallclass_tpo_bg) 
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
    }

    public void setCourseList(List<CourseInfoEntity> courseInfoEntitie){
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.small_class_listview_item, null);
            // Card height is the screen width divided by 2.4, image width is the screen width
            // divided by 2.2, and image height is the screen height divided by 6. On a 1080 by
            // 1920 screen that gives a card 450 high and an image 490 by 320; the int cast drops
            // the fraction.
            int mhight = (int) ( Constants.SCREEN_WIDTH / 2.4);
            int Iwidth = (int) ( Constants.SCREEN_WIDTH / 2.2);
            int Ihight = Constants.SCREEN_HIGHT / 6;
            // The row's params must be AbsListView.LayoutParams because its parent is the adapter
            // view; the width is left to wrap content.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, mhight);
            convertView.setLayoutParams(param);
            holder = new GridHolder();
            holder.courseImage = (ImageView) convertView.findViewById(R.id.small_class_iv);
            // Changing the existing layout params in place sets the image size without creating a
            // new params object.
            holder.courseImage.getLayoutParams().height = Ihight;
            holder.courseImage.getLayoutParams().width = Iwidth;
            holder.courseTitle = (TextView) convertView.findViewById(R.id.small_class_name);
            holder.coursePirce= (TextView) convertView.findViewById(R.id.small_class_price);
            holder.courseLearning= (TextView) convertView.findViewById(R.id.small_class_number_learning);
            convertView.setTag(holder);
        }else{
            holder = (GridHolder) convertView.getTag();
        }
        CourseInfoEntity infoEntity = courseInfoEntities.get(position); 
        String imageUrl = DalsaLiaEduProjectClient.BASE_URL_DOWN_URL+infoEntity.getCover_image_url();
		imageLoader.displayImage(imageUrl,holder.courseImage, options);
        holder.courseTitle.setText(infoEntity.getTitle());
        holder.coursePirce.setText(infoEntity.getPrice());
        String learnCount = infoEntity.getLearning_count();
        // A missing or empty count shows as 0, so the format string always gets a value.
        if (learnCount == null || "".equals(learnCount)) {
			learnCount = "0";
		}
		String onLine =  String.format(context.getString(R.string.course_online), learnCount);
		holder.courseLearning.setText(onLine);
        return convertView;
    }


    private class GridHolder{
        ImageView courseImage;
        TextView courseTitle;
        TextView coursePirce;
        TextView courseLearning;
    }
}
