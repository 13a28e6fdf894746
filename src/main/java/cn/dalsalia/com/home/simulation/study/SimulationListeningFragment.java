/*
 * Shows a listening passage as HTML in a WebView and tracks a pull gesture on the surrounding
 * ReboundScrollView that can start the lesson video. The host activity must be a
 * SimulationStudyHomeManager, and the arguments must hold a serializable "passage". The page's
 * initVoidePlayQuestionDiv script is called on phone-state or outgoing-call broadcasts, when the
 * fragment becomes invisible, and on destroy when the host's mBackFlag is set. Scroll offsets
 * reported through the listener drive two opposing progress bars, and the host overlays the action
 * bar while a pull is in progress.
 */
package cn.dalsalia.com.home.simulation.study;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.widget.ReboundScrollView;

public class SimulationListeningFragment extends Fragment implements ReboundScrollView.ShowVideoListener {
	private static final String  THIS_FILE= "SimulationListeningFragment";
	private ClassPager mPassage;
	private WebView mListeningView;
	private LogHelper mLogHelper;
	private boolean mIsShow;
	private ReboundScrollView mScrollView;
	private SimulationStudyHomeManager mHomeManager;
	private View mLoadingLayout;
	private ProgressBar mProgressBar1,mProgressBar2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogHelper = LogHelper.getInstance();
		// The cast fails with ClassCastException if the host is another activity; every callback
		// below relies on this reference.
		mHomeManager = (SimulationStudyHomeManager) getActivity();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simulation_listening_fragment, null);
		// Read before initView and initData because initData renders it; a non-null value also
		// tells setUserVisibleHint that the WebView exists.
		mPassage = (ClassPager) getArguments().getSerializable("passage");
		initView(view);
		initData();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mHomeManager.mBackFlag){
			// Unregisters the receiver registered from initView.
			mListeningView.loadUrl("javascript:initVoidePlayQuestionDiv()");
		}
		getActivity().unregisterReceiver(mAudioReceiver);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		mScrollView = (ReboundScrollView) view.findViewById(R.id.listen_scrollview);
		mListeningView = (WebView) view.findViewById(R.id.listening_webview);
		// Needed for the javascript: URLs loaded elsewhere in this class to run page functions.
		mListeningView.getSettings().setJavaScriptEnabled(true);
		mListeningView.setWebChromeClient(new WebChromeClient(){
			
		});
		mLoadingLayout = view.findViewById(R.id.listening_loading);
		mProgressBar1 = (ProgressBar) mLoadingLayout.findViewById(R.id.loading_progressbar1);
		mProgressBar2 = (ProgressBar) mLoadingLayout.findViewById(R.id.loading_progressbar2);
		mScrollView.setVideoInterface(this);
		initIntentFilter();
	}
	
	private void initData() {
		// Builds the passage's HTML string, so it must run before getHtmlString is read.
		CommonUtils.pagerTextChangeHtmlString(mPassage);
		// The asset base URL lets relative references in the HTML resolve to files bundled in the
		// app's assets.
		mListeningView.loadDataWithBaseURL("file:///android_asset/", mPassage.getHtmlString(), "text/html", "utf-8", "");
	}


	private void initIntentFilter() {
		IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        getActivity().registerReceiver(mAudioReceiver, filter);
	}

	private BroadcastReceiver mAudioReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action =intent.getAction();
            if( action.equals("android.intent.action.PHONE_STATE")) {
                mLogHelper.logv(THIS_FILE, "来电");
            	mListeningView.loadUrl("javascript:initVoidePlayQuestionDiv()");
            }
            else if(action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                mLogHelper.logv(THIS_FILE,"去电");
            	mListeningView.loadUrl("javascript:initVoidePlayQuestionDiv()");
            }
        }
    };

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);	
		// setUserVisibleHint can run before onCreateView, so the mPassage check keeps the WebView
		// from being used before it is assigned.
		if(mPassage!=null && !isVisibleToUser){
			mLogHelper.loge(THIS_FILE, "setUserVisibleHint"+isVisibleToUser);
			mListeningView.loadUrl("javascript:initVoidePlayQuestionDiv()");	
		}
		if(mHomeManager!=null){
			mHomeManager.setmIsShowToast(false);
		}
	}
	
	private void playCurVideo(){
		// Asks the host to show the video only when it is not already showing it.
		if(!mHomeManager.ismIsShowVideo()){
			mHomeManager.showVideoOrNoBuyLayout(0, 0);
		}else{
			mLogHelper.loge(THIS_FILE, "已经播放视频");
		}
	}

	@Override
	public void refreshLoadingBar(int off) {
		// With off=100, bar one is set to its max minus 50 and bar two to 50; integer division
		// makes off=101 give the same values. The mIsShow flag limits overlayActionBar to once per
		// pull, and an offset of 220 or more starts the video and resets the flag.
		if(!mHomeManager.ismIsShowVideo()){
		mLoadingLayout.setVisibility(View.VISIBLE);
		if(!mIsShow && off!=220){
			mLogHelper.loge(THIS_FILE, "refreshLoadingBar"+off);
			mIsShow = true;
			mHomeManager.overlayActionBar();
		}
		mProgressBar1.setProgress(mProgressBar1.getMax()-off/2);
		mProgressBar2.setProgress(off/2);
		
		if(off>=220){
			playCurVideo();
			mHomeManager.cancleOverlay();
			mIsShow = false;
		}
		}else{
			mLoadingLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void cancleOverlay() {
		mLoadingLayout.setVisibility(View.GONE);
		mHomeManager.cancleOverlay();
		mProgressBar1.setProgress(mProgressBar1.getMax());
		mProgressBar2.setProgress(0);
		mIsShow = false;
		
	}
	
}
