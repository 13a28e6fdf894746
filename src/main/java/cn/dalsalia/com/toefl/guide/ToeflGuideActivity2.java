/*
 * Second guide screen, shown without a title bar in full screen, with a decoded background bitmap
 * and an arrow button that slides right and back without end. Tapping the button calls right,
 * which opens the third guide screen with a slide-left transition and finishes this one so Back
 * skips it. The background bitmap is recycled when the activity is destroyed.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.Constants;

public class ToeflGuideActivity2 extends Activity {

	private ImageButton mImageButton;

	private RelativeLayout mLayout;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws because
		// content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.toefl_guide_layout_1);

		mLayout = (RelativeLayout) findViewById(R.id.guideBg2);

		// setBackground needs API 16, so earlier versions fall back to setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
					CommonUtils.readBitMap(this, R.drawable.toefl_guide_layout_2)));
		}else {
			mLayout.setBackground(new BitmapDrawable(getResources(), CommonUtils
					.readBitMap(this, R.drawable.toefl_guide_layout_2)));
		}

		mImageButton = (ImageButton) findViewById(R.id.guide_right);
		startAnimation();
	}

	private void startAnimation() {
		// The distance is a tenth of the stored screen width, e.g. 72 px when the width is 720.
		int slideDistance = Constants.SCREEN_WIDTH / 10;

		// 新建一个移位动画
		TranslateAnimation slideAnimation = new TranslateAnimation(0, slideDistance, 0, 0);

		// 设置动画执行的时间
		slideAnimation.setDuration(2000);
		// Infinite repeats with REVERSE mode give a steady back-and-forth motion over 2 seconds
		// each way.
		slideAnimation.setRepeatCount(-1);
		slideAnimation.setRepeatMode(Animation.REVERSE);

		// 给组件播放动画
		mImageButton.setAnimation(slideAnimation);

		slideAnimation.start();
	}

	/**
	 * 下一步
	 */
	public void right(View v) {
		Intent intent = new Intent(this, ToeflGuideActivity3.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();

	}

	private void recyclePic() {
		if (mLayout.getBackground() != null) {
			// The background is the BitmapDrawable set in onCreate, so the cast cannot fail here.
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
		super.onDestroy();

		recyclePic();
	}
}
