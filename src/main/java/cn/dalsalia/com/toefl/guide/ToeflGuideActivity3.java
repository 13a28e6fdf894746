/*
 * Last guide screen: a full-screen, untitled layout with a decoded background bitmap and no
 * animation. Its start handler opens HomeManager, clears the first-login flag and finishes, so
 * Back does not return to the guide. The background bitmap is recycled on destroy.
 */
package cn.dalsalia.com.toefl.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;

public class ToeflGuideActivity3 extends Activity {

	
	private RelativeLayout mLayout;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.toefl_guide_layout_2);
		
		mLayout = (RelativeLayout) findViewById(R.id.guideBg3);
		
		// setBackground needs API 16 and later; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
					CommonUtils.readBitMap(this, R.drawable.toefl_guide_layout_3)));
		}else {
			mLayout.setBackground(new BitmapDrawable(getResources(), CommonUtils
					.readBitMap(this, R.drawable.toefl_guide_layout_3)));
		}

	}
	
	/**
	 * 开始使用
	 */
	public void start(View v){
		// HomeManager is started before this screen finishes, so the task always keeps an activity
		// while the guide closes.
		Intent frameIntent = new Intent(this, HomeManager.class);
		startActivity(frameIntent);
		
		// 记录第一次登录标志
		PrefHelper.setFirstLogin(this, false);
		finish();
		
	}
	
	
	private void recyclePic() {
		if (mLayout.getBackground() != null) {
			// onCreate sets a BitmapDrawable background, so this cast matches what is stored.
			BitmapDrawable bd = (BitmapDrawable) mLayout.getBackground();
			Bitmap oldBitmap = bd.getBitmap();
			if (oldBitmap != null) {
				oldBitmap.recycle();
			}
		}
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// The bitmap is recycled after super.onDestroy, once the activity is being torn down and
		// the layout will no longer draw it.
		super.onDestroy();

		recyclePic();
	}
}
