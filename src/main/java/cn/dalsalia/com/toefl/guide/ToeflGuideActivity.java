/*
 * First of three guide screens, shown full-size from a decoded background bitmap, with an arrow
 * button that bobs downward forever. Tapping the button calls down, which opens the second guide
 * screen with a slide-up transition and finishes this one so Back does not return to it. When the
 * activity is destroyed, it frees the background bitmap.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.Constants;

public class ToeflGuideActivity extends Activity {

	private ImageButton mImageButton;

	private RelativeLayout mLayout;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toefl_guide);
		mImageButton = (ImageButton) findViewById(R.id.guide_down);
		mLayout = (RelativeLayout) findViewById(R.id.guideBg1);

		// View.setBackground exists only from API 16, so older devices use setBackgroundDrawable;
		// the NewApi lint is suppressed because of this check.
		if (Build.VERSION.SDK_INT < 16) {
			mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
					CommonUtils.readBitMap(this, R.drawable.toefl_guide_layout_1)));
		} else {
			mLayout.setBackground(new BitmapDrawable(getResources(), CommonUtils
					.readBitMap(this, R.drawable.toefl_guide_layout_1)));
		}
		startAnimation();
	}

	private void startAnimation() {
		// One tenth of the stored screen width, e.g. 108 px on a 1080-px screen; the button does
		// not move if Constants.SCREEN_WIDTH is still 0.
		int slideDistance = Constants.SCREEN_WIDTH / 10;

		// 新建一个移位动画
		TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, 0, slideDistance);

		// 设置动画执行的时间
		slideAnimation.setDuration(2000);
		// -1 is Animation.INFINITE, and REVERSE makes each repeat run back, so the button moves
		// down and up by slideDistance every 2 seconds.
		slideAnimation.setRepeatCount(-1);
		slideAnimation.setRepeatMode(Animation.REVERSE);

		// 给组件播放动画
		mImageButton.setAnimation(slideAnimation);

		slideAnimation.start();
	}

	/**
	 * 下一步
	 */
	public void down(View v) {
		Intent intent = new Intent(this, ToeflGuideActivity2.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
		finish();

	}

	private void recyclePic() {
		if (mLayout.getBackground() != null) {
			// The cast holds because onCreate always sets a BitmapDrawable background.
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
