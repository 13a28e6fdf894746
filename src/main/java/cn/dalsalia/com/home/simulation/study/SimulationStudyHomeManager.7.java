package cn.dalsalia.com.home.simulation.study;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.dalsalia.com.home.login.PersonalCenterLoginActivity;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.VideoPlayerQuestionsAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.ClassVideo;
import cn.dalsalia.com.toefl.domain.NewCourseDetailInfoEntity;
import cn.dalsalia.com.toefl.domain.NewVideoReviewInformation;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.BuyCourseUtils;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;
import cn.dalsalia.com.toefl.widget.KeyboardLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class SimulationStudyHomeManager extends FragmentActivity implements View.OnClickListener,BVideoView.OnPreparedListener,BVideoView.OnCompletionListener,
        BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener,SensorEventListener,PullToRefreshBase.OnRefreshListener<ListView>{
	private Handler mUIHandler;

    private List<DownloadJob> mDownloadJobs;
	private boolean mVerticalByLand;
	private boolean mLandByVertical;
	private boolean isSinaShare;
	private boolean isQqShare;
	private int mCurrenPage;
	private boolean isgaindata;
	private boolean isVerticalOrLand;
	private boolean isPlayError;
	private ToeflEduApplication mApplication;
	private NewCourseDetailInfoEntity mDetailInfoEntity;
	private boolean mIsLoginBack;
	private boolean mIsBugBack;
	private boolean isPlayAccomplish;
	private ActionBar mActionBar;
	private boolean mBarShow = true;
	private boolean mIsShowVideo;
	private BVideoView mVideoView;
	private boolean mIsComplete;
	private String mVideoPath;
	private boolean mIsDowning;
	private int mErrorCount;
	private EventHandler mEventHandler;
	private View mVideoLayout;
	private int mCurPlayVideo;
	private boolean mIsFavorite;
	private VideoPlayerQuestionsAdapter questionsAdapter;
	private View mSwitchWaiting;
	private KeyboardLayout mDiscussLayout;
	private OnekeyShare mOks;
	private String mProductId;
	private boolean mOksShow;
	private int mHeight;
	private int mWidth;
	private SensorManager mSensorManager;
	private RadioButton mTopicView;
	private View mAnswerLayout;
	private List<NewVideoReviewInformation> mReviewInformations;
	private PopupWindow mPopupWindow;
	private long mVideoId;
	private RelativeLayout mCountDownLayout;
	private EditText mVideoDiscussWrite;
	private LinearLayout mDiscussLayoutContain;
	private final Object SYNC_Playing = new Object();
	private ImageButton mCloseVBtn;
	private View mExplainView;
	private RelativeLayout mExplainLayout;
	private RelativeLayout mStudyLayout;
	private boolean mIsStop;
	private boolean mIsShow;
	private ListView mDirectoryView;
	private Handler disHandler;
    private TextView mCommit;
	private LogHelper mLogHelper;
	private ImageButton mPlayBtn;
	private ImageButton mVideoVPlay;
	/**
	 * Set to PREPARED in onPrepared and back to IDLE on completion or error.
	 */
	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
	}

	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.count_down_layout:
			clickCountDown();
			break;
		case R.id.video_nobuy_close:
		case R.id.video_close:
		case R.id.no_video_close:
			isPlayAccomplish = true;
			closeVideoOrNoBuyLayout();
			break;
		case  R.id.video_nobuy_btn:
			buyCurCourse();
			break;
		case R.id.video_discuss_edittext:
			mDiscussLayoutContain.getLayoutParams().height = 260;
			mVideoDiscussWrite.getLayoutParams().height = 260;
			break;
		case R.id.video_discuss_back_rl:
			finish();
			break;
		case R.id.video_discuss_download_rl:
		case R.id.video_down:
			downloadVideoToLocal();
			break;
		case R.id.video_discuss_share_rl:
		case R.id.share_btn:
			shareVideo();
			break;
		case R.id.back_rl:
			isPlayAccomplish = true;
			closeVideoOrNoBuyLayout();
			break;
		case R.id.collect_btn:
			sendCollectData(true, !mIsFavorite, mVideoId);
			break;
		case R.id.video_popup_directory:
			directoryClickEvent();
			break;
		case R.id.video_definition:
			// This rewrites mVideoPath itself, not just the value being checked. The definition
			// dialog opens only when no local file exists and the popup is not already showing.
			mVideoPath = mVideoPath.replace("temp", "mp4");
			if (!isLocalHaveFile(mVideoPath)) {
				if (mPopupWindow == null || !mPopupWindow.isShowing()) {
					showDefinitionDialog();
				}
			}
			break;
		case R.id.last_btn_landscape:
			isPlayAccomplish = true;
			preOrNextVideoPlay(true);
			break;
		case R.id.play_btn_landscape:
			playPauseButtonSeting(mPlayBtn);
			break;
		case R.id.next_btn_landscape:
			isPlayAccomplish = true;
			preOrNextVideoPlay(false);
			break;
		case R.id.discuss_btn:
			mLandByVertical = true;
			registerDirectionSensor();
			// mLandByVertical tells onSensorChanged to release the forced portrait once the device
			// is held upright.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.vertical_btn:
			mLandByVertical = true;
			registerDirectionSensor();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.play_btn_vertical:
			playPauseButtonSeting(mVideoVPlay);
			break;
		case R.id.landscape_btn_vertical:
			mVerticalByLand = true;
			registerDirectionSensor();
			// mVerticalByLand tells onSensorChanged to release the forced landscape once the
			// device is turned on its side.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			break;
		}
	}

	/**
	 *  暂停倒计时并提示是否继续答题
	 */
	private void clickCountDown() {
		cancleAndSaveCountDownTime();
		showCountdownQuitAnimation(mCountDownLayout);
		final AlertDialog dialog = new AlertDialog.Builder(SimulationStudyHomeManager.this)
				.setTitle(getString(R.string.ispaused))
				.setMessage(getString(R.string.count_down_pormpt))
				.setPositiveButton(getString(R.string.continue_answer),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								mIsStop = true;
								showCountdownAccessAnimation(mCountDownLayout);
								reStartCountDown();
							}
						}).create();
		// Touching outside does not close this dialog. The continue button is the path that
		// restarts the countdown.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * The icon shows the next available action: after pausing it shows play, and after resuming it
	 * shows pause.
	 */
	private void playPauseButtonSeting(ImageButton button) {
		if (mVideoView.isPlaying()) {
			button.setImageResource(R.drawable.play_btn_style);
			mVideoView.pause();
		} else {
			button.setImageResource(R.drawable.pause_btn_style);
			mVideoView.resume();
		}
	}
	
	private void switchTopicAndDiscuss(boolean isTopic) {
		if (isTopic) {
			mAnswerLayout.setVisibility(View.VISIBLE);
			mDiscussLayout.setVisibility(View.GONE);
		} else {
			mAnswerLayout.setVisibility(View.GONE);
			mDiscussLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void closeVideoOrNoBuyLayout() {
		setViewPagerCanSliding(true, false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mIsStop = true;
		mTopicView.setChecked(true);
		// Stops a pending orientation hand-back in onSensorChanged from overriding the portrait
		// orientation forced just above.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			isVerticalOrLand = false;
		}
		mUIHandler.sendEmptyMessageDelayed(33, 200);
	}
	
	private void showToast() {
		Toast.makeText(this, R.string.bug_video, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mLogHelper.loge("SimulationStudyHomeManager", "onConfigurationChanged");
		// When the application's show-select flag is set, this configuration change is skipped
		// once and the flag is reset, so the layout is not switched.
		if (!mApplication.ismIsShowSelect()) {
			// 隐藏视频控制界面
			mBarShow = true;
			hideTheLayout();
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				switchVerticalScreenLayout();
				isVerticalOrLand = false;
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				switchLandscapeLayout();
				isVerticalOrLand = true;
			}
		} else {
			mApplication.setmIsShowSelect(false);
		}

	}

	/**
	 * 切换到横屏状态下的界面
	 */
	private void switchLandscapeLayout() {
		mActionBar.hide();
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mExplainLayout.setVisibility(View.GONE);
		mExplainView.setVisibility(View.GONE);
		mStudyLayout.setVisibility(View.GONE);
		mCloseVBtn.setVisibility(View.GONE);
		if (mVideoView.isPlaying()) {
			mPlayBtn.setImageResource(R.drawable.pause_btn_style);
		} else {
			mPlayBtn.setImageResource(R.drawable.play_btn_style);
		}
		// The larger of the two stored dimensions always becomes the width. This gives the same
		// landscape size whether the values were measured in portrait or landscape.
		if (mWidth > mHeight) {
			mVideoLayout.getLayoutParams().height = mHeight + 15;
			mVideoLayout.getLayoutParams().width = mWidth + 15;
		} else {
			mVideoLayout.getLayoutParams().height = mWidth + 17;
			mVideoLayout.getLayoutParams().width = mHeight + 20;
		}
	}

	/**
	 * 切换到竖屏状态下的界面
	 *
	 */
	private void switchVerticalScreenLayout() {
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 1.78 is roughly 16:9. For example, a width of 1080 gives (int) (1080 / 1.78) = 606.
		mVideoLayout.getLayoutParams().height = (int) (mWidth / 1.78);
		mVideoLayout.getLayoutParams().width = mWidth;
		if (mIsShowVideo) {
			mActionBar.hide();
		}
		mCloseVBtn.setVisibility(View.VISIBLE);
		// isPlayError is consumed here: one rotation after a play error keeps the explain views
		// hidden, then the flag clears.
		if (isPlayError){
			mExplainLayout.setVisibility(View.GONE);
			mExplainView.setVisibility(View.GONE);
			isPlayError = false;
		}else{
			mExplainLayout.setVisibility(View.VISIBLE);
			mExplainView.setVisibility(View.VISIBLE);
		}
	    mSwitchWaiting.setVisibility(View.VISIBLE);
		// The study layout stays hidden behind mSwitchWaiting for 300 ms after the rotation, and
		// the vertical play icon is synced to the player state only after that delay.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mStudyLayout.setVisibility(View.VISIBLE);
				mSwitchWaiting.setVisibility(View.GONE);
				if(mVideoView.isPlaying()){
					mVideoVPlay.setImageResource(R.drawable.pause_btn_style);
				}else{
					mVideoVPlay.setImageResource(R.drawable.play_btn_style);
				}
			}
		}, 300);
	}

	// 视频加载完成事件
	@Override
	public void onPrepared() {
		mLogHelper.loge("SimulationStudyHomeManager", "onPrepared");
		mErrorCount = 0;
		mIsComplete = true;
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
		mUIHandler.sendEmptyMessage(1);
	}

	@Override
	public void onCompletion() {
		mLogHelper.loge("SimulationStudyHomeManager", "onCompletion");
		// Must run on every completion, including user-triggered ones, so a thread waiting on
		// SYNC_Playing is always released.
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		// isPlayAccomplish is set by close, previous and next, so message 11 is posted only when
		// the video actually played to its end.
		if (!isPlayAccomplish) {
			mUIHandler.sendEmptyMessage(11);
		}
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		mUIHandler.removeMessages(1);

		// mIsComplete is set only in onPrepared, so the encode switch runs only if this video was
		// prepared, and never while a download is running.
		if (mIsComplete) {
			mLogHelper.loge("SimulationStudyHomeManager", "isComplete");
			if(!mIsDowning){
				switchVideoEncode(mVideoPath);
			}
		}
	}

	@Override
	public boolean onError(int what, int extra) {
		mLogHelper.loge("SimulationStudyHomeManager", "onError");
		mErrorCount++;
		// The first two consecutive errors each post a reload; the third gives up and closes the
		// video. The count resets to 0 in onPrepared, so only errors that happen before a
		// successful prepare are counted together.
		if (mErrorCount < 3 && mIsShowVideo) {
			mLogHelper.loge("SimulationStudyHomeManager", "重新加载。。。");
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			mEventHandler.sendEmptyMessage(0);
		} else {
			mLogHelper.loge("SimulationStudyHomeManager", "视频界面关闭onError");
			// Wakes one thread waiting on SYNC_Playing, as onCompletion does, so a waiter is not
			// left blocked after playback is abandoned.
			synchronized (SYNC_Playing) {
				SYNC_Playing.notify();
			}
			if (mIsShowVideo) {
				mUIHandler.sendEmptyMessage(9);
			}
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			mUIHandler.removeMessages(1);
		}
		return true;
	}

	@Override
	public void onPlayingBufferCache(int percent) {
	}

	@Override
	public boolean onInfo(int what, int extra) {
		return false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Hands orientation back to the sensor only once the device is physically held the way the
	 * button forced it. Otherwise the forced orientation would stay locked, or sensor mode would
	 * flip the screen straight back. Gravity is about 9.8 m/s², so |x| < 1.0 means upright
	 * (portrait) and |x| > 9.0 means lying on its side (landscape).
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int senSorType = event.sensor.getType();
		float[] values = event.values;
		float x = values[0];
		if (senSorType == Sensor.TYPE_ACCELEROMETER) {
			if (Math.abs(x) < 1.0 && mLandByVertical) {
				mLandByVertical = false;
				mSensorManager.unregisterListener(this);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else if (Math.abs(x) > 9.0 && mVerticalByLand) {
				mVerticalByLand = false;
				mSensorManager.unregisterListener(this);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull on the header restarts from page 1 with a cleared list. A pull on the footer
		// always advances the page. When isgaindata is set, no request is sent and only the
		// delayed message 5 is posted.
		if (refreshView.isHeaderShown()) {
			if (mReviewInformations != null) {
				mReviewInformations.clear();
			}
			mCurrenPage = 1;
			getAssessListData(mVideoId, mCurrenPage, 10,true);
			mUIHandler.sendEmptyMessageDelayed(6, 1500);
		} else {
			mCurrenPage++;
			if (isgaindata) {
				mUIHandler.sendEmptyMessageDelayed(5, 1500);
			}else{
			    getAssessListData(mVideoId, mCurrenPage, 10,false);
			}
		}
	}
	
	
	private void buyCurCourse() {
		// An empty user id means nobody is logged in. mIsLoginBack marks that the login screen was
		// opened from here.
		if ("".equals(PrefHelper.getUserId(this))) {
			mIsLoginBack = true;
			showLoginToast();
			Intent loginIntent = new Intent(this, PersonalCenterLoginActivity.class);
			startActivity(loginIntent);
		} else {
			if (CommonUtils.isNetworkConnection(this)) {
				getCourseDetailFromNetWork();
			} else {
				Toast.makeText(this,R.string.network_not_user, Toast.LENGTH_LONG).show();
			}
		}
	}

	private void getCourseDetailFromNetWork() {
		AddRequestHeader
				.addHeader(DalsaLiaEduProjectClient.getClient(), this, true);
		// "0" is sent as the user id when nobody is logged in. For example, product 12 and user 34
		// give .../info/12/34.json.
		String id = "0";
		if (!PrefHelper.getUserId(mApplication).equals("")) {
			id = PrefHelper.getUserId(mApplication);
		}

		String path = "http://api.coursehost.example/api/course/info/" + mProductId + "/"
				+ id + ".json";

		DalsaLiaEduProjectClient.postParams(path,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {

						String resultString = new String(response);
						JSONObject parseObject = (JSONObject) JSON
								.parse(resultString);
						// Only the exact string "0" counts as success. Any other errorCode is
						// handled like a network failure: a toast is shown and the layout closes.
						if (!((String) parseObject.get("errorCode"))
								.equals("0")) {
							Toast.makeText(mApplication,
									R.string.paid_failed_to_remind,
									Toast.LENGTH_LONG).show();
							isPlayAccomplish = true;
							closeVideoOrNoBuyLayout();
						} else {
							String result = parseObject.getString("msgBody");
							mDetailInfoEntity = JSON.parseObject(result,
									NewCourseDetailInfoEntity.class);
							// Set before the purchase flow starts, so the return from buying can
							// be recognised.
							mIsBugBack = true;
							BuyCourseUtils courseUtils = new BuyCourseUtils(
									SimulationStudyHomeManager.this,
									mDetailInfoEntity, true);
							courseUtils.buyCouser();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						Toast.makeText(mApplication,
								R.string.paid_failed_to_remind,
								Toast.LENGTH_LONG).show();
						isPlayAccomplish = true;
						closeVideoOrNoBuyLayout();
					}

				});

	}
	
	private void myOneKeyShares(String imagePath) {
		// mCurPlayVideo indexes mDownloadJobs, so it must be a valid index into that list.
		DownloadJob downloadJob = mDownloadJobs.get(mCurPlayVideo);
		ClassVideo videoEntity = downloadJob.getmDownEntry().getVideoEntity();
		mOks = new OnekeyShare();
		mOks.setTitle(getString(R.string.share));
		mOks.setTitleUrl("http://www.coursehost.example");
		mOks.setText(getString(R.string.share_video_content)
				+ "\r\n"+getString(R.string.share_content_name)+" " +
				videoEntity.getName() + " - " + videoEntity.getText()+" EXCEPT: ");
		mOks.setImagePath(imagePath);
		mOks.setUrl("http://www.coursehost.example");
		mOks.setComment(getString(R.string.share));
		mOks.setSite("site");
		mOks.disableSSOWhenAuthorize();
		mOks.setSiteUrl("http://www.coursehost.example");
		mOks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int voi, Throwable arg2) {
				mUIHandler.sendEmptyMessage(15);
				mOksShow = false;
			}

			@Override
			public void onComplete(Platform platform, int voi,
					HashMap<String, Object> arg2) {
				mUIHandler.sendEmptyMessage(16);
				mOksShow = false;
			}

			@Override
			public void onCancel(Platform platform, int voi) {
				mUIHandler.sendEmptyMessage(17);
				mOksShow = false;
			}
		});
		// mOksShow stays true while the share dialog is open. Each callback clears it and posts 15
		// (error), 16 (complete) or 17 (cancel).
		mOksShow = true;
		 mOks.show(this);
	}
	
	private void directoryClickEvent() {
		if (!mIsShow) {
			mDirectoryView.setVisibility(View.VISIBLE);
			questionsAdapter.setCurPlayIndex(mCurPlayVideo);
			mDirectoryView.setSelection(mCurPlayVideo);
			questionsAdapter.notifyDataSetChanged();
			// While the directory list is open, pending message 1 on disHandler is removed.
			// Closing the list calls endGesture.
			disHandler.removeMessages(1);
			mIsShow = true;
		} else {
			mDirectoryView.setVisibility(View.GONE);
			mIsShow = false;
			endGesture();
		}
	}
	
	private void commentsToShare() {
		if(CommonUtils.isNetworkConnection(this)){
		    // The text is captured before the field is cleared. The field and keyboard are reset
		    // even when the trimmed comment is empty and rejected.
		    String assess = mVideoDiscussWrite.getText().toString().trim();
		    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(mCommit.getWindowToken(),0);
		    mVideoDiscussWrite.setText("");
		    if (assess.equals("")) {
			   Toast.makeText(this, getString(R.string.comment_cannot_be_empty), Toast.LENGTH_SHORT)
					.show();
		    } else {
    			DownloadJob downloadJob = mDownloadJobs.get(mCurPlayVideo);
    			ClassVideo videoEntity = downloadJob.getmDownEntry().getVideoEntity();
    			// Each selected platform gets its own silent share. The comment is then submitted
    			// whether or not any share was selected.
    			if (isSinaShare) {
    				shareComment(assess, videoEntity,SinaWeibo.NAME);
    			}
    			if (isQqShare) {
    				shareComment(assess, videoEntity,TencentWeibo.NAME);
    			}
    			getCommentCommitData(mVideoId, assess,videoEntity.getText(),PrefHelper.getUserId(SimulationStudyHomeManager.this));
		    }
		}else{
			Toast.makeText(this, R.string.network_not_user, Toast.LENGTH_LONG).show();
		}
	}
	
	private void shareComment(String assess,ClassVideo videoEntity,String name) {
		mOks = new OnekeyShare();
		mOks.setNotification(R.drawable.ic_launcher,"Gtpass");
		mOks.setPlatform(name);
		mOks.disableSSOWhenAuthorize();
		mOks.setText(getString(R.string.share_video_content)
				+ "\r\n"+getString(R.string.share_content_name)+" " +
				videoEntity.getName() + " - " + videoEntity.getText()+" EXCEPT: "+" "+assess);
		mOks.setSilent(true);
		mOks.show(this);
	}

}
