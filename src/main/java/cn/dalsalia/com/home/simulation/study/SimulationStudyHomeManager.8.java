package cn.dalsalia.com.home.simulation.study;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.VideoVerticalDiscussAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.NewVideoReviewInformation;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.widget.MySeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * Video page built on BVideoView. It plays a local file or a remote stream and shows a
 * pull-to-refresh comment list. It also handles sharing, collecting, definition switching and
 * volume, and it takes the player, sensor and refresh callbacks itself.
 */
public class SimulationStudyHomeManager extends FragmentActivity implements View.OnClickListener,
        BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
        BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, SensorEventListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    public AudioManager audiomanage;

    // 监听手机屏幕上下、左右切换
    private SensorManager mSensorManager;
    //菜单评论列表
    private ListView mDirectoryView;

    private PopupWindow mPopupWindow;

    /**
     * Starts as true before any call to updateControlBar, which later stores its argument here.
     */
    private boolean mBarShow = true;

    // 开启工作线程
    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;

    private Handler disHandler;

    // 记录当前视频播放进度
    private int mLastPos = 0;

    private String mVideoPath;
    // 记录播放结束
    private boolean mIsComplete;
    //评论listview
    private PullToRefreshListView mRefreshListView;
    private VideoVerticalDiscussAdapter mListadapter;
    // 是否能获取到数据
    private boolean isgaindata;
    // 记录评论条数
    private int mCommentCount;
    // 分享链接
    private String mShareUrl;
    //视频码率
    private int mCurVideoType;
    //收藏
    private boolean mIsFavorite;
    //监听竖屏手势
    private boolean isVerticalOrLand;
    //隐藏控制栏
    private boolean mIsShow;
    //监听横竖屏切换
    private boolean mVerticalByLand;
    //保存评论数据
    private List<NewVideoReviewInformation> mReviewInformations;
    private List<String> mVideoTypes;

    private boolean isPlayAccomplish;

    private RelativeLayout mDirectoryLayout;
    private LinearLayout mSoundLayout;
    private RelativeLayout mTitleLayout;
    private LinearLayout mVideoVlayout;
    private LinearLayout mLandspaceLayout;
    private ImageView mCollectView;
    private ImageView mVideoCollectVertical;
    private RelativeLayout mNoComment;
    private MySeekBar mSoundBar;
    private TextView mCommentBranches;
    private TextView mVideoDefinition;
    private View mVideoLayout;
    private FrameLayout mVideoLoading;
    private BVideoView mVideoView;
    private LogHelper mLogHelper;
    private String mVideoSource;
    private String mVideoName;
    private String mFilePath;
    private Handler mUIHandler;
    private Bitmap mbitmap;

    //最大值
    private int mMaxVolumebar;
    //当前值
    private int mCurrentVolumebar;

    /**
     *  API请求获取图片
     */
    private void accessToSharePhotos() {
        // An IllegalArgumentException while issuing the request is caught below and gets the same
        // toast as a failed download.
        try {
            DalsaLiaEduProjectClient.getClient().post(mShareUrl,new BinaryHttpResponseHandler()  {

                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    // decodeByteArray returns null when the body is not a decodable image, and
                    // that null is what reaches createNewVideoThumbnail.
                    mbitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                    mFilePath = CommonUtils.createNewVideoThumbnail(mbitmap, SimulationStudyHomeManager.this, mVideoName);
                    mUIHandler.sendEmptyMessage(10);
                }

                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    Toast.makeText(SimulationStudyHomeManager.this, "获取图片失败，请重试", Toast.LENGTH_SHORT).show();
                }

            });


        } catch (IllegalArgumentException e) {
            Toast.makeText(SimulationStudyHomeManager.this, "获取图片失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 从本地视频获取截图
     */
    private void eFileAccessToSharePhotos(){
        // mVideoSource must parse to a URI that MediaMetadataRetriever can open, or setDataSource
        // throws IllegalArgumentException.
        Uri urls = Uri.parse(mVideoSource);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(SimulationStudyHomeManager.this, urls);
        // OPTION_CLOSEST_SYNC returns the sync frame nearest the given time, so the shared picture
        // can differ slightly from the frame on screen.
        Bitmap bitmap = retriever.getFrameAtTime(mVideoView.getCurrentPosition()*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        mFilePath = CommonUtils.createNewVideoThumbnail(bitmap, SimulationStudyHomeManager.this, mVideoName);
        mUIHandler.sendEmptyMessage(10);
    }

    private void shareVideo() {
        // Taps that CommonUtils.isFastDoubleClick reports within 1000 ms of the previous one are
        // ignored.
        if(!CommonUtils.isFastDoubleClick(1000)){
            mIsComplete = false;
            // The playback position at the moment of sharing is kept in mLastPos.
            mLastPos = mVideoView.getCurrentPosition();
            // Screenshots are cached per video name, so video "lesson1" maps to
            // <sd>/Android/data/<package>/printscreen/lesson1.png. An existing file skips both
            // frame extraction and download.
            String SavePath = CommonUtils.getSDPath() + "/Android/data/"+ getPackageName()+"/"+"printscreen";
            String filepath= SavePath +"/"+mVideoName+".png";

            File file=new File(filepath);
            if(file.exists()){
                mFilePath = filepath;
                mUIHandler.sendEmptyMessage(10);
            }else{
                // With no cached file, a locally stored video is screenshotted from its own
                // frames. Otherwise a picture is fetched from mShareUrl after a toast.
                if(isLocalHaveFile(mVideoPath)){
                    eFileAccessToSharePhotos();
                }else{
                    Toast.makeText(this,getString(R.string.load_picture_later_on),Toast.LENGTH_SHORT).show();
                    accessToSharePhotos();
                }
            }
        }
    }

    /**
     * 清晰度弹出框
     */
    private void showDefinitionDialog(){
        View buttonLayout =  LayoutInflater.from(this).inflate(R.layout.video_definition, null);
        //流畅
        TextView mPdTv = (TextView)buttonLayout.findViewById(R.id.video_pdtv);
        //高清
        TextView mHighDefinition = (TextView)buttonLayout.findViewById(R.id.video_high_definition);
        //超清
        TextView mPng = (TextView)buttonLayout.findViewById(R.id.video_png);
        // Entries must be numeric strings, since parseInt throws NumberFormatException otherwise.
        // "1" enables 流畅, "2" enables 高清 and any other number enables 超清.
        for(int i = 0;i<mVideoTypes.size();i++){
            String videoType = mVideoTypes.get(i);
            if(Integer.parseInt(videoType) == 1){
                mPdTv.setVisibility(View.VISIBLE);
                mPdTv.setText(getString(R.string.video_pdtv));
            }else if(Integer.parseInt(videoType) == 2){
                mHighDefinition.setVisibility(View.VISIBLE);
                mHighDefinition.setText(getString(R.string.video_high_definition));
            }else{
                mPng.setText(getString(R.string.video_png));
                mPng.setVisibility(View.VISIBLE);
            }
        }
        // Any mCurVideoType other than 1 or 2, including 0, highlights the third option and labels
        // the button with it.
        if(mCurVideoType == 1){
            mPdTv.setTextColor(getResources().getColor(R.color.color6));
            mVideoDefinition.setText(getString(R.string.video_pdtv));
        }else if(mCurVideoType == 2){
            mHighDefinition.setTextColor(getResources().getColor(R.color.color6));
            mVideoDefinition.setText(getString(R.string.video_high_definition));
        }else {
            mPng.setTextColor(getResources().getColor(R.color.color6));
            mVideoDefinition.setText(getString(R.string.video_png));
        }
        // Width and height are raw pixels (150 x 300), so the popup's physical size changes with
        // screen density.
        mPopupWindow = new PopupWindow(buttonLayout,150,300);
        mPopupWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        mVideoDefinition.getLocationOnScreen(location);
        // Subtracting the popup height puts its bottom edge on the top of the definition label. A
        // label whose top sits at y=900 gets a 300-pixel popup spanning 600 to 900.
        mPopupWindow.showAtLocation(mVideoDefinition,Gravity.NO_GRAVITY, location[0], location[1]-mPopupWindow.getHeight());

        mPdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchVideoTypeAndDiss(1);
            }
        });
        mHighDefinition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchVideoTypeAndDiss(2);
            }
        });
        mPng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchVideoTypeAndDiss(3);
            }
        });
    }

    /**
     * 切换清晰度并关闭弹出框
     */
    private void switchVideoTypeAndDiss(int index){
        isPlayAccomplish = true;
        switchVideoType(index);
        mPopupWindow.dismiss();
    }

    /**
     * 获取互动评论数据
     *
     * @param videoId      视频id
     * @param pageIndex    当前页码
     * @param numberInPage 每页条数
     * @param isRefresh    是否刷新
     */
    private void getAssessListData(long videoId, int pageIndex, int numberInPage, final boolean isRefresh) {
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, true);
        String url = "http://api.edu-app.example/api/user/queryCommentList/" + videoId + "/2/" + pageIndex + "/10.json";
        DalsaLiaEduProjectClient.postParams(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // new String decodes the body with the platform default charset.
                String resultString = new String(response);
                commentDataProcessing(isRefresh,resultString);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

    /**
     * 评论请求
     * @param isRefresh 是否刷新
     * @param resultString 返回结果
     */
    private void commentDataProcessing(boolean isRefresh,String resultString){
        mLogHelper.logd(SimulationStudyHomeManager.class.getSimpleName(),"resultString" + resultString);
        com.alibaba.fastjson.JSONObject json = (JSONObject) com.alibaba.fastjson.JSON.parse(resultString);
        if (json != null) {
            // The cast assumes errorCode arrives as a JSON string, and a numeric errorCode would
            // throw ClassCastException here. A missing one gives null and falls to the error
            // branch.
            String status = (String) json.get("errorCode");
            if ("0".equals(status)) {
                if (isRefresh){
                    String testParts = json.getString("msgBody");
                    // A refresh replaces the whole list with this page, while the load-more branch
                    // below appends instead.
                    mReviewInformations = JSON.parseArray(testParts, NewVideoReviewInformation.class);

                    // An empty first page shows the no-comment placeholder in place of the list.
                    if (mReviewInformations.size() == 0){
                        mNoComment.setVisibility(View.VISIBLE);
                        mRefreshListView.setVisibility(View.GONE);
                    }else{
                        // getInteger returns null when total is absent, and unboxing that null for
                        // the comparison throws. A total under 10 sets isgaindata.
                        if(json.getInteger("total")<10){
                            isgaindata = true;
                        }

                        mNoComment.setVisibility(View.GONE);
                        mRefreshListView.setVisibility(View.VISIBLE);
                        initDiscussDate();
                    }
                }else{
                    List<NewVideoReviewInformation> tempEntities = JSON.parseArray(json.getString("msgBody"), NewVideoReviewInformation.class);
                    // An empty page adds nothing. It only schedules the same 1.5 s delayed message
                    // that a failed load-more uses.
                    if(tempEntities.size() != 0){
                        if(json.getInteger("total")<10){
                            isgaindata = true;
                        }
                        mReviewInformations.addAll(tempEntities);
                        initPushDiscussDate();
                    }else{
                        // 获取数据为空
                        mUIHandler.sendEmptyMessageDelayed(5, 1500L);
                    }
                }
            }else{
                // Errors on a load-more are handled quietly with the delayed message. Only a
                // refresh shows the server's message in a dialog.
                if(!isRefresh){
                    mUIHandler.sendEmptyMessageDelayed(5, 1500L);
                }else{
                    String errorString = (String) json.get("message");
                    mLogHelper.logd(SimulationStudyHomeManager.class.getSimpleName(),"errorString text" + errorString);
                    CommonUtils.showSystemDialog(errorString, this);
                }
            }

        }else{
            mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "获取数据为空");
        }
    }

    /**
     * 收藏视频请求
     * @param mVideoId 视频编号
     */
    private void sendCollectData(final boolean isClick,boolean isPlus,long mVideoId){
        String url = "user/queryCollects.json";
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, true);
        RequestParams params = new RequestParams();
        params.put("objid", mVideoId +"");
        params.put("userid", PrefHelper.getUserId(this));
        DalsaLiaEduProjectClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String resultString = new String(response);
                handleFavoriteResult(resultString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // 网络失败时没有返回内容
                String resultString = errorResponse == null ? "" : new String(errorResponse);
                System.out.println("" + resultString);
            }
        });
    }

    /**
     * 发表互动评论请求
     * @param videoId //视频id
     * @param comment //评论内容
     * @param userid //用户id
     */
    private void getCommentCommitData(final long videoId,String comment, String text, String userid){
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),
                this, true);
        String imei = CommonUtils.getDeviceId(ToeflEduApplication.getInstance());

        RequestParams params = new RequestParams();
        params.put("retid", videoId+"");
        params.put("callbacktype", "2");
        params.put("returl","");
        params.put("callbackparam","");
        params.put("leftnode", "1");
        params.put("rightnode", "1");
        params.put("rootid", "");
        params.put("parentid", "0");
        params.put("deep", "1");
        params.put("comment", comment);
        params.put("commenttype", "0");
        params.put("star", "5");
        params.put("ispubliec", "1");
        params.put("userid", userid);
        params.put("pageNo", "0");
        params.put("pageSize", "10");
        params.put("deviceid", imei);
        params.put("source", "2");

        DalsaLiaEduProjectClient.post("user/sendComment.json", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String resultString = new String(response);
                        // The reply to a sent comment goes through the refresh path, so its
                        // msgBody replaces mReviewInformations rather than being appended.
                        commentDataProcessing(true,resultString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {


                    }
                });
    }

    /**
     * 处理收藏请求
     * @param resultString
     */
    private void handleFavoriteResult(String resultString){
        mLogHelper.logd(SimulationStudyHomeManager.class.getSimpleName(), "resultString" + resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if (json != null) {
            String status = (String) json.get("status");
            // A missing status is treated as success. getBooleanValue gives false when favorite is
            // absent, which shows the not-collected icons.
            if (status != null && "error".equals(status)){
                String text = json.getJSONObject("error").getString("text");
                CommonUtils.showSystemDialog(text, this);
            }else {
                mIsFavorite = json.getBooleanValue("favorite");
                if (mIsFavorite){
                    mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(), "isFavorite 设置亮标");
                    mVideoCollectVertical.setImageResource(R.drawable.video_collect_has_been_collecting);
                    mCollectView.setImageResource(R.drawable.video_collect_pressed_land);
                }else {
                    mVideoCollectVertical.setImageResource(R.drawable.video_collect_bottom);
                    mCollectView.setImageResource(R.drawable.video_collect);
                }
            }

        }
    }
    /**
     * 发表评论成功后需要修改评论个数
     * @param resultString 返回结果
     */
    private void commentReturnDataProcessing(String resultString){
        mLogHelper.logd(SimulationStudyHomeManager.class.getSimpleName(), "resultString" + resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if (json != null) {
            String status = (String) json.get("errorCode");
            // errorCode and return_status must both be present, since equals is called on them
            // directly. A return_status other than "1" or "2" changes nothing.
            if (status.equals("0")) {
                String testParts = json.getString("return_status");
                if (testParts.equals("1")) {
                    mCommentCount ++;
                    mCommentBranches.setText(String.format(getString(R.string.comment_number),mCommentCount));
                    mUIHandler.sendEmptyMessage(7);
                }else if(testParts.equals("2")){
                    mUIHandler.sendEmptyMessage(8);
                }
            } else {
                // The error branch expects an "error" object that holds a "text" field.
                String errorString = (String) json.getJSONObject("error").getString("text");
                mLogHelper.logd(SimulationStudyHomeManager.class.getSimpleName(),"errorString text" + errorString);
                CommonUtils.showSystemDialog(errorString, this);
            }
        }
    }
    /**
     * 初始化 评论数据
     */
    private void initDiscussDate(){
        // The first call creates the adapter and attaches it to the list. Later calls reuse it and
        // only notify the list.
        if (mListadapter == null) {
            mListadapter = new VideoVerticalDiscussAdapter(this);
            mListadapter.setCommentData(mReviewInformations);
            mRefreshListView.setAdapter(mListadapter);
        } else {
            mListadapter.setCommentData(mReviewInformations);
            mListadapter.notifyDataSetChanged();
        }
    }

    /**
     * 将数据加入到PullToRefreshListView，并结束刷新
     */
    private void initPushDiscussDate() {
        // This assumes the adapter already exists, which is true once initDiscussDate has run
        // after a non-empty refresh.
        mListadapter.setCommentData(mReviewInformations);
        mListadapter.notifyDataSetChanged();
        // Ends the pull-to-refresh indicator that the user's pull started.
        mRefreshListView.onRefreshComplete();
    }

    /**
     * 隐藏控制栏
     */
    private void hideTheLayout(){
        if (mTitleLayout != null){
            mTitleLayout.setVisibility(View.GONE);
        }
        if (mVideoLayout != null){
            mVideoVlayout.setVisibility(View.GONE);
        }
        if (mLandspaceLayout != null){
            mLandspaceLayout.setVisibility(View.GONE);
        }
        if (mDirectoryLayout != null){
            mDirectoryLayout.setVisibility(View.GONE);
        }
        if (mSoundLayout != null){
            mSoundLayout.setVisibility(View.GONE);
        }
        // The definition popup is dismissed together with the bars, and only while it is showing.
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
    /**
     * 注册监听手机方向传感器 加速度传感器
     */
    public void registerDirectionSensor() {
        // 加速度传感器
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    private void updateTextViewWithTimeFormat(TextView view, int second) {
        // For example, 3725 seconds gives 01:02:05, while 125 seconds gives 02:05 because the hour
        // field is left out when it is zero.
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        String strTemp;
        if (0 != hh) {
            strTemp = String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format(Locale.getDefault(), "%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    /**
     * 相应结束手势
     */
    private void endGesture() {
        if (!mIsShow) {
            // Removing the pending message first restarts the 7000 ms delay instead of queueing a
            // second message 1. Nothing is scheduled while mIsShow is true.
            disHandler.removeMessages(1);
            disHandler.sendEmptyMessageDelayed(1, 7000);
        }
    }
    /**
     * 更新视频控制栏
     *
     */
    public void updateControlBar(boolean show) {
        // Passing true hides every bar and the popup. Passing false shows the set for the current
        // orientation. mBarShow keeps the argument as passed.
        if (show){
            hideTheLayout();
        }else{
            // With isVerticalOrLand set, the landscape bars are shown and the vertical bar is
            // hidden, and an open directory list is closed first.
            if(isVerticalOrLand) {
                if(mIsShow){
                    mDirectoryView.setVisibility(View.GONE);
                    mIsShow = false;
                }
                mSoundLayout.setVisibility(View.VISIBLE);
                mTitleLayout.setVisibility(View.VISIBLE);
                mLandspaceLayout.setVisibility(View.VISIBLE);
                mDirectoryLayout.setVisibility(View.VISIBLE);
                mVideoVlayout.setVisibility(View.GONE);
            }else{
                hideTheLayout();
                if (mVideoVlayout != null){
                    mVideoVlayout.setVisibility(View.VISIBLE);
                }
            }
        }
        mBarShow = show;
    }

    /**
     * 初始化变量
     */
    private void initVideoParameter(){
        // 监听手机方向变化
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 控制事件线程
        mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        // HandlerThread.getLooper returns null until the thread is started, so start() has to come
        // before the handler is built.
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        // 创建工作handler
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        //音量
        audioMonitorSetting();
    }
    /**
     * 布局下滑进入动画
     */
    private void showLayoutAnimation(final View layout) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
        // The duration set here overrides whatever the slide_down_in resource declares.
        anim.setDuration(1000);
        anim.setFillAfter(true);
        layout.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter keeps the final transformation applied, and clearing the animation at
                // the end removes that kept transformation from the view.
                layout.clearAnimation();
            }

        });
    }

    /**
     * 播放当前视频
     */
    private void playCurVideo(){
        mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(),"playCurVideo");
        // From here on the screen orientation follows the device's orientation sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        mVideoLoading.setVisibility(View.VISIBLE);
        // 显示视频布局
        mVideoLayout.setVisibility(View.VISIBLE);

        showLayoutAnimation(mVideoLayout);
        // This must run before registerDirectionSensor below, which uses the mSensorManager
        // assigned in initVideoParameter.
        initVideoParameter();

        playLocalOrRemote(mVideoPath);
        mVerticalByLand = true;
        registerDirectionSensor();
    }
    /**
     * 停止当前播放视频
     */
    private void stopCurVideo(){
        mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(),"stopCurVideo");
        mLogHelper.loge(SimulationStudyHomeManager.class.getSimpleName(),"PLAYER_PREPARED");
        // 停止播放
        mVideoView.stopPlayback();
        // 清除播放消息
        if (mEventHandler != null && mEventHandler.hasMessages(0))
            mEventHandler.removeMessages(0);
    }

    private boolean isLocalHaveFile(String path){
        // A null path makes the File constructor throw NullPointerException, so mVideoPath must be
        // set before sharing.
        File videoFile = new File(path);
        return videoFile.exists();
    }

    /**
     * 监测音量变化
     */
    private void audioMonitorSetting() {
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 返回当前扬声器的最大音量
        mMaxVolumebar = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar's range matches the music stream's volume steps, so progress maps one to one
        // onto setStreamVolume.
        mSoundBar.setMax(mMaxVolumebar);
        // 返回当前扬声器的音量
        mCurrentVolumebar = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        mSoundBar.setProgress(mCurrentVolumebar);
        mSoundBar.setOnMySeekBarChangeListener(new MySeekBar.OnMySeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(MySeekBar VerticalSeekBar) {

            }

            @Override
            public void onStartTrackingTouch(MySeekBar VerticalSeekBar) {

            }

            @Override
            public void onProgressChanged(MySeekBar VerticalSeekBar, int progress,
                                          boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume panel. Reading the
                // level back lets the bar show the value the system actually applied.
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                mCurrentVolumebar = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                mSoundBar.setProgress(mCurrentVolumebar);
            }
        });
    }
}
