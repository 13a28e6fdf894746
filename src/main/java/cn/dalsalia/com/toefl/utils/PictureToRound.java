/*
 * Crops a bitmap to a circle by painting an anti-aliased disc on a transparent square, then
 * drawing the centred square of the source over it with SRC_IN, so only pixels inside the disc
 * keep the picture.
 */
package cn.dalsalia.com.toefl.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 将图片裁剪成圆形
 */
public class PictureToRound {

	/**
	 * Returns a square bitmap holding the largest centred circle of the picture; the corners are
	 * transparent.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// Centres the crop: a 300x200 picture gives size 200, left 50 and top 0, so source columns
		// 50 to 249 are kept.
		int left = (width - size) / 2;
		int top = (height - size) / 2;

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
