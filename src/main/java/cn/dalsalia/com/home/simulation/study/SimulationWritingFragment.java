/*
 * Shows one writing passage and its questions as HTML in a WebView inside a ReboundScrollView, and
 * turns a pull on that scroll view into a request to open the video. initData merges the passage
 * into HTML and loads it. The scroll view's callbacks then drive two progress bars and the host
 * activity's action-bar overlay. A receiver for call broadcasts runs the page's
 * initVoidePlayQuestionDiv script. The same script runs when the fragment is hidden and, if the
 * host's mBackFlag is set, when it is destroyed.
 */
package cn.dalsalia.com.home.simulation.study;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.widget.ReboundScrollView;

import java.util.List;

public class SimulationWritingFragment extends Fragment implements
		ReboundScrollView.ShowVideoListener {

	private WebView mWebView;
	private ClassPager mPassage;
	private ReboundScrollView mScrollView;
	private View mLoadingLayout;
	/**
	 * True once the overlay has been requested during the current pull; cleared when the pull
	 * completes or is cancelled.
	 */
	private boolean mIsShow;
	private SimulationStudyHomeManager mHomeManager;
	private ProgressBar mProgressBar1;
	private ProgressBar mProgressBar2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a SimulationStudyHomeManager, or this cast throws
		// ClassCastException.
		mHomeManager = (SimulationStudyHomeManager) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simulation_writing_fragment, null);
		// The arguments must carry a ClassPager under "passage"; it is read before initView and
		// initData, which both use it.
		mPassage = (ClassPager) getArguments().getSerializable("passage");
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHomeManager.mBackFlag) {
			mWebView.loadUrl("javascript:initVoidePlayQuestionDiv()");
		}
		// Pairs with the registration made from initData during onCreateView.
		getActivity().unregisterReceiver(mAudioReceiver);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		mWebView = (WebView) view.findViewById(R.id.writing_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mScrollView = (ReboundScrollView) view
				.findViewById(R.id.writing_scrollview);
		mLoadingLayout = view.findViewById(R.id.writeing_loading);
		mProgressBar1 = (ProgressBar) mLoadingLayout
				.findViewById(R.id.loading_progressbar1);
		mProgressBar2 = (ProgressBar) mLoadingLayout
				.findViewById(R.id.loading_progressbar2);
		mScrollView.setVideoInterface(this);
	}

	private void initData() {
		initIntentFilter();
		// Without ready HTML, every question's text is appended to the passage text in list order,
		// so text "P" with questions "Q1" and "Q2" becomes "PQ1Q2"; an empty list leaves the text
		// unchanged.
		if (mPassage.getHtmlString() == null || "".equals(mPassage.getHtmlString())) {
			String htmlString = mPassage.getText();
			List<ClassQuestion> questions = mPassage.getTestQuestionList();
			if (questions.size() > 0) {
				for (int i = 0; i < questions.size(); i++) {
					ClassQuestion question = questions.get(i);
					htmlString += question.getText();
				}
			}
			mPassage.setText(htmlString);
		}
		// Returning true consumes long presses, so the WebView's own long-press handling never
		// starts.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// The helper derives the HTML later read back by getHtmlString. The asset base URL lets
		// relative links in that HTML resolve to files under the app's assets.
		CommonUtils.pagerTextChangeHtmlString(mPassage);
		mWebView.loadDataWithBaseURL("file:///android_asset/", mPassage.getHtmlString(),
						"text/html", "utf-8", "");
	}

	private BroadcastReceiver mAudioReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both call broadcasts trigger the same page script.
			if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				mWebView.loadUrl("javascript:initVoidePlayQuestionDiv()");
			} else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				mWebView.loadUrl("javascript:initVoidePlayQuestionDiv()");
			}
		}
	};

	private void initIntentFilter() {
		IntentFilter mFilter;
		mFilter = new IntentFilter();
		mFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		mFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		getActivity().registerReceiver(mAudioReceiver, mFilter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// mPassage is set in onCreateView, so this check skips the script when visibility changes
		// before the view exists. Hiding the fragment runs the script, while showing it does not,
		// and every change clears the host's toast flag.
		if (mPassage != null && !isVisibleToUser) {
			mWebView.loadUrl("javascript:initVoidePlayQuestionDiv()");
		}
		if (mHomeManager != null) {
			mHomeManager.setmIsShowToast(false);
		}
	}

	private void playCurVideo() {
		// Nothing happens while the host already shows a video; on an emulator only a toast
		// appears.
		if (!mHomeManager.ismIsShowVideo()) {
			if (CommonUtils.isEmulator(getActivity())) {
				Toast.makeText(getActivity(), R.string.emulator,
						Toast.LENGTH_SHORT).show();
			} else {
				mHomeManager.showVideoOrNoBuyLayout(1, 0);
			}
		}
	}

	@Override
	public void refreshLoadingBar(int offset) {
		// Called by the scroll view with the current pull offset.
		if (!mHomeManager.ismIsShowVideo()) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			// The overlay is requested once per pull, and an offset of exactly 220 never requests
			// it.
			if (!mIsShow && offset != 220) {
				mIsShow = true;
				mHomeManager.overlayActionBar();
			}

			// Half the offset, rounded down, moves from the first bar to the second: offset 101
			// sets the second bar to 50 and the first to its max minus 50.
			mProgressBar1.setProgress(mProgressBar1.getMax() - offset / 2);
			mProgressBar2.setProgress(offset / 2);
			// Reaching 220 opens the video, removes the overlay and clears mIsShow, so the next
			// pull can request the overlay again.
			if (offset >= 220) {
				playCurVideo();
				mHomeManager.cancleOverlay();
				mIsShow = false;
			}

		} else {
			// While a video is showing, the loading bars stay hidden.
			mLoadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void cancleOverlay() {
		// Restores the start state, with the first bar full and the second empty, so a new pull
		// begins from zero.
		mLoadingLayout.setVisibility(View.GONE);
		mHomeManager.cancleOverlay();
		mProgressBar1.setProgress(mProgressBar1.getMax());
		mProgressBar2.setProgress(0);
		mIsShow = false;
	}
}
