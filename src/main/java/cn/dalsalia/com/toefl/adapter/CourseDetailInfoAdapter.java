/*
 * Supplies the tabs of a course detail pager, building a fresh fragment for each position and
 * passing it fields from one course entity through an arguments bundle. The page count is whatever
 * size the caller passes, which must not exceed four because only positions 0 to 3 have a
 * fragment.
 */
package cn.dalsalia.com.toefl.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.dalsalia.com.toefl.domain.NewCourseDetailInfoEntity;
import cn.dalsalia.com.toefl.smallclass.CourseAssessFragment;
import cn.dalsalia.com.toefl.smallclass.CourseDirectoryFragment;
import cn.dalsalia.com.toefl.smallclass.CourseIntroduceFragment;
import cn.dalsalia.com.toefl.smallclass.CourseTeacherFragment;

public class CourseDetailInfoAdapter extends FragmentPagerAdapter {
	
	private int size;
	private NewCourseDetailInfoEntity infoEntity;

	public CourseDetailInfoAdapter(FragmentManager fm,int size,NewCourseDetailInfoEntity infoEntity) {
		super(fm);
		this.size=size;
		this.infoEntity=infoEntity;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment ft = null;
    	Bundle bundle = new Bundle();
    	// Position 0 gets the description, and positions 1 and 3 get only the product id. Position
    	// 2 gets the id plus the owned flag, fkid and title. Any position outside 0 to 3 leaves ft
    	// null, and setArguments then fails.
    	switch (position) {
    	case 0:
    		ft=new CourseIntroduceFragment();
    		bundle.putString("description", infoEntity.getDescription());
    		break;
       	case 1:
    		ft=new CourseTeacherFragment();
    		bundle.putLong("course_id", infoEntity.getProductid());
    		break;
       	case 2:
       		ft=new CourseDirectoryFragment();
       		bundle.putLong("course_id", infoEntity.getProductid());
       		bundle.putBoolean("owned", infoEntity.isOwned());
       		bundle.putString("fkid", infoEntity.getFkid());
       		bundle.putString("tpoNmae", infoEntity.getTitle());
       		break;
       	case 3:
       		ft=new CourseAssessFragment();
       		bundle.putLong("course_id", infoEntity.getProductid());
       		break;
		}
    	ft.setArguments(bundle);
		return ft;
	}

	@Override
	public int getCount() {
		return size;
	}
	
	
}
