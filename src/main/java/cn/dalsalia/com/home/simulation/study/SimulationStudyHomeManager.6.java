package cn.dalsalia.com.home.simulation.study;
import android.app.ActionBar;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassComponent;
import cn.dalsalia.com.toefl.domain.ClassMain;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.ClassVideo;
import cn.dalsalia.com.toefl.domain.CourseDetailInfoEntity;
import cn.dalsalia.com.toefl.domain.CourseDirectoryAllData;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SimulationStudyHomeManager extends FragmentActivity implements View.OnClickListener,
		BVideoView.OnPreparedListener, BVideoView.OnCompletionListener,
		BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, SensorEventListener,
        PullToRefreshBase.OnRefreshListener<ListView> {


    // 视图部分

    private ActionBar mActionBar;
    private View mAnswerLayout;
    private View mVideoLayout;
    private int index;

	private List<DownloadJob> mDownloadJobs;
	private DownloadManager mDownloadManager;
	private ToeflDBAdapter mDbAdapter;
	private ClassMain mClassMain;
	private List<ClassComponent> components;
    private String cacheFilePath;
    private String cacheRootPath;
	private ToeflEduApplication mApplication;
	private LogHelper mLogHelper;
	private RelativeLayout mStudyLayout;
	private View mSwitchWaiting;
	private View mErrorView;
	private View mExplainView;
	private View mNoBuyLayout;
	private int mTpoCourseId;
	private String mImageUrl;
	private String mTpoName;
	private int mStudyMode;
	private String mClassId;
	private boolean mIsShowToast;
	private String mProductId;
	private int mAnswerLayoutHeight;
	//定义是否是登陆后的返回跳转
	private boolean mIsLoginBack;
	private int mConPassageheight;
	private ImageButton mControlButton;
	private int mControlButtonHeight;
	private RelativeLayout mCountDownLayout;
	private RelativeLayout mExplainLayout;
	private boolean mIsShowVideo;
	private RelativeLayout mNoComment;
	private int mPassageHeight;
	private RelativeLayout mPassageLayout;
	private LinearLayout.LayoutParams mPassageParams;
	private int mPassagetMinHeight;
	private int mQuestionHeight;
	private RelativeLayout mQuestionLayout;
	private LinearLayout.LayoutParams mQuestionParams;
	private PullToRefreshListView mRefreshListView;
	private long mTouchTime;
	private ImageButton mVideoVPlay;
	private boolean mWhetherAnimation;
	private String[] mStudyState = null;
	private boolean mBarShow = true;
	private boolean mstudy1;
	private boolean mstudy2;
	private Handler mUIHandler;

	private void showLoginToast() {
		Toast.makeText(this, R.string.you_login_no, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			mTouchTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP && (System.currentTimeMillis() - mTouchTime) <400) {
			updateControlBar(!mBarShow);
			endGesture();
		}
		return true;
	}

	private void passageUpMove(float mScrolly) {
		mControlButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drag_button_default_selector));
		mPassageParams.height = mPassageParams.height +(int)-(mScrolly);
		mQuestionParams.height = mAnswerLayoutHeight - mPassageParams.height;
		if(mQuestionParams.height >mAnswerLayoutHeight - mPassagetMinHeight){
			mQuestionParams.height = mAnswerLayoutHeight - mPassagetMinHeight;
			mControlButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drag_button_up));
		}
		if (mPassageParams.height < mPassagetMinHeight) {
			mPassageParams.height = mPassagetMinHeight;
		}
		mPassageHeight = mPassageParams.height;
		mQuestionHeight = mQuestionParams.height;
		mLogHelper.loge("SimulationStudyHomeManager","question=="+mQuestionParams.height+" ###passage==="+mPassageParams.height+" ###height"+mAnswerLayoutHeight+"#### mPassagetMinHeight"+mPassagetMinHeight);
        if(mPassageParams.height>=mControlButtonHeight && mPassageParams.height<=mAnswerLayoutHeight){
            mPassageLayout.setLayoutParams(mPassageParams);
            mQuestionLayout.setLayoutParams(mQuestionParams);
            mConPassageheight = mPassageLayout.getLayoutParams().height;
            mQuestionLayout.getLayoutParams().height = mAnswerLayoutHeight-mConPassageheight;
        }
	}



	private void passageDownMove(float mScrolly) {
		mControlButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drag_button_default_selector));
		mPassageParams.height = mPassageParams.height +(int)-(mScrolly);
		mQuestionParams.height = mAnswerLayoutHeight - mPassageParams.height;
		if(mQuestionParams.height <0){
			mQuestionParams.height = 0;
			mControlButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drag_button));
		}
		if (mPassageParams.height > mAnswerLayoutHeight) {
			mPassageParams.height = mAnswerLayoutHeight;
		}
		mQuestionHeight = mQuestionParams.height;
		mPassageHeight = mPassageParams.height;
		if(mPassageParams.height>0 && mPassageParams.height<=mAnswerLayoutHeight && mQuestionParams.height >= 0){
            mConPassageheight = mPassageLayout.getLayoutParams().height;
            mPassageLayout.setLayoutParams(mPassageParams);
            mQuestionLayout.setLayoutParams(mQuestionParams);
            mQuestionLayout.getLayoutParams().height = mAnswerLayoutHeight-mConPassageheight;
		}
	}

    private void hideActionBar(){
        if(!mIsShowVideo){
            mActionBar.hide();
            mIsShowVideo = true;
            mUIHandler.sendEmptyMessageDelayed(37, 200);
        }
    }

    private void showVideoOrNoBuyLayoutHandler(){
        mLogHelper.loge("SimulationStudyHomeManager","showVideoOrNoBuyLayoutHandler");
        mApplication.setmIsShowSelect(false);
        if (!CommonUtils.isNetworkConnection(this)) {
            Toast.makeText(this,R.string.network_not_user, Toast.LENGTH_LONG).show();
        }
        if(mStudyMode==2){
            mCountDownLayout.setVisibility(View.INVISIBLE);
            mWhetherAnimation = false;
        }else{
            cancleAndSaveCountDownTime();
            showCountdownQuitAnimation(mCountDownLayout);
        }
        if(CommonUtils.isNetworkConnection(this)){
            getCategoryDataAndComment();
        }else{
            mNoComment.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        }

        int status = mDownloadJobs.get(0).getmDownEntry().getVideoEntity().getStatus();

        mLogHelper.loge("SimulationStudyHomeManager", "mBuyState" + status);
        if (status == 1) {
            playCurVideo();
            mVideoVPlay.setImageResource(R.drawable.pause_btn_style);
        }else {
            mLogHelper.loge("SimulationStudyHomeManager", "mNoBuyLayout.setVisibility(View.VISIBLE)");
            mNoBuyLayout.setVisibility(View.VISIBLE);
            showLayoutAnimation(mNoBuyLayout);
        }
        setViewPagerCanSliding(false,true);
        mExplainLayout.setVisibility(View.VISIBLE);
        mExplainView.setVisibility(View.VISIBLE);
        mUIHandler.sendEmptyMessageDelayed(36,10);
    }

    private void hideAnswerLayout(){
        mLogHelper.loge("SimulationStudyHomeManager","hideAnswerLayout");
        mExplainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLogHelper.loge("SimulationStudyHomeManager","mVideoLayout"+mVideoLayout.getHeight());
                mLogHelper.loge("SimulationStudyHomeManager","mExplainLayout"+mExplainLayout.getHeight());
                mLogHelper.loge("SimulationStudyHomeManager","mAnswerLayout"+mAnswerLayout.getHeight());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAnswerLayoutHeight = mAnswerLayout.getHeight();
                        mLogHelper.loge("SimulationStudyHomeManager","mVideoLayoutHeight视频播放"+mAnswerLayoutHeight);
                        mPassageHeight = mAnswerLayoutHeight;
                        mQuestionHeight = 0;
                        initStudyWidgetParams(mAnswerLayoutHeight,0,R.drawable.drag_button);
                    }
                },50);
            }
        },50);
    }

    public void showVideoOrNoBuyLayout(int type,int comment){
        mstudy1 = false;
        mstudy2 = false;
        if(mProductId == null || "".equals(mProductId) || "0".equals(mProductId)){
            if(!mIsShowToast){
                mIsShowToast = true;
                Toast.makeText(mApplication,R.string.no_video,Toast.LENGTH_SHORT).show();
            }
        }else if(!CommonUtils.isNetworkConnection(this)){
            if(!mIsShowToast){
                mIsShowToast = true;
                Toast.makeText(this,R.string.network_not_user, Toast.LENGTH_LONG).show();
            }
        }else if(!mIsShowVideo){
            getCurQusetionVideoName(type,comment);
            mUIHandler.sendEmptyMessageDelayed(38,200);
        }
    }

    private void getCategoryDataAndComment(){
        mTpoCourseId = Integer.parseInt(mTpoName.subSequence(3,mTpoName.length()).toString());
        CourseDirectoryAllData directoryAllData = mDownloadManager.getDirectoryData(mTpoCourseId);
        if(directoryAllData!=null){
            mDownloadJobs = directoryAllData.getDownloadJobs();
            getVideoIdLocal();
        }else{
            calculateAndSettingValue();
        }
    }

	private void initAll() {
       if(!mIsLoginBack){
    	   getIncludeLayout();
           initActionBar();
       }else{
           mSwitchWaiting.setVisibility(View.GONE);
           mStudyLayout.setVisibility(View.VISIBLE);
    	   if(!"".equals(PrefHelper.getUserId(this))){
    		   initActionBar();
               closeVideoOrNoBuyLayout();
    	   }else{
    		   mIsLoginBack = false;
    	   }
       }
	}
	
	private void handleVideoBuyState(String resultString){
       JSONObject json = (JSONObject) JSON.parse(resultString);
        if (resultString.contains("error")) {
           String text = json.getJSONObject("error").getString("text");
               mLogHelper.logd("SimulationStudyHomeManager", "errorString text" + text);
           } else {
               CourseDetailInfoEntity detailInfoEntity = JSON.parseObject(resultString,
                       CourseDetailInfoEntity.class);
               mImageUrl = detailInfoEntity.getCover_image_url();
               mApplication.setDetailInfoEntity(detailInfoEntity);
           }
           initAll();
	}
	
	/**
	 * 获取课程购买状态
	 */
	private void getVideoBuyState(){
		mStudyLayout.setVisibility(View.GONE);
		mSwitchWaiting.setVisibility(View.VISIBLE);
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),this,true);
        RequestParams params = new RequestParams();
        params.put("test_paper_name",mTpoName);
        params.put("user_id",PrefHelper.getUserId(this));
        DalsaLiaEduProjectClient.post("courses/get_course_detail_with_test_paper_name",params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
               String resultString = new String(response);
                mLogHelper.logd("SimulationStudyHomeManager", "resultString " + resultString);
               handleVideoBuyState(resultString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				mLogHelper.loge("SimulationStudyHomeManager", "onFailure ");
                initAll();
			}
		});
	}
	
	private void getDataFailure(){
		mSwitchWaiting.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		LinearLayout againButton = (LinearLayout)mErrorView.findViewById(R.id.load_timeout_ll);
		againButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mSwitchWaiting.setVisibility(View.VISIBLE);
				mErrorView.setVisibility(View.GONE);
				getCourseDetailInfo();
			}
		});
	}
	
	/**
	 *  获取课程详情
	 */
	private void getCourseDetailInfo(){
		mStudyLayout.setVisibility(View.GONE);
		mSwitchWaiting.setVisibility(View.VISIBLE);
		String url = null;
		if(CommonUtils.isNetworkConnection(this)){
            AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),this,false);
            String userId = PrefHelper.getUserId(this);
            if("".equals(userId)){
                userId = "0";
            }
            if(mStudyMode==1){
                if(mProductId==null || "".equals(mProductId)){
                    mProductId = "0";
                }
                url = "http://api.courses.example/api/testpaper/info/" + mClassId + "/" + mProductId + "/" + userId + ".json";
            }else{
                url = "http://api.courses.example/api/class/detailbyproductid/" + mProductId + "/" + userId + ".json";
            }
            mLogHelper.loge("SimulationStudyHomeManager", "url" + url);
            DalsaLiaEduProjectClient.postParams(url,new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String resultString = new String(response);
                    handleCourseInfo(resultString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    mLogHelper.loge("SimulationStudyHomeManager", "获取数据出错" + statusCode);
                    if (FileUtils.fileExists(cacheFilePath)) {
                        String dataString = FileUtils.getDsecrypt(cacheFilePath);
                        handleCourseInfo(dataString);
                    } else {
                        getDataFailure();
                    }

                }
            });
        }else{
            String dataString = FileUtils.getDsecrypt(cacheFilePath);
            handleCourseInfo(dataString);
        }
	}

    private void handleCourseInfo(String resultString){
        JSONObject jsonObjextg = (JSONObject) JSON.parse(resultString);
        String status = (String) jsonObjextg.get("errorCode");
        if ("0".equals(status)) {
            FileUtils.saveEncryptFile(resultString, cacheFilePath,cacheRootPath);
            mClassMain = JSON.parseObject(jsonObjextg.getString("msgBody"), ClassMain.class);
            components = mClassMain.getComponentList();
            if (components != null) {
                setDataCache(components);
                mStudyState = new String[mClassMain.getComponentList().size()];
                for (int i = 0; i < components.size(); i++) {
                    mStudyState[i] = components.get(i).getComponentname();
                }
                initAll();
                mApplication.getCacheDataFromService(components,mTpoName);
            } else {
                mLogHelper.loge("SimulationStudyHomeManager", "组件为空");
            }
        } else {
            mLogHelper.loge("SimulationStudyHomeManager", "失败");
        }
    }

    /**
     * 生成所有组件下各题的答题卡并存入数据库(已存在则跳过)
     */
    public void setDataCache(final List<ClassComponent> components){
        final boolean isSave = mDbAdapter.isSaveAnswerCard(mTpoName);
        if(isSave){
            mLogHelper.loge("SimulationStudyHomeManager","答题卡已经存在");
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mLogHelper.loge("SimulationStudyHomeManager", "开始缓冲答题卡" + System.currentTimeMillis());
                    List<PagerAnswerCard> answerCards = new ArrayList<PagerAnswerCard>();
                    // 遍历所有组件
                    for (ClassComponent component : components) {
                        // 获取该组件下的所有篇章
                        List<ClassPager> pagers = component.getTestPassageList();
                        index = 0;
                        // 遍历每一篇
                        for (ClassPager classPager : pagers) {
                            // 获取该篇下的所有题
                            List<ClassQuestion> questions = classPager.getTestQuestionList();
                            // 遍历每一道题
                            for (ClassQuestion question : questions) {
                                PagerAnswerCard answerCard = setAnswerCard(component, classPager, question);
                                answerCards.add(answerCard);
                            }
                        }
                    }
                    mDbAdapter.insertPagerAnswerCard(answerCards);
                    mLogHelper.loge("SimulationStudyHomeManager", "完成缓冲答题卡" + System.currentTimeMillis()+"answerCards"+answerCards.size());
                }
            }).start();
        }


    }

	
	/*
	 * 初始化答题卡信息
	 */
	private PagerAnswerCard setAnswerCard(ClassComponent component,ClassPager classPager,ClassQuestion question) {
		index++;
		PagerAnswerCard answerCard = new PagerAnswerCard();
		answerCard.setTpoName(mTpoName);
		answerCard.setStudyState(component.getComponentname());
		if(question!=null){
			answerCard.setPassageId(classPager
					.getPassageid());
			answerCard.setQuestionId(question.getQuestionid());
			if(component.getComponentname().equals("WRITING")){
				answerCard.setQuestionIndex(question.getNumber());
			}else{
				answerCard.setQuestionIndex(question.getQindex());
			}
			answerCard.setPassageIndex(Integer.parseInt(classPager.getSort()));
			answerCard.setTypeString(question.getPatternName());
			answerCard.setTemp(((ClassVideo) question.getVideoList().get(0))
					.getTimelengthstr());
			answerCard.setRightAnswer(question.getAnswer());
		}else{
			answerCard.setPassageId(classPager
					.getPassageid());
			answerCard.setPassageIndex(Integer.parseInt(classPager.getSort()));
		}
		answerCard.setAnswer("");
		answerCard.setCommitFlag(0);
		answerCard.setCommitTime(0);
		answerCard.setAnswerState(2);
		answerCard.setIndex(index);
		answerCard.setAnswerTime(0);
		return answerCard;
	}
}
