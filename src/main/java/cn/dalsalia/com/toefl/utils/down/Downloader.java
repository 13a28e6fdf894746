package cn.dalsalia.com.toefl.utils.down;

import android.os.Handler;
import android.os.Looper;

import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.DownloadInfo;
import cn.dalsalia.com.toefl.domain.LoadInfo;
import cn.dalsalia.com.toefl.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: Downloader
 * Function: 多线程断点下载器. Each thread fetches its byte range with a Range header into the
 * local file, and keeps its progress in table toefl_down so a paused download goes on from
 * there. Progress reaches the job on the main thread, and the chunks add up to the file size.
 */
public class Downloader {

	private static final String THIS_FILE = "Downloader";

	private static final int INIT = 1;// 初始化
	private static final int DOWNLOADING = 2;// 正在下载
	private static final int PAUSE = 3;// 暂停

	private static final int TIMEOUT = 20000;

	/** A thread reports progress after this many bytes, and at its end. */
	private static final int PROGRESS_STEP = 64 * 1024;

	private String urlstr;// 下载的地址
	private String localfile;// 保存路径
	private int threadcount;// 线程数
	private DownloadJob mJob;
	private ToeflDBAdapter dbAdapter;
	private LogHelper logHelper;
	private Handler mHandler;
	private List<DownloadInfo> infos;// 存放下载信息类的集合
	private volatile int state = INIT;
	private boolean errorReported;

	public Downloader(String urlstr, String localfile, int threadcount, DownloadJob job) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mJob = job;
		dbAdapter = ToeflDBAdapter.getInstance(ToeflEduApplication.getInstance());
		logHelper = LogHelper.getInstance();
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 得到下载信息 (blocking). A first download asks the server for the size, creates the file at
	 * that size and stores one row per thread; a resumed one reads the stored rows. The file size
	 * is -1 when the server cannot be reached or answers with an error.
	 */
	public LoadInfo getDownloaderInfors() {
		File file = new File(localfile);
		if (!dbAdapter.isHasInfors(urlstr)) {
			if (file.exists()) {
				infos = dbAdapter.getInfos(urlstr);
				int size = 0;
				int compeleteSize = 0;
				for (DownloadInfo info : infos) {
					compeleteSize += info.getCompeleteSize();
					size += info.getEndPos() - info.getStartPos() + 1;
				}
				return new LoadInfo(size, compeleteSize, urlstr);
			}
			// The rows outlived their file: start again.
			dbAdapter.delete(urlstr);
		}
		int fileSize = init(file);
		if (fileSize <= 0) {
			return new LoadInfo(-1, 0, urlstr);
		}
		int count = Math.min(threadcount, fileSize);
		int range = fileSize / count;
		infos = new ArrayList<DownloadInfo>();
		for (int i = 0; i < count - 1; i++) {
			infos.add(new DownloadInfo(i, i * range, (i + 1) * range - 1, 0, urlstr));
		}
		// The last thread also takes the remainder.
		infos.add(new DownloadInfo(count - 1, (count - 1) * range, fileSize - 1, 0, urlstr));
		dbAdapter.saveInfos(infos);
		return new LoadInfo(fileSize, 0, urlstr);
	}

	/**
	 * 初始化: reads the content length and creates the local file at that size; -1 on failure.
	 */
	private int init(File file) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlstr).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("GET");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				logHelper.loge(THIS_FILE, "下载地址返回" + connection.getResponseCode() + " " + urlstr);
				return -1;
			}
			int fileSize = connection.getContentLength();
			if (fileSize <= 0) {
				return -1;
			}
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
			try {
				accessFile.setLength(fileSize);
			} finally {
				accessFile.close();
			}
			return fileSize;
		} catch (IOException e) {
			logHelper.loge(THIS_FILE, "获取文件大小失败" + urlstr, e);
			return -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 开始下载: one thread per stored row; nothing happens while already downloading.
	 */
	public void download() {
		if (infos == null || state == DOWNLOADING) {
			return;
		}
		state = DOWNLOADING;
		for (DownloadInfo info : infos) {
			new DownloadThread(info.getThreadId(), info.getStartPos(), info.getEndPos(),
					info.getCompeleteSize()).start();
		}
	}

	/**
	 * 暂停: the threads stop after their current chunk; their progress stays in the database.
	 */
	public void pause() {
		state = PAUSE;
	}

	/**
	 * 删除数据库中urlstr对应的下载器信息
	 */
	public void delete(String urlstr) {
		dbAdapter.delete(urlstr);
	}

	/** Hands a chunk to the job on the main thread, which updates views and may end the job. */
	private void postProgress(final int length) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mJob.setDownloadedSize(length);
			}
		});
	}

	/** Reports a failed transfer once through the job's listener, unless the user paused. */
	private synchronized void postError() {
		if (errorReported || state == PAUSE) {
			return;
		}
		errorReported = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadJobListener listener = mJob.getmListener();
				if (listener != null) {
					listener.downloadError(mJob);
				}
			}
		});
	}

	private class DownloadThread extends Thread {
		private int threadId;
		private int startPos;
		private int endPos;
		private int compeleteSize;

		public DownloadThread(int threadId, int startPos, int endPos, int compeleteSize) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
		}

		@Override
		public void run() {
			int from = startPos + compeleteSize;
			if (from > endPos) {
				return;// 本线程已下载完成
			}
			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;
			int pending = 0;
			try {
				connection = (HttpURLConnection) new URL(urlstr).openConnection();
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Range", "bytes=" + from + "-" + endPos);
				int code = connection.getResponseCode();
				// A server that ignores Range is usable only from the first byte.
				if (code != HttpURLConnection.HTTP_PARTIAL
						&& !(code == HttpURLConnection.HTTP_OK && from == 0)) {
					throw new IOException("response " + code);
				}
				randomAccessFile = new RandomAccessFile(localfile, "rw");
				randomAccessFile.seek(from);
				is = connection.getInputStream();
				byte[] buffer = new byte[8192];
				int remaining = endPos - from + 1;
				int length;
				while (remaining > 0
						&& (length = is.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
					randomAccessFile.write(buffer, 0, length);
					remaining -= length;
					compeleteSize += length;
					pending += length;
					if (state == PAUSE) {
						// Kept for the next start, which reads the stored progress.
						dbAdapter.updataInfos(threadId, compeleteSize, urlstr);
						return;
					}
					if (pending >= PROGRESS_STEP || remaining == 0) {
						dbAdapter.updataInfos(threadId, compeleteSize, urlstr);
						postProgress(pending);
						pending = 0;
					}
				}
				if (remaining > 0) {
					throw new IOException("stream ended " + remaining + " bytes early");
				}
			} catch (IOException e) {
				logHelper.loge(THIS_FILE, "下载出错" + urlstr, e);
				if (pending > 0) {
					dbAdapter.updataInfos(threadId, compeleteSize, urlstr);
				}
				postError();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}
}
