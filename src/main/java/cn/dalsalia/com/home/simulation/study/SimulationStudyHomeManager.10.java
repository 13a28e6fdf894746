package cn.dalsalia.com.home.simulation.study;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.SimulationAnswerFragmentAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.WatchVideoEntify;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.widget.CustomViewPager;
import cn.dalsalia.com.toefl.widget.KeyboardLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SimulationStudyHomeManager extends FragmentActivity implements View.OnClickListener,
        BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
        BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, SensorEventListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    private FrameLayout mVideoLoading;
    private boolean firstmack ;

    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
    }

    private int mCurPassageIndex, mCurQuestionIndex;
    private TextView mCurPassageView, mCurPassageUpView;

    private BVideoView mVideoView;

    private List<ClassQuestion> mQuestionList;
    /**
     * Holds "1", "2" or "3" for each entry from the video's XML, in order.
     */
    private List<String> mVideoTypes;

    private LogHelper mLogHelper;

    private int mCurStudyState, mStudyMode;

    private boolean mWhetherAnimation;

    private LinearLayout mAnswerExplain;

    private KeyboardLayout mDiscussLayout;
    private RelativeLayout mExplainLayout;

    private TextView mCommentBranches;

    private Dialog overlayInfo;

    private RelativeLayout mNoComment;
    private PullToRefreshListView mRefreshListView;

    private ToeflDBAdapter mDbAdapter;

    private String mTpoName;
    private ToeflEduApplication mApplication;
    private int mCurVideoType;
    private String mVideoVid;
    private String mVideoSource;
    private long mVideoId;
    private int mCommentCount;

    private final Object SYNC_Playing = new Object();

    private EventHandler mEventHandler;

    /**
     * Saved playback position. 0 means there is nothing to resume.
     */
    private int mLastPos = 0;

    private boolean isPlayError;

    private boolean isPlayAccomplish;

    /**
     * 0 means no comment page has been requested yet.
     */
    private int mCurrenPage;

    private boolean isSinaShare;
    private boolean isQqShare;
    private int mSinaIntShare;
    private int mQqIntShare;
    private ImageView mSinaShareIv;
    private ImageView mQQShareIv;
    private TextView mSinaShareText;
    private TextView mQQShareText;
    private SimulationAnswerFragmentAdapter mAnswerAdapter;
    private CustomViewPager mQuestionPager;
    private boolean mIsChange;
    private boolean mIsReciver;
    private boolean mIsLeft;

    /**
     * 视频是否播放完成
     */
    private boolean mIsComplete;
    private boolean isVerticalOrLand;
    private String mVideoName;

    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:

                    // wait() blocks the thread this handler's looper runs on until SYNC_Playing is
                    // notified; setVideoPath below must not run while a previous playback is still
                    // preparing or prepared.
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        synchronized (SYNC_Playing) {
                            try {
                                SYNC_Playing.wait();
                                mLogHelper.logv("SimulationStudyHomeManager", "wait player status to idle");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The saved position is applied once and then reset to 0, so only the first
                    // start after a source switch resumes mid-video.
                    mVideoView.setVideoPath(mVideoSource);
                    if (mLastPos > 0) {
                        mVideoView.seekTo(mLastPos);
                        mLastPos = 0;
                    }
                    mVideoView.showCacheInfo(true);
                    mVideoView.start();
                    isPlayAccomplish = false;
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs before every source change. The position is saved and playback stopped only from
     * PLAYER_PREPARED, and a queued message 0 is dropped so a start for the old source can't run
     * after the switch.
     */
    private void setLoadingVisiable(boolean isGetCurPosition) {
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
            if (isGetCurPosition) {
                mLastPos = mVideoView.getCurrentPosition();
            }
            mVideoView.stopPlayback();
        }
        if (mEventHandler.hasMessages(0)) {
            mEventHandler.removeMessages(0);
        }
        mVideoLoading.setVisibility(View.VISIBLE);
        firstmack=false;
    }

    /**
     * Does nothing when the type is unchanged. Otherwise it keeps the current position, so the new
     * source starts at the same point. Type 2 selects the m3u8 stream; any other type selects mp4
     * with df set to the type.
     */
    private void switchVideoType(int type) {
        if (mCurVideoType != type) {
            mIsComplete = false;
            mCurVideoType = type;
            setLoadingVisiable(true);
            if (type == 2) {
                mVideoSource = "http://v.polyv.net/uc/video/getM3u8?vid=" + mVideoVid;
                mEventHandler.sendEmptyMessage(0);
            } else {
                mVideoSource = "http://v.polyv.net/uc/video/getMp4v2?vid=" + mVideoVid
                        + "&df=" + type;
                mEventHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Reads the comma-separated integers between <out_br> and </out_br> and maps each to a type
     * string: 0–399 gives "1", 400–799 gives "2", 800 and up gives "3". For example,
     * "250,600,1000" gives ["1","2","3"], and negative entries are skipped. A missing tag or a
     * non-numeric entry (including one with spaces) throws. Each call replaces the list.
     */
    private void handleVideoType(String resultString) {
        String strat = "<out_br>";
        String end = "</out_br>";
        mVideoTypes = new ArrayList<String>();
        String mVideqBr = resultString.subSequence(resultString.indexOf(strat) + strat.length(),
                resultString.indexOf(end)).toString();
        String[] split = mVideqBr.split(",");
        for (int i = 0; i < split.length; i++) {
            int order = Integer.parseInt(split[i]);
            if (order >= 0 && order < 400) {
                mVideoTypes.add("1");
            } else if (order >= 400 && order < 800) {
                mVideoTypes.add("2");
            } else if (order >= 800) {
                mVideoTypes.add("3");
            }
        }
    }

    private void getVideoType() {
        DalsaLiaEduProjectClient.postVideoType("http://static.polyv.net/vxml/" + mVideoVid + ".xml", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                // Bytes are decoded with the platform default charset. On failure mVideoTypes is
                // left as it was.
                String resultString = new String(bytes);
                mLogHelper.logd("SimulationStudyHomeManager", "resutlString" + resultString);
                handleVideoType(resultString);

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }

        });


    }

    private void playErrorDialog(String prompt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt));
        builder.setMessage(prompt);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Only the isVerticalOrLand case also sets isPlayError. Both cases close the
                // layout the same way.
                if (isVerticalOrLand) {
                    mLogHelper.logv("SimulationStudyHomeManager", "横屏出错");
                    isPlayError = true;
                    closeVideoOrNoBuyLayout();
                } else {
                    mLogHelper.logv("SimulationStudyHomeManager", "竖屏出错");
                    closeVideoOrNoBuyLayout();
                }
                dialog.dismiss();

            }
        });
        builder.show();

    }

    private void insertSeenVideo(String videoName, String tpoName) {

        WatchVideoEntify watchVideo = new WatchVideoEntify();
        watchVideo.setCourseName(tpoName);
        watchVideo.setVideoName(videoName);

        // Inserts only when the adapter doesn't already include the current mTpoName and
        // mVideoName, so repeated views don't add more rows.
        if (!mDbAdapter.doesIncludeVideo(mTpoName, mVideoName)) {
            mDbAdapter.haveSeeVideo(watchVideo);
        }
    }

    private void softKeyboardMonitor() {
        mDiscussLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                // State -3 hides both explain views. State -2 brings back only mExplainLayout, and
                // mAnswerExplain stays hidden.
                switch (state) {
                    case -3:
                        mAnswerExplain.setVisibility(View.GONE);
                        mExplainLayout.setVisibility(View.GONE);
                        break;
                    case -2:
                        mExplainLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setBottomPicture(RadioButton radio1, RadioButton radio2) {
        Resources res = getResources();
        Drawable img_off = res.getDrawable(R.drawable.radiobutton_down);
        Drawable img_on = res.getDrawable(R.drawable.radiobutton_down_lucency);
        // setCompoundDrawables draws with the bounds as given, so each drawable needs its bounds
        // set first or it is not drawn.
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
        radio1.setCompoundDrawables(null, null, null, img_off);
        radio2.setCompoundDrawables(null, null, null, img_on);
    }

    private void obtainCommentNumber(long videoId) {
        // The header must be added to the shared client before the post is made. Failure leaves
        // the count and views unchanged.
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, false);
        RequestParams params = new RequestParams();
        params.put("video_id", Long.valueOf(videoId));
        DalsaLiaEduProjectClient.post("user/get_comments_count_for_video", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String resultString = new String(bytes);
                disposeCommentNumber(resultString);

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });

    }

    /**
     * The cast throws if the top-level JSON is not an object. A null parse result is only logged.
     */
    private void disposeCommentNumber(String resultString) {
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if (json != null) {
            String status = (String) json.get("status");
            if (status != null && "error".equals(status)) {
                String text = json.getJSONObject("error").getString("text");
                mLogHelper.logd("SimulationStudyHomeManager", "errorString text" + text);
                CommonUtils.showSystemDialog(text, this);
            } else {
                // parseInt throws if total_count is missing or not numeric. A count of "0" shows
                // the empty-comment view and fetches nothing.
                String total_count = json.getString("total_count");
                mCommentCount = Integer.parseInt(total_count);
                String onLine = String.format(getString(R.string.comment_number), total_count);
                if (total_count.equals("0")) {
                    mNoComment.setVisibility(View.VISIBLE);
                    mNoComment.setClickable(false);
                    mRefreshListView.setVisibility(View.GONE);
                } else {
                    // A page of 0 means none has been loaded yet, so the first request asks for
                    // page 1, 10 items per page.
                    if (mCurrenPage == 0) {
                        mCurrenPage = 1;
                    }
                    getAssessListData(mVideoId, mCurrenPage, 10, true);
                    mNoComment.setVisibility(View.GONE);
                    mRefreshListView.setVisibility(View.VISIBLE);
                }
                mCommentBranches.setText(onLine);
            }
        } else {
            mLogHelper.logd("SimulationStudyHomeManager", "获取数据为空");
        }
    }

    private void sinaShareChangeState() {
        Resources resource = getBaseContext().getResources();
        ColorStateList csl = resource.getColorStateList(R.color.colorblu_1);
        ColorStateList cs2 = resource.getColorStateList(R.color.colorb5);
        // State changes only when both colors resolve. Both branches reset mSinaIntShare to 0.
        if (csl != null && cs2 != null) {
            if (!isSinaShare) {
                mSinaShareText.setTextColor(csl);
                mSinaShareIv.setBackgroundResource(R.drawable.seleced_blue);
                isSinaShare = true;
                mSinaIntShare = 0;
            } else {
                mSinaShareText.setTextColor(cs2);
                mSinaShareIv.setBackgroundResource(R.drawable.selected_share);
                isSinaShare = false;
                mSinaIntShare = 0;
            }
        }
    }

    private void qqChangeState() {

        Resources resource = getBaseContext().getResources();
        ColorStateList csl = resource.getColorStateList(R.color.colorblu_1);
        ColorStateList cs2 = resource.getColorStateList(R.color.colorb5);
        // State changes only when both colors resolve. Both branches reset mQqIntShare to 0.
        if (csl != null && cs2 != null) {
            if (!isQqShare) {
                mQQShareText.setTextColor(csl);
                mQQShareIv.setBackgroundResource(R.drawable.seleced_blue);
                isQqShare = true;
                mQqIntShare = 0;
            } else {
                mQQShareText.setTextColor(cs2);
                mQQShareIv.setBackgroundResource(R.drawable.selected_share);
                isQqShare = false;
                mQqIntShare = 0;
            }
        }
    }

    private void showCountdownQuitAnimation(View layout) {

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_lift_in);
        // The duration set here overrides the one in the animation resource. fillAfter keeps the
        // view at its final frame.
        anim.setDuration(1000);
        anim.setFillAfter(true);
        layout.startAnimation(anim);
    }

    private void showCountdownAccessAnimation(View layout) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        // The duration set here overrides the one in the animation resource. fillAfter keeps the
        // view at its final frame.
        anim.setDuration(1000);
        anim.setFillAfter(true);
        layout.startAnimation(anim);
    }

    /**
     * doInBackground does nothing, so all the work happens in onPostExecute on the UI thread.
     */
    class GetQuestionDataTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mCurStudyState == 1 && mStudyMode != 2) {
                countDownListentChange(mCurPassageIndex);
            }
            if (!mWhetherAnimation) {
                setingPageNumberAnimation();
            }
            Intent stIntent = new Intent("start_upload_video");
            sendBroadcast(stIntent);
            mCurPassageView.setText((mCurPassageIndex + 1) + "");
            mCurPassageUpView.setText((mCurPassageIndex + 1) + "");
            if(mAnswerAdapter == null){
                mAnswerAdapter = new SimulationAnswerFragmentAdapter(getSupportFragmentManager());


            }
            // The adapter must be attached before setCurrentItem. It is created once and
            // reattached on every run.
            mQuestionPager.setAdapter(mAnswerAdapter);
            // After a receiver-triggered reload, mIsLeft means the last question is selected
            // instead of mCurQuestionIndex. Both flags are cleared here, so this applies to a
            // single run.
            if (mIsReciver) {
                mIsReciver = false;
                mIsChange = false;
                if (!mIsLeft) {
                    mQuestionPager.setCurrentItem(mCurQuestionIndex);
                } else {
                    mIsLeft = false;
                    // With an empty mQuestionList this index is -1.
                    mQuestionPager.setCurrentItem(mQuestionList.size() - 1);
                }
            } else {
                mQuestionPager.setCurrentItem(mCurQuestionIndex);
            }
            if (!mApplication.ismIsPromptStudy()) {
                updatePagerTestTime();
            }
        }
    }

    /**
     * Each call creates a new dialog and replaces overlayInfo, so cancleOverlay only reaches the
     * most recent one. The dialog is pinned to the top, spans the full width, and does not dim
     * what lies behind it.
     */
    public void overlayActionBar() {
        overlayInfo = new Dialog(this);
        overlayInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overlayInfo.getWindow().setBackgroundDrawable(new ColorDrawable(R.color.colorb2));
        overlayInfo.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        overlayInfo.getWindow().setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        overlayInfo.getWindow().getAttributes().gravity = (Gravity.TOP | Gravity.FILL_HORIZONTAL);
        overlayInfo.setCancelable(true);// 按返回键,取消对话框
        overlayInfo.setContentView(R.layout.loading_video_overlay);
        overlayInfo.show();
    }

    /**
     * Does nothing if overlayActionBar has never been called.
     */
    public void cancleOverlay() {
        if (overlayInfo != null) {
            overlayInfo.cancel();
        }
    }

    /**
     * Both callbacks are empty, so responses are discarded.
     */
    public class ImageResponseHandler extends BinaryHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }

    public interface StudentStudyInterface {
         void studentStudy1(boolean isStudy);
         void studentStudy2(boolean isStudy);
    }

    public interface PauseCountDownInterface {
        void pauseCountDown();
    }

    public interface WritingVideoType{

        void videoType(int type);
    }
}
