/*
 * Shows a speaking passage and its questions as HTML in a WebView inside a rebound scroll view,
 * and asks the host activity for the lesson video once the scroll view reports a large enough
 * offset. onCreateView reads the passage from the arguments. initView sets up the WebView and the
 * loading bars and registers this fragment as the scroll view's listener. initData builds and
 * loads the page and registers a call receiver. The scroll view then drives refreshLoadingBar and
 * cancleOverlay. The page script initVoidePlayQuestionDiv is run on calls, when the page is
 * hidden, and on destroy when the host's back flag is set.
 */
package cn.dalsalia.com.home.simulation.study;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.widget.ReboundScrollView;
import cn.dalsalia.com.toefl.widget.ReboundScrollView.ShowVideoListener;

import java.util.List;

/**
 * 模拟课程口语fragment
 */
public class SimulationSpeakingFragment extends Fragment implements ShowVideoListener {
	
	private static final String	THIS_FILE	= "SimulationSpeakingFragment";
	
	private SimulationStudyHomeManager	mHomeManager;
	
	private ReboundScrollView		mScrollView;
	
	private WebView mWebView;
	
	/**
	 * True while the host's overlay is up for the current run of offsets; it keeps
	 * overlayActionBar from running on every offset.
	 */
	private boolean					mIsShow;
	
	private boolean mIsPlay;
	
	private View					mLoadingLayout;
	
	private ProgressBar				mProgressBar1;
	
	private ProgressBar				mProgressBar2;
	
	private ClassPager 				mPassage;
	
	private LogHelper mLogHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mLogHelper = LogHelper.getInstance();
		// The host activity must be a SimulationStudyHomeManager, or this cast fails.
		mHomeManager = (SimulationStudyHomeManager) getActivity();
		 // 获取当前分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.simulation_speaking_fragment, null);
		mPassage = (ClassPager) getArguments().getSerializable("passage");
		initView(view);
		initData();
		return view;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The page script runs only when the host's back flag is set, while the receiver
		// registered in initData is removed on every destroy.
		if(mHomeManager.mBackFlag)
		{
			mWebView.loadUrl("javascript:initVoidePlayQuestionDiv()");
		}
		getActivity().unregisterReceiver(mAudioReceiver);
	}
	
	/**
	 * initView 主要初始化View
	 * @param view
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	private void initView(View view)
	{
		mScrollView = (ReboundScrollView) view.findViewById(R.id.speak_scrollview);
		mWebView = (WebView) view.findViewById(R.id.speaking_webview);
		WebSettings settings = mWebView.getSettings();
		// JavaScript must be on because the fragment calls initVoidePlayQuestionDiv in the loaded
		// page.
		settings.setJavaScriptEnabled(true);
		mLoadingLayout = view.findViewById(R.id.speaking_loading);
		mProgressBar1 = (ProgressBar) mLoadingLayout.findViewById(R.id.loading_progressbar1);
		mProgressBar2 = (ProgressBar) mLoadingLayout.findViewById(R.id.loading_progressbar2);
		mScrollView.setVideoInterface(this);
	}
	
	/**
	 * initData 初始化数据
	 */
	private void initData() {
		// Returning true consumes the long press, so the WebView's own long-press handling does
		// not run.
		mWebView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		// With no prepared HTML, the passage text and each question's text, in list order, are
		// joined and stored back as the passage text before conversion. An empty question list
		// leaves the text unchanged.
		if(mPassage.getHtmlString() == null 
				|| "".equals(mPassage.getHtmlString()))
		{
			String htmlString = mPassage.getText();
			List<ClassQuestion> questions = mPassage.getTestQuestionList();
			if(questions.size() > 0)
			{
				for(int i = 0; i < questions.size(); i++)
				{
					mLogHelper.loge(THIS_FILE, "initData()" + i);
					ClassQuestion question = questions.get(i);
					htmlString = htmlString + question.getText();
				}
			}
			mPassage.setText(htmlString);
		}
		// The page is loaded from getHtmlString after this call, with the app's assets folder as
		// base URL so relative references in the HTML resolve there.
		CommonUtils.pagerTextChangeHtmlString(mPassage);
		mWebView.loadDataWithBaseURL("file:///android_asset/", mPassage.getHtmlString(),
				"text/html", "utf-8", "");
		initIntentFilter();
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// The mPassage check skips hints that arrive before onCreateView has read the arguments.
		// The host's toast flag is cleared on both showing and hiding.
		if(!isVisibleToUser && mPassage != null)
		{
			mWebView.loadUrl("javascript:initVoidePlayQuestionDiv()");
		}
		if(mHomeManager != null)
		{
			mHomeManager.setmIsShowToast(false);
		}
	}
	
	
	/**
	 * 添加广播接收
	 *
	 */
	private void initIntentFilter()
	{
	    // A phone-state change and an outgoing call both lead to the same page reset in
	    // mAudioReceiver.
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("android.intent.action.PHONE_STATE");
	    filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
	    getActivity().registerReceiver(mAudioReceiver, filter);
	}
	
	/**
     * 播放当前视频
     * 
     */
    private void playCurVideo()
    {
    	// A call while the host shows video only clears the flag.
    	if(mHomeManager.ismIsShowVideo())
    	{
    		mIsPlay = false;
    		mLogHelper.loge(THIS_FILE, "已经播放视频");
    		return;
    	}
    	else
    	{
    		mIsPlay = true;
    	}
    	// On an emulator only a toast is shown and the host is not asked for the video, though
    	// mIsPlay is already true.
    	if(CommonUtils.isEmulator(getActivity()))
		{
			Toast.makeText(getActivity(), R.string.emulator, Toast.LENGTH_SHORT).show();
			return;
		}
        mHomeManager.showVideoOrNoBuyLayout(1, 0);
    }
    
    private BroadcastReceiver mAudioReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The page plays its own audio; its script pauses only a player that is playing.
			String action = intent.getAction();
			if(action.equals("android.intent.action.PHONE_STATE"))
			{
				// 来电时，改变播放标识
				mWebView.loadUrl("javascript:initVoidePlayQuestionDiv()");
			}
			else if(action.equals(Intent.ACTION_NEW_OUTGOING_CALL))
			{
				// 去电时，改变播放按钮状态
				mWebView.loadUrl("javascript:initVoidePlayQuestionDiv()");
			}
		}
	};

	@Override
	public void refreshLoadingBar(int offset) {
		// Offset 100 sets the first bar to its max minus 50 and the second to 50. The first offset
		// other than 220 brings up the overlay once. At 220 or more the video is requested, the
		// overlay removed and mIsShow reset, so the next run overlays again. While the host shows
		// video, only the loading layout is hidden.
		if(!mHomeManager.ismIsShowVideo())
        {
        	mLoadingLayout.setVisibility(View.VISIBLE);
        	if(!mIsShow)
        	{
        		if(offset != 220)
        		{
        			mLogHelper.loge(THIS_FILE, "refreshLoadingBar" + offset);
        			mIsShow = true;
        			mHomeManager.overlayActionBar();
        		}
        	}
        	mProgressBar1.setProgress(mProgressBar1.getMax() - (offset / 2));
        	mProgressBar2.setProgress(offset / 2);
        	if(offset >= 220)
        	{
        		playCurVideo();
        		mHomeManager.cancleOverlay();
        		mIsShow = false;
        	}        	
        }
        else
        {
        	mLoadingLayout.setVisibility(View.GONE);
        }
	}

	@Override
	public void cancleOverlay() {
		// Returns the bars to their starting state, first full and second empty, and clears
		// mIsShow so a later run of offsets overlays again.
		mLoadingLayout.setVisibility(View.GONE);
    	mHomeManager.cancleOverlay();
    	mProgressBar1.setProgress(mProgressBar1.getMax());
    	mProgressBar2.setProgress(0);
    	mIsShow = false;
	}

}
