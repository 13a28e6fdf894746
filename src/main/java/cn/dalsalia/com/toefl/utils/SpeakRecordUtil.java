package cn.dalsalia.com.toefl.utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 口语录音: records the microphone as AMR to RECORD/<tpoName>/<fileName>.amr.
 */
public class SpeakRecordUtil {

	private static final String THIS_FILE = "SpeakRecordUtil";

	private MediaRecorder mRecorder;

	private String mRootPath;

	private String mFilePath;

	public SpeakRecordUtil(Context context, String fileName, String tpoName) {
		mRootPath = CommonUtils.getRecordPath(context) + tpoName + "/";
		mFilePath = mRootPath + fileName + ".amr";
	}

	/**
	 * 开始录音; a recording of the same question is replaced.
	 */
	public void startRecorder() {
		File root = new File(mRootPath);
		if (!root.exists()) {
			root.mkdirs();
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mFilePath);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			LogHelper.getInstance().loge(THIS_FILE, "录音失败" + mFilePath, e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecorder() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stop() throws when nothing was recorded; the file is then unusable.
				LogHelper.getInstance().loge(THIS_FILE, "停止录音失败" + mFilePath, e);
			}
			mRecorder.release();
			mRecorder = null;
		}
	}
}
