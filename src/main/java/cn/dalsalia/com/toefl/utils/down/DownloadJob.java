/*
 * Tracks one download's progress and drives its UI. start creates a DownloadTask with the current
 * listener, and each setDownloadedSize call adds an increment to the progress and updates the
 * bound progress bar and rate label. When the running total reaches the total size, the job clears
 * its running flag, notifies the manager's observers, calls the task's deleteRecorderInfo and
 * tells the listener the download ended. pause, cancel and the end steps use the task made by
 * start, so start must run first.
 */
package cn.dalsalia.com.toefl.utils.down;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.widget.RoundProgressBar;

public class DownloadJob {
	private static final String THIS_FILE = "DownloadJob";

	private DownloadTask mDownloadTask;

	private DownloadJobListener mListener;

	private int mProgress;
	
	private int mDownloadedSize;

	private int mTotalSize;
	
	private int mStartId;
	
	private boolean isDowning;
	
	private String mFormat;
	
	private String mDestination;
	
	private DownEntry mDownEntry;
	
	private DownloadManager mDownloadManager;
	
	private LogHelper logHelper;
	
	private RoundProgressBar progressBar;
	
	private ProgressBar unzipBar;
	
	private boolean isUnzip;
	
	private TextView mDownRate;
	
	private int  courseId;
	
	private final static int UPDATE_RATE = 1;
	
	/**
	 * Bound to the Looper of the thread that builds the job, so the rate label is set on that
	 * thread even when progress is reported from another one. The rate is progress over total
	 * times 100, truncated: 512 of 2048 bytes gives 25%.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == UPDATE_RATE) {
				int rate = (int)(mProgress / (float)mTotalSize * 100);
				if (mDownRate != null) {
					mDownRate.setText(rate + "%");
				}
			}
			return false;
		}
	});

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public RoundProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(RoundProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public DownEntry getmDownEntry() {
		return mDownEntry;
	}

	public void setmDownEntry(DownEntry mDownEntry) {
		this.mDownEntry = mDownEntry;
	}
	
	public String getDestination() {
		return mDestination;
	}

	public void setDestination(String mDestination) {
		this.mDestination = mDestination;
	}
	
	public DownloadManager getmDownloadManager() {
		return mDownloadManager;
	}

	public DownloadJob(DownEntry playlistEntry, DownloadManager downloadManager) {
		this.mDownEntry = playlistEntry;
		this.mDownloadManager = downloadManager;
		logHelper = LogHelper.getInstance();
	}
	

	public TextView getmDownRate() {
		return mDownRate;
	}

	public void setmDownRate(TextView mDownRate) {
		this.mDownRate = mDownRate;
	}

	/**
	 * Progress restarts at zero and a new task is made on each call, so the listener must be set
	 * before start for the task to receive it.
	 */
	public void start() {
		logHelper.loge(THIS_FILE, "start()");
		isDowning = true;
		mProgress = 0;
		mDownloadTask = new DownloadTask(this, mListener);
		mDownloadTask.execute();
	}

	/**
	 * The running flag is cleared before observers are notified, so they already see the job as
	 * paused.
	 */
	public void pause() {
		logHelper.loge(THIS_FILE, "pause()");
		isDowning = false;
		mDownloadTask.pause();
		mDownloadManager.notifyObservers();
	}

	public void resume() {
	}

	public void cancel() {
		mDownloadTask.cancel(true);
	}

	public void setListener(DownloadJobListener listener) {
		this.mListener = listener;
	}
	
	public DownloadJobListener getmListener() {
		return mListener;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		this.mProgress = progress;
	}

	public void setTotalSize(int totalSize) {
		this.mTotalSize = totalSize;
	}

	public int getTotalSize() {
		return mTotalSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		// The argument is a byte increment added to the running total, not an absolute size.
		this.mProgress += downloadedSize;
		if (progressBar != null) {
			if (isDowning) {
				if (mDownRate != null) {
					mHandler.sendEmptyMessage(UPDATE_RATE);
				}
			}
			// The max is set again on each update, so the bar follows a total size set after the
			// bar was bound.
			progressBar.setMax(mTotalSize);
			progressBar.setProgress(mProgress);
		}
		// Completion needs exact equality: with a total of 1000 and increments of 400, 400 and
		// 200, the end steps run on the third call.
		if (mTotalSize == mProgress) {
			logHelper.loge(THIS_FILE, "下载完成");
			isDowning = false;
			mDownloadManager.notifyObservers();
			mDownloadTask.deleteRecorderInfo();
			notifyDownloadEnded();
		}
	}

	public int getDownloadedSize() {
		return mDownloadedSize;
	}

	public void notifyDownloadStarted() {
		if (mListener != null)
			mListener.downloadStarted();
	}

	public void notifyDownloadEnded() {
		// A cancelled task ends without telling the listener.
		if (!mDownloadTask.isCancelled()) {
			if (mListener != null)
				mListener.downloadEnded(this);
		}
	}

	public void setStartId(int mStartId) {
		this.mStartId = mStartId;
	}

	public int getStartId() {
		return mStartId;
	}

	public void setFormat(String format) {
		this.mFormat = format;
	}

	public String getFormat() {
		return mFormat;
	}

	public boolean isDowning() {
		return isDowning;
	}

	public void setDowning(boolean isDowning) {
		this.isDowning = isDowning;
	}

	public ProgressBar getUnzipBar() {
		return unzipBar;
	}

	public void setUnzipBar(ProgressBar unzipBar) {
		this.unzipBar = unzipBar;
	}	
	
	public boolean isUnzip() {
		return isUnzip;
	}

	public void setUnzip(boolean isUnzip) {
		this.isUnzip = isUnzip;
	}

}
