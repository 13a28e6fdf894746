/*
 * Shows the reading passage from the "passage" argument as HTML in a WebView placed inside a
 * ReboundScrollView. A pull on the scroll view fills two progress bars and then opens the video.
 * The scroll view reports the pull through the ShowVideoListener callbacks refreshLoadingBar and
 * cancleOverlay. Both of these ask the host activity, cast to SimulationStudyHomeManager, to
 * overlay the action bar or clear it, and to show the video.
 */
package cn.dalsalia.com.home.simulation.study;

import android.annotation.SuppressLint;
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

public class SimulationReadingFragment extends Fragment implements ReboundScrollView.ShowVideoListener {
    private static final String THIS_FILE = "SimulationReadingFragment";
    private View mLoadingLayout;
    private ProgressBar mProgressBar1;
    private ProgressBar mProgressBar2;
    private ClassPager mReadingPager;
    private WebView mWebView;
    private SimulationStudyHomeManager mHomeManager;
    /**
     * True once the action bar overlay was requested during the current pull, so overlayActionBar
     * is called once per pull. It is cleared when the pull completes or is cancelled.
     */
    private boolean mIsShow;
    private ReboundScrollView mScrollView;
    private LogHelper mLogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeManager = (SimulationStudyHomeManager) getActivity();
        mLogHelper = LogHelper.getInstance();
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.simulation_reading_fragment, null);
        mReadingPager = (ClassPager) getArguments().getSerializable("passage");       
        mWebView = (WebView) view.findViewById(R.id.reading_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mScrollView = (ReboundScrollView) view.findViewById(R.id.reading_scrollview);
        mLoadingLayout = view.findViewById(R.id.reading_loading);
        mProgressBar1 = (ProgressBar) mLoadingLayout.findViewById(R.id.loading_progressbar1);
        mProgressBar2 = (ProgressBar) mLoadingLayout.findViewById(R.id.loading_progressbar2);
        mScrollView.setVideoInterface(this);
        initData();
        return view;
    }

    private void initData() {
        // Returning true consumes every long press, so the WebView gets no default long-press
        // handling.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
        // This is called before getHtmlString reads the pager. Relative URLs in the HTML resolve
        // against the app's assets folder.
        CommonUtils.pagerTextChangeHtmlString(mReadingPager);
        mWebView.loadDataWithBaseURL("file:///android_asset/", mReadingPager.getHtmlString(), "text/html", "utf-8", "");
    }

	/**
     * 播放视频
     */
    private void playCurVideo() {
        // The video opens only if the host isn't showing it already.
        if (!mHomeManager.ismIsShowVideo()) {
            mHomeManager.showVideoOrNoBuyLayout(0, 0);
        } else {
            mLogHelper.loge(THIS_FILE, "已经播放视频");
        }
    }

    @Override
    public void refreshLoadingBar(int width) {
        if (!mHomeManager.ismIsShowVideo()) {
            mLogHelper.loge(THIS_FILE, "refreshLoadingBar" + width);
            mLoadingLayout.setVisibility(View.VISIBLE);
            // Width 220 is the full pull. For example, a width of 100 sets the first bar to its
            // max minus 50 and the second to 50. At 220 or more the video opens and the overlay is
            // cleared.
            if (!mIsShow && width != 220) {
                mLogHelper.loge(THIS_FILE, "refreshLoadingBar" + width);
                mIsShow = true;
                mHomeManager.overlayActionBar();
            }
            mProgressBar1.setProgress(mProgressBar1.getMax() - width / 2);
            mProgressBar2.setProgress(width / 2);
            if (width >= 220) {
                playCurVideo();
                mHomeManager.cancleOverlay();
                mIsShow = false;
            }
        } else {
            // While the video is showing, pulls only hide the bar.
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void cancleOverlay() {
        mLoadingLayout.setVisibility(View.GONE);
        mHomeManager.cancleOverlay();
        // Puts the bars back to their starting state: the first full and the second empty.
        mProgressBar1.setProgress(mProgressBar1.getMax());
        mProgressBar2.setProgress(0);
        mIsShow = false;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	if(mHomeManager != null){
    		// Any visibility change clears the host's toast flag.
    		mHomeManager.setmIsShowToast(false);
    	}
    }
}
