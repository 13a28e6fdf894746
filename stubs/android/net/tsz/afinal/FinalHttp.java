/*
 * A small stand-in for afinal (net.tsz.afinal), written for this project.
 * Members: FinalHttp() and download(String url, String target, boolean isResume,
 * AjaxCallBack<File>), a real download over HttpURLConnection (which honours the http.proxyHost
 * and http.proxyPort system properties) on a background thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files. The callback hears onStart, onLoading, then onSuccess or onFailure, all on the
 * main thread.
 */
public class FinalHttp {
	private static final int BUFFER_SIZE = 8192;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public FinalHttp() {
	}

	/**
	 * Saves the body of url to the file target. With isResume and an existing target, only the
	 * missing bytes are asked for (a Range request) and appended when the server answers 206;
	 * otherwise the file is written from the start. onLoading is reported when the whole length is
	 * known, each time the whole percentage grows and at the end.
	 */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread("FinalHttp download") {
			@Override
			public void run() {
				doDownload(url, target, isResume, callBack);
			}
		}.start();
	}

	private void doDownload(String url, String target, boolean isResume,
			final AjaxCallBack<File> callBack) {
		final File file = new File(target);
		HttpURLConnection connection = null;
		try {
			long existing = (isResume && file.isFile()) ? file.length() : 0;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (existing > 0) {
				connection.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				String message = connection.getResponseMessage();
				postFailure(callBack, new IOException("HTTP " + code + " " + message), code,
						message);
				return;
			}
			boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			long start = append ? existing : 0;
			long length = connection.getContentLengthLong();
			final long count = length < 0 ? -1 : start + length;
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			long current = start;
			int lastPercent = -1;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					current += read;
					if (count > 0) {
						int percent = (int) (current * 100 / count);
						if (percent != lastPercent) {
							lastPercent = percent;
							postLoading(callBack, count, current);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(file);
				}
			});
		} catch (IOException e) {
			postFailure(callBack, e, 0, e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void postLoading(final AjaxCallBack<File> callBack, final long count,
			final long current) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private void postFailure(final AjaxCallBack<File> callBack, final Throwable t,
			final int errorNo, final String strMsg) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
