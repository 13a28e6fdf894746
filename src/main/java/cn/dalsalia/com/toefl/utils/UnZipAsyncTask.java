/*
 * Unpacks a downloaded TPO zip on a background thread. On success it hands the unpacked folder to
 * PlistParseUtil2 for parsing; on failure it reports the job through the listener's downloadUnzip.
 * onPreExecute builds the UnzipCallBack that ZipTool calls with a total and a position. The
 * callback stores the total in count and republishes the position so onProgressUpdate can log it
 * on the UI thread.
 */
package cn.dalsalia.com.toefl.utils;

import android.content.Context;
import android.os.AsyncTask;

import cn.dalsalia.com.toefl.utils.down.DownloadJob;
import cn.dalsalia.com.toefl.utils.down.DownloadJobListener;

import java.net.URL;
import java.text.NumberFormat;

public class UnZipAsyncTask extends AsyncTask<URL, Integer, String> {
	private Context context;
	private String zipFilePath;
	private String targetFileDir;
	private int count = 0;
	private static final String THIS_FILE = "UnZipAsyncTask";
	private UnzipCallBack callBack;
	private DownloadJob job;
	private String tpoName;
	private LogHelper logHelper;
	private DownloadJobListener jobListener;

	public UnZipAsyncTask(DownloadJob job, String zipFilePath, String targetFileDir, Context context, String tpoName) {
		super();
		this.job = job;
		this.zipFilePath = zipFilePath;
		this.targetFileDir = targetFileDir;
		this.context = context;
		this.tpoName = tpoName;
		// The listener is taken from the job once, at construction, and used for the failure
		// report.
		jobListener = job.getmListener();
		logHelper = LogHelper.getInstance();
	}

	// 执行前的Prepare方法
	@Override
	protected void onPreExecute() {
		// This must be set in onPreExecute, before doInBackground passes it to ZipTool;
		// publishProgress is called from the worker thread.
		callBack = new UnzipCallBack() {
			@Override
			public void run(int max, int progress) {
				count = max;
				publishProgress(progress);
			}
		};
	}

	// 后台异步调用的
	@Override
	protected String doInBackground(URL... params) {
		// unzip blocks until done. A null result tells onPostExecute that the unzip failed.
		return ZipTool.unzip(zipFilePath, targetFileDir, callBack) ? "Finished AsyncTask" : null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		NumberFormat numberFormat = NumberFormat.getInstance();
		// 设置精确到小数点后2位
		numberFormat.setMaximumFractionDigits(2);
		String result = numberFormat.format((float) values[0] / (float) count
				/ (float) count * 100);
		logHelper.loge(THIS_FILE, "解压百分比"+result);
	}

	// 最后运行的方法
	@Override
	protected void onPostExecute(String result) {
		// A package that did not unpack whole is not parsed, so it is not marked downloaded.
		if (result == null) {
			jobListener.downloadUnzip(job);
			return;
		}
		logHelper.logv(THIS_FILE, "开始解密并且保存到数据库");
		// Parsing starts from the TPO root path plus "/" plus tpoName, and receives the same job
		// and listener.
		PlistParseUtil2 parseUtil = new PlistParseUtil2(tpoName,CommonUtils.getTPOPath(context) 
				+ "/" + tpoName,job,jobListener);
		parseUtil.execute();
	}
}
