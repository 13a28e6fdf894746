/*
 * Loads an image from a URL on a background thread and shows it rounded in the given ImageView.
 * execute takes the URL, and doInBackground returns the decoded bitmap or null. onPostExecute sets
 * the image only when the bitmap is not null.
 */
package cn.dalsalia.com.toefl.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载头像: fetches the avatar URL in the background and shows it rounded in the ImageView.
 */
public class DownLoadPhotoTask extends AsyncTask<String, Void, Bitmap> {

	private static final String THIS_FILE = "DownLoadPhotoTask";

	private ImageView mImageView;

	public DownLoadPhotoTask(ImageView imageView) {
		this.mImageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			// Twenty-second connect and read limits make a stalled server end the task with null
			// instead of waiting.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				// decodeStream returns null for bytes that are not an image, which onPostExecute
				// handles like a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LogHelper.getInstance().loge(THIS_FILE, "头像下载失败" + params[0], e);
			return null;
		} finally {
			// Runs on every exit, including the early return for a non-200 response.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// On failure the view keeps its default picture.
		if (bitmap != null) {
			mImageView.setImageBitmap(PictureToRound.toRoundBitmap(bitmap));
		}
	}
}
