/*
 * Splash screen that shows a full-screen image, posts device details to the server, then decides
 * where to go. Whether that post succeeds or fails, versionIsUpdate runs. A first launch, or an
 * offline device, waits on a background thread and opens the guide (first launch) or home.
 * Otherwise the update endpoint is queried: a matching version or an error code waits out the rest
 * of 1500 ms before going home, while a different version shows an update dialog that can download
 * and install the new APK. A missing SD card shows a toast and closes the activity.
 */
package cn.dalsalia.com.toefl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.toefl.domain.UpdateInfo;
import cn.dalsalia.com.toefl.guide.ToeflGuideActivity;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.Header;

/**
 * Activity欢迎界面
 * 
 */
@SuppressLint("DefaultLocale")
public class ToeflWelcomeActivity extends Activity implements Runnable {
	private static final String THIS_FILE = "ToeflWelcomeActivity";

	/**
	 * Set before a dialog button acts so the cancel listener, which dialog.cancel() also triggers,
	 * does not navigate a second time; cleared when the dialog is shown again.
	 */
	private boolean mark;
	// 休眠的时间
	private int sleepTime = 1500;
	// 顶层布局
	private LinearLayout mLinearLayout;
	private UpdateInfo updateInfo;
	private String synopsis;
	// 下载地址
	private String downURL;
	private LogHelper logHelper;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/*全屏 风格*/
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.toefl_welcome);
		logHelper = LogHelper.getInstance();
		mLinearLayout = (LinearLayout) findViewById(R.id.welcome_bg);
		mLinearLayout
				.setBackgroundDrawable(new BitmapDrawable(CommonUtils
						.readBitMap(ToeflWelcomeActivity.this,
								R.drawable.toefl_welcome_interface)));
		// Every later step starts from this request's callbacks, so nothing navigates until the
		// device post finishes.
		sendDeviceTokenToService();
	}

	/*判断版本是否需要更新*/
	private void versionIsUpdate(){
		this.isFirstLogin = PrefHelper.getFirstLogin(ToeflWelcomeActivity.this);
		logHelper.logv(THIS_FILE,"isFirstLogin value is" + isFirstLogin);
		// A first launch skips the update check.
		if(isFirstLogin){
			new Thread(this).start();
		}else {
			if(CommonUtils.isNetworkConnection(ToeflWelcomeActivity.this)){
				getUpgradeDataFromNetWork();
			} else {
				new Thread(this).start();
			}
		}
	}

	// 存储卡不可用时提示并退出
	Handler mHandler = new Handler() {
		// run executes on a worker thread, so the toast and finish are posted here to the main
		// thread; any message, whatever its what value, triggers them.
		@Override
		public void dispatchMessage(android.os.Message msg) {
			Toast.makeText(ToeflWelcomeActivity.this,
					R.string.examine_storage, Toast.LENGTH_LONG).show();
			finish();
		}
	};

	private boolean isFirstLogin;

	@Override
	public void run() {
		try {
			// sleepTime is 1500 ms unless waitTimeGoHomeActivity shortened it.
			Thread.sleep(sleepTime);
			if (isFirstLogin) {
				if(!CommonUtils.isSDCardExist()){
					mHandler.sendEmptyMessage(0);
				} else {
					Intent guridIntent = new Intent(
							ToeflWelcomeActivity.this, ToeflGuideActivity.class);
					startActivity(guridIntent);
				}
			} else {
				//非第一次进入并且外部sd卡存在正常进入登录界面
				if(!CommonUtils.isSDCardExist()){
					mHandler.sendEmptyMessage(0);
				} else {
					startHomeActivity();
				}
			}
			// Finishes in every branch; when the SD card is missing, the posted handler message
			// shows the toast afterwards.
			finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送设备信息到服务器
	 */
	@SuppressLint("DefaultLocale")
	private void sendDeviceTokenToService() {
		AddRequestHeader.addHeader(
				DalsaLiaEduProjectClient.getClient(),
				this, false);
		RequestParams params = new RequestParams();
		// userid is sent only when a session is stored.
		if (!"".equals(PrefHelper.getUserSession(this))) {
			params.put("userid", PrefHelper.getUserId(this));
		}
		params.put("appmark", "WKT-Android");
		params.put("devicetye", "1");
		params.put("devicename", android.os.Build.MODEL);
		String factoryname = android.os.Build.MANUFACTURER.toLowerCase();
		params.put("factoryname", factoryname);
		params.put("os", "android");
		params.put("osversion", android.os.Build.VERSION.SDK);
		params.put("deviceid",CommonUtils.getDeviceId(this));
		DalsaLiaEduProjectClient.post("device/record.json",params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String resultString = new String(response);
				logHelper.logd(THIS_FILE, "resultString "+ resultString);
				versionIsUpdate();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				versionIsUpdate();
			}
		});
	}

	/**
	 * 从服务器检测最新的更新版本
	 */
	private void getUpgradeDataFromNetWork() {
		AddRequestHeader.addHeader(
				DalsaLiaEduProjectClient.getClient(),
				this, false);
		// Captured before the request so waitTimeGoHomeActivity can subtract the network time from
		// the 1500 ms splash.
		final long startTime = System.currentTimeMillis();
		String url = "http://api.eduapp.example/api/updateApp/WKT-Android.json";
		DalsaLiaEduProjectClient.postParams(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String resultString = new String(response);
				logHelper.logd(THIS_FILE, "resultString "+ resultString);
				handleSuccessData(resultString,startTime);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				// A failed update check goes home at once, with no SD-card check or wait.
				startHomeActivity();
				finish();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	private void handleSuccessData(String resultString,long startTime){
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// errorCode must be the string "0"; any other code skips the update and goes on after the
		// wait.
		if (((String) json.get("errorCode")).equals("0")) {
			updateInfo = JSON.parseObject(
					json.getString("msgBody"), UpdateInfo.class);
			synopsis = updateInfo.getUpdatecontent();
			downURL =  updateInfo.getDownloadurl();
			// Exact string equality with the installed version, so any difference, older or newer,
			// offers the update.
			if(updateInfo.getVersion().equals(CommonUtils.getVersion(ToeflWelcomeActivity.this))){
				waitTimeGoHomeActivity(startTime);
			} else {
				if(updateInfo.getIsneedupdate() == 1){
					//强制更新
					updateDialog(true);
				} else {
					// 不强制更新
					updateDialog(false);
				}
			}
		} else {
			waitTimeGoHomeActivity(startTime);
		}
	}

	/**
	 * 等待和跳转动画
	 */
	private void waitTimeGoHomeActivity(long startTime){
		long endTime = System.currentTimeMillis();
		long dTime = endTime - startTime;
		// Example: a request that took 400 ms sets sleepTime to 1100, so the splash lasts about
		// 1500 ms in total; one that took 2000 ms sets it to 0.
		if (dTime < 1500) {
			sleepTime = (int) (1500 - dTime);
		} else {
			sleepTime = 0;
		}
		// isFirstLogin is false on this path, so run opens home when the SD card exists.
		new Thread(this).start();
	}
	// 跳转HomeActivity Acitiviyt
	private void startHomeActivity() {
		Intent guridIntent = new Intent(
				ToeflWelcomeActivity.this, HomeManager.class);
		startActivity(guridIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 有更新时，弹出提示 框
	 * isForceUpdate 是否强制更新
	 */
	private void updateDialog(final boolean isForceUpdate) {
		//不同语言，处理字符串
		String[] arrData = Html.fromHtml(synopsis).toString()
				.replace("\n\n", "").trim()
				.split("。");
		AlertDialog.Builder builder = new AlertDialog.Builder(ToeflWelcomeActivity.this);
		builder.setTitle(getString(R.string.prompt));
		// Each sentence of the synopsis, split on the full-width period after the HTML is stripped
		// and double line breaks removed, becomes one list item; tapping an item does nothing.
		builder.setItems(arrData, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setPositiveButton(
				getString(R.string.update_immediately),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mark = true;
						questDownload();
						dialog.dismiss();

					}
				});
		int promptTitle;
		// A forced update labels the negative button as quit, which closes the activity without
		// going home.
		if(isForceUpdate){
			promptTitle = R.string.quit;
		} else {
			promptTitle =  R.string.no_update_immediately;
		}

		builder.setNegativeButton(
				getString(promptTitle),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mark = true;
						if(!isForceUpdate){
							// cancel() fires the cancel listener, which does nothing here because
							// mark is already true.
							dialog.cancel();
							startHomeActivity();
						}
						finish();
						dialog.dismiss();

					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Reached only when the dialog is cancelled without a button press, for example
				// with the back key; it then does what the negative button would.
				if (!mark){
					if(isForceUpdate){
						finish();
					} else {
						startHomeActivity();
						finish();
					}

				}
			}
		});
		builder.show();

	}

	/**
	 * 开始下载
	 */
	private void questDownload() {
		boolean isOn = CommonUtils.isNetworkConnection(ToeflWelcomeActivity.this);
		if (isOn) {
			sendDownloadRequest();
		} else {
			Toast.makeText(ToeflWelcomeActivity.this,
					R.string.error_message_hint, Toast.LENGTH_SHORT)
					.show();
			// Clearing mark and reopening the same dialog lets the user retry or leave.
			mark = false;
			updateDialog(updateInfo.getIsneedupdate() == 1);
		}
	}

	/**
	 * 安装apk
	 */
	private void installationApkIntent(File file) {
		// Hands the downloaded file to the system package installer through a view intent with the
		// APK MIME type, then closes the splash.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}

	/**
	 * 创建下载请求
	 */
	private void sendDownloadRequest() {
		final ProgressDialog pd;
		pd = new ProgressDialog(ToeflWelcomeActivity.this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getString(R.string.download_is_in_progress));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		FinalHttp finalHttp = new FinalHttp();
		String  sdpath = CommonUtils.getAPKPath(getApplicationContext());
		// The APK is written as weiketang.apk under the directory from CommonUtils.getAPKPath, and
		// the progress dialog cannot be dismissed by a touch outside it.
		finalHttp.download(downURL.trim(), sdpath+ "/weiketang.apk",
				false, new AjaxCallBack<File>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						t.printStackTrace();
						pd.dismiss();
						// No toast or dialog is shown once the activity is closing.
						if (isFinishing()) {
							return;
						}
						Toast.makeText(ToeflWelcomeActivity.this,
								R.string.error_message_hint, Toast.LENGTH_SHORT)
								.show();
						mark = false;
						updateDialog(updateInfo.getIsneedupdate() == 1);
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						pd.dismiss();
						installationApkIntent(t);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						// Percent done, e.g. current 2500000 of count 10000000 gives 25.
						int process = (int) (current * 100 / count);
						pd.setProgress(process);

					}
				});
	}
}
