/*
 * Drives an advert banner ViewPager that behaves as if endless. The count is Integer.MAX_VALUE and
 * each page position wraps onto the ad list by modulo, so the ads repeat in order. Each page is a
 * new ImageView sized to the pager, with its image loaded through Universal Image Loader using one
 * shared set of display options. A tap hands the ad's link to the listener that the host registers
 * with setPageOnItemClickListener.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.AdEntify;
import cn.dalsalia.com.toefl.utils.CommonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class SmallClassAdAdapter extends PagerAdapter {
	
	/**
	 * Pages are built with the application instance rather than the context passed to the
	 * constructor.
	 */
	private Context context = ToeflEduApplication.getInstance();
	private List<AdEntify> adEntifies;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ViewPager mAdPager;
	private PageOnItemClickListener pageOnItemClickListener;
	
	public SmallClassAdAdapter(Context context, List<AdEntify> adEntifies, ViewPager adPager) {
		this.adEntifies = adEntifies;
		this.mAdPager = adPager;
		imageLoader = ImageLoader.getInstance();
		// Shows a placeholder drawable while loading and caches in memory and on disk. Images are
		// decoded as RGB_565, stretched to the exact view size and faded in over 300 ms.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.smallclass_ad).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new FadeInBitmapDisplayer(300)).build();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(mAdPager.getWidth(),mAdPager.getHeight());
		image.setLayoutParams(p);
		int adsize = adEntifies.size();
		// With an empty list the page is a blank ImageView with no image and no click handler,
		// which also avoids a modulo by zero.
		if (adEntifies.size() != 0) {
			// Maps the unbounded page position onto the list, e.g. with 3 ads position 7 shows ad
			// 1.
			final int resid = position % adsize;
			String imageUrl = CommonUtils.getImageUrl(adEntifies.get(resid).getAdpath());
			imageLoader.displayImage(imageUrl, image, options);
			
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					//获取广告链接
					String adurl = adEntifies.get(resid).getAdurl();

					// A link wrapped in '#' is reported as its inner text with the flag true, e.g.
					// "#abc#" splits into "" and "abc" and passes "abc". Any other link is passed
					// whole with the flag false. The listener is called without a null check, so
					// it must be set before a tap.
					if(adurl.startsWith("#") && adurl.endsWith("#")){
						//取两个#之间的内容
						String url = adurl.split("#")[1];
						pageOnItemClickListener.onItemClick(url,true);
					}else{
						pageOnItemClickListener.onItemClick(adurl,false);
					}
				}
			});
		}
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}
	
	@Override
	public int getCount() {
		// A very large count lets the user swipe for as long as they like, while the modulo above
		// keeps only the real ads in view.
		return Integer.MAX_VALUE;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	/** 对外界公开的接口 **/
	public interface PageOnItemClickListener {
		/**
		 * isAdTpo is true when the link was wrapped in '#' and adurl then holds only the text
		 * between them.
		 */
		void onItemClick(String adurl, boolean isAdTpo);
	}
	
	/** 对外界公开的一个接口，设置ImageView的点击事件监听器 **/
	public void setPageOnItemClickListener(PageOnItemClickListener pageOnItemClickListener) {
		this.pageOnItemClickListener = pageOnItemClickListener;
	}
}
