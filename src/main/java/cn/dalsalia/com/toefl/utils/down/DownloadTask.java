/*
 * Runs one download job in the background and then starts the transfer. The constructor takes the
 * URL and save path from the job's entry: a TPO entity when the type is 1, otherwise a class
 * video. doInBackground sets the entity's status, notifies the manager's observers and builds a
 * Downloader to fetch file info. onPostExecute checks that info and the free space, then reserves
 * space and starts the download. Errors go to the listener and a toast. pause and
 * deleteRecorderInfo act on the downloader made in doInBackground.
 */
package cn.dalsalia.com.toefl.utils.down;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.ClassVideo;
import cn.dalsalia.com.toefl.domain.LoadInfo;
import cn.dalsalia.com.toefl.domain.TpoEntity;
import cn.dalsalia.com.toefl.utils.LogHelper;

/**
 * ClassName: DownloadTask
 * Function:下载Task
 */
public class DownloadTask extends AsyncTask<String, Integer, LoadInfo> {

	private static final String THIS_FILE = "DownloadTask";
	private String urlstr, localfile;//下载的地址
	private Downloader downloader = null;  //下载器
	private ToeflEduApplication mApplication;
	private LogHelper logHelper ;
	private DownloadJob mJob;
	/** 下载器监听器 */
	private DownloadJobListener mListener;
	private int donwType;
	private TpoEntity tpoEntity;
	private ClassVideo videoEntity;
	
	public DownloadTask(DownloadJob job,
						DownloadJobListener listener) {
		mApplication = ToeflEduApplication.getInstance();
		logHelper = LogHelper.getInstance();
		mJob = job;
		mListener = listener;
		DownEntry mDownEntry = job.getmDownEntry();
		donwType = mDownEntry.getType();
		// Type 1 is the TPO case; any other type value is handled as a video, whose download URL
		// comes from getVideoname.
		if(donwType==1){
			tpoEntity = mDownEntry.getTpoEntity();
			urlstr = tpoEntity.getPackage_path();// 下载路径
			localfile = tpoEntity.getLocalFile();// 保存路径
			logHelper.loge(THIS_FILE, "开始下载----"+tpoEntity.getSubject());
		}else{
			videoEntity = mDownEntry.getVideoEntity();
			urlstr = videoEntity.getVideoname();// 下载路径
			localfile = videoEntity.getLocalSavePath();// 保存路径
			logHelper.loge(THIS_FILE, "开始下载----"+videoEntity.getVideoname());
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	/*
	 * doInBackground：后台处理 先请求一次下载
	 */
	@Override
	public LoadInfo doInBackground(String... params) {
		if(donwType==1){
			tpoEntity.setStatus(6);
		}else{
			videoEntity.setStatus(7);
		}
		// Observers are notified after the status change so they see the new value.
		mJob.getmDownloadManager().notifyObservers();
		downloader = new Downloader(urlstr,localfile, 1, mJob);
		// The returned info is handed to onPostExecute on the UI thread.
		return downloader.getDownloaderInfors();
	}

	/*
	 * onPostExecute: 开始下载数据结束后执行操作
	 */
	@Override
	public void onPostExecute(LoadInfo loadInfo) {

		if (loadInfo != null) {
			// A size of -1 marks failed info. Completed bytes above the size are also treated as
			// error type 1.
			if (loadInfo.getFileSize() == -1) {// 文件下载失败

				logHelper.logv(THIS_FILE, "下载文件获取问题");
				downError(1);
			} else if (loadInfo.getComplete() > loadInfo.getFileSize()) {// 文件可能已经出现问题了
				downError(1);
			} else {// 下载正常
				if(donwType==1){
					tpoEntity.setStatus(3);
				}else{
					videoEntity.setStatus(6);
				}
				mJob.getmDownloadManager().notifyObservers();
				int fileAllSize  =loadInfo.getFileSize();
				// The file size plus a 5 MB margin must fit in the recorded free space; for
				// example, a 20 MB file needs more than 25 MB.
				if (fileAllSize + 5 * 1024 * 1024 > mApplication.getSdSpaceSize()) {
					logHelper.loge(THIS_FILE, "磁盘空间不足");
					downError(2);
					return;
				}else{
					// The same amount is subtracted from the recorded free space, so later checks
					// count this reservation.
					mApplication.setSdSpaceSize(mApplication.getSdSpaceSize() - (5 * 1024 * 1024 + fileAllSize));// 请求磁盘空间为5MB
					mJob.setTotalSize(fileAllSize);
					// Non-zero completed bytes carry over as the job's downloaded size, so
					// progress starts from them.
					if (loadInfo.getComplete() != 0)
						mJob.setDownloadedSize(loadInfo.getComplete());
					downloader.download();
				}
			}

		}
		super.onPostExecute(loadInfo);
	}

	/**
	 * The listener is told first. Type 1 shows down_error and any other type shows down_error2,
	 * with duration 1, which is Toast.LENGTH_LONG.
	 */
	private void downError(int type){
		mListener.downloadError(mJob);
		int typeStrId;
		if(type==1){
			typeStrId = R.string.down_error;
		}else{
			typeStrId = R.string.down_error2;
		}
		Toast.makeText(ToeflEduApplication.getInstance(), typeStrId, 1).show();
	}
	/**
	 * deleteRecorderInfo   删除下载的东西
	 */
	public void deleteRecorderInfo() {
		logHelper.loge(THIS_FILE, urlstr+"删除");
		// Needs doInBackground to have run, because downloader is only assigned there.
		downloader.delete(urlstr);
	}

	/**
	 * pause:暂停下载
	 */
	public void pause() {
		// The null check covers a pause that comes before doInBackground creates the downloader.
		if (downloader != null)
			downloader.pause();
	}

}
