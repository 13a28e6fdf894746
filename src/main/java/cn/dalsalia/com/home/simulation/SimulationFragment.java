/*
 * Lists the practice test papers with the stored score for each, and opens a chosen paper for
 * study. onStart shows the loading view and calls getDataFromCacheOrNetWork. With a connection it
 * posts a request, saves a successful response as an encrypted file and records new TPO rows in
 * the database. With no connection, or when the request fails or returns a non-zero errorCode, it
 * reads that saved file instead. Both paths end in initWebData, which looks up one score per paper
 * in the same order and binds both lists to a new adapter.
 */
package cn.dalsalia.com.home.simulation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.dalsalia.com.home.login.PersonalCenterLoginActivity;
import cn.dalsalia.com.home.simulation.study.SimulationStudyHomeManager;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.SimulationAdapter;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.PagerTestScore;
import cn.dalsalia.com.toefl.domain.TestPagerEntify;
import cn.dalsalia.com.toefl.domain.TpoEntity;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.Constants;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SimulationFragment extends Fragment {
	private List<TestPagerEntify> mPagerEntifies;
	private SimulationAdapter mSimulationAdapter;

	private View mLoadingView;
	private View mNoDataView;
	private View mErrorView;

	private LogHelper mLogHelper;
	private static final String THIS_FILE = "ToeflTpoFragment";
	/**
	 * Name of the encrypted copy of the last successful list response, kept under the test paper
	 * path that CommonUtils returns.
	 */
	private static final String FILE_NAME = "/testpager.txt";
	private String mFilePath;
	private String mRootPath;
	private ListView mListView;
	/**
	 * Holds one score per entry of mPagerEntifies, at the same index; the adapter reads the two
	 * lists side by side.
	 */
	private List<PagerTestScore> mTestScores;

	private ToeflDBAdapter mDbAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogHelper = LogHelper.getInstance();
		mDbAdapter = ToeflDBAdapter.getInstance(getActivity());

		mRootPath = CommonUtils.getTestPagerPath(getActivity());
		mFilePath = mRootPath + FILE_NAME;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.simulation_fragment, null);
		initView(view);

		return view;

	}

	@Override
	public void onStart() {
		super.onStart();
		// A new list is made on each start, so scores appended by initWebData do not pile up
		// across visits.
		mTestScores = new ArrayList<PagerTestScore>();
		mLoadingView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		getDataFromCacheOrNetWork();
	}

	/**
	 * 初始化view
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.simulation_list);
		mNoDataView = view.findViewById(R.id.simulation_noDataLayout);
		mErrorView = view.findViewById(R.id.simulation_errorLayout);
		mLoadingView = view.findViewById(R.id.simulation_progressLayout);
		setWidgetListener();

	}

	/**
	 * 设置监听
	 */
	private void setWidgetListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowid) {

				handleItemPress(position, view);

			}

		});
		// 无网络且无缓存时的错误界面：点击重试
		mErrorView.findViewById(R.id.load_timeout_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mErrorView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.VISIBLE);
				getDataFromCacheOrNetWork();
			}
		});

	}

	/**
	 * 获取PagerTestScore
	 * 
	 * @param pagetName
	 */
	private void getPagerTestScore(String pagetName) {
		// The result is appended without checks, so score i stays aligned with paper i.
		PagerTestScore mPagerTestScore = mDbAdapter.getTestScore(pagetName);
		mTestScores.add(mPagerTestScore);
	}

	/**
	 * 选项点击事件的处理
	 * 
	 * @param view
	 */
	private void handleItemPress(int position, View view) {
		TestPagerEntify pagerEntify = mPagerEntifies.get(position);
		openPagerOrLogin(position, pagerEntify);
	}

	/**
	 * 如果点击的是真题第一套就打开不需要登录而检查网络等
	 * 
	 * @param position
	 * @param pagerEntify
	 */
	private void openPagerOrLogin(int position, TestPagerEntify pagerEntify) {
		// An empty user id is treated as logged out. For example, tapping position 2 while logged
		// out opens the login screen, while position 0 goes on to the network check.
		if ("".equals(PrefHelper.getUserId(getActivity())) && position != 0) {
			Intent intent = new Intent(getActivity(),
					PersonalCenterLoginActivity.class);
			getActivity().startActivity(intent);
		} else {
			// item点击，是否打开试卷（检查缓冲以及网络）
			if (CommonUtils.isNetworkConnection(getActivity())) {
				openPager(pagerEntify);
			} else {
				mLogHelper.loge(THIS_FILE, "无网络,是否缓冲试卷信息");
				// Offline, a paper counts as cached when json.txt exists in a folder named after
				// the paper inside the page cache directory.
				String testFile = CommonUtils.getPageCache(getActivity())
						+ pagerEntify.getName() + "/json.txt";
				if (FileUtils.fileExists(testFile)) {
					// 打开缓冲的pager
					openPager(pagerEntify);
				} else {
					// 无网络，且无缓冲，必须要联网，提示用户联网
					Toast.makeText(getActivity(), R.string.network_not_user,
							Toast.LENGTH_LONG).show();
				}
			}

		}
	}

	/** 打开试卷 */
	private void openPager(TestPagerEntify pagerEntify) {
		Intent intent = new Intent(getActivity(),
				SimulationStudyHomeManager.class);
		// "tpoNmae" is the same key, spelled the same way, that SimulationAnswerSheet reads.
		// TEST_MODE marks a test run, unlike the MY_COURSE_MODE sent from the report cards.
		intent.putExtra("tpoNmae", pagerEntify.getName());
		intent.putExtra(Constants.TestOrMyCourseMode.MODE, Constants.TestOrMyCourseMode.TEST_MODE);
		intent.putExtra("classid", pagerEntify.getClassid());
		intent.putExtra("productid", pagerEntify.getProductid());
		getActivity().startActivity(intent);
	}

	/**
	 * 从网络或者是本地获取数据
	 */
	private void getDataFromCacheOrNetWork() {
		boolean isNetworkConnection = CommonUtils
				.isNetworkConnection(getActivity());
		if (isNetworkConnection) {
			getDataFromWeb();
		} else {
			// The list is made visible before the cache is read; with no cache, getCacheData(1)
			// then brings up the error view.
			mLoadingView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// Type 1 marks the offline path: with no cache it shows the error view, whose tap tries
			// again. Type 2 marks a failed or rejected web request and leads to the retry view.
			getCacheData(1);
		}
	}

	/**
	 * 从网络上获取数据
	 */
	private void getDataFromWeb() {

		// Headers are set on the shared client before each request, so the retry path through
		// getDataFromWeb sets them again.
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), getActivity(), false);

		DalsaLiaEduProjectClient
				.postParams(
						"http://api.edu-service.example/api/testpaper/list/TPO/2.json",
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								// The body is decoded with the platform default charset before it
								// is parsed.
								String result = new String(responseBody);
								handlerSucceedResult("http://api.edu-service.example/api/testpaper/list/TPO/2.json",
										result);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								getCacheData(2);
							}
						});

	}

	/** 处理网络返回的正常数据 */
	private void handlerSucceedResult(String url, String result) {
		JSONObject jxsonObjextg = (JSONObject) JSON.parse(result);
		// errorCode is cast to String, and "0" is the only value treated as success; anything else
		// falls back to the cache as a failure.
		String status = (String) jxsonObjextg.get("errorCode");
		if ("0".equals(status)) {
			// The whole raw response is saved, so getCacheData can later parse msgBody from the
			// same structure.
			FileUtils.saveEncryptFile(result, mFilePath, mRootPath);
			mPagerEntifies = JSON.parseArray(
					jxsonObjextg.getString("msgBody"), TestPagerEntify.class);
			// Stores the TPOs not stored yet, so a stored row keeps its flags.
			List<TpoEntity> tpoEntities = new ArrayList<TpoEntity>();
			// The same msgBody array is parsed a second time as TpoEntity, and each entry is
			// looked up by subject. For example, if two of three entries already have rows, only
			// the third is inserted.
			for (TpoEntity tpoEntity : JSON.parseArray(jxsonObjextg.getString("msgBody"), TpoEntity.class)) {
				if (mDbAdapter.getTpoEntityByName(tpoEntity.getSubject()) == null)
					tpoEntities.add(tpoEntity);
			}
			mDbAdapter.insertTpoEntity(tpoEntities);
			initWebData();
		} else {
			getCacheData(2);
		}
	}

	/** 从本地缓存获取数据 */
	private void getCacheData(int type) {
		// The cache is read before the type is checked, so both the offline path and the
		// failed-request path show the last saved list when one exists.
		if (FileUtils.fileExists(mFilePath)) {
			String data = FileUtils.getDsecrypt(mFilePath);
			mPagerEntifies = JSON.parseArray(((JSONObject) JSON.parse(data))
					.getString("msgBody"), TestPagerEntify.class);
			initWebData();
		} else {
			// 判断手机网络连接
			if (type == 1) {
				mLogHelper.loge(THIS_FILE, "无网络");
				mErrorView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
			} else {
				mLogHelper.loge(THIS_FILE, "获取数据失败，从新获取");
				getDataFailure();
			}

		}

	}

	/**
	 * 处理来自网络的数据
	 */
	private void initWebData() {
		// 获取pagertestscore
		for (int i = 0; i < mPagerEntifies.size(); i++) {
			TestPagerEntify mTestPagerEntify = mPagerEntifies.get(i);
			getPagerTestScore(mTestPagerEntify.getName());
		}

		// Every status view is hidden before the list is shown, and a new adapter is built on each
		// load.
		mNoDataView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mListView.setDivider(null);
		mSimulationAdapter = new SimulationAdapter(getActivity());
		mSimulationAdapter.setTestScoreList(mTestScores);
		mSimulationAdapter.setTestPagers(mPagerEntifies);
		mListView.setAdapter(mSimulationAdapter);
	}

	/**
	 * Shows the no-data view and rebinds its retry button to call getDataFromWeb directly. This
	 * skips the connection check that the error view's retry performs through
	 * getDataFromCacheOrNetWork.
	 */
	private void getDataFailure() {
		mErrorView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mNoDataView.setVisibility(View.VISIBLE);
		LinearLayout againButton = (LinearLayout) mNoDataView
				.findViewById(R.id.load_timeout_ll);
		againButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLoadingView.setVisibility(View.VISIBLE);
				mNoDataView.setVisibility(View.GONE);
				getDataFromWeb();

			}
		});

	}

}
