/*
 * Shows the courses listed by the server for the stored user id, in three views (all, unfinished,
 * finished) that the hosting HomeManager activity switches through the MyCourseInterface
 * callbacks. Each resume shows the loading view, checks the network and posts the request. A reply
 * whose errorCode is "0" is parsed into mCourseEntities and shown under ALL, while a failed
 * request or any other code shows a retry view. The unfinished/finished split and the per-row
 * scores come from the local ToeflDBAdapter, looked up by course title. Tapping a row opens
 * SimulationStudyHomeManager for that course.
 */
package cn.dalsalia.com.home.mycourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.home.simulation.study.SimulationStudyHomeManager;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.MyCourseAdapter;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.MyCourseEntity;
import cn.dalsalia.com.toefl.domain.PagerTestScore;
import cn.dalsalia.com.toefl.smallclass.SmallClassHomeNewActivity;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.Constants;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyCourseFragment extends Fragment implements HomeManager.MyCourseInterface,
		View.OnClickListener {
	private static final String THIS_FILE = "ToeflTpoFragment";
	/**
	 * Tab codes held in curState; in the row-click and adapter branches any value other than ALL
	 * and NOCOMPLETE is handled as the finished tab.
	 */
	private static final int ALL = 1;
	private static final int NOCOMPLETE = 2;
	private static final int COMPLETE = 3;
	private HomeManager mHomeManager;
	/**
	 * Replaced on each successful load; the two lists below are its partition, rebuilt by
	 * findOtherEntity and keeping the server's order.
	 */
	private List<MyCourseEntity> mCourseEntities;
	private List<MyCourseEntity> mUnCompleteEntities;
	private List<MyCourseEntity> mCompleretEntites;
	/**
	 * A new list is made on each resume and cleared before each tab is refilled; this same list
	 * object is handed to the adapter.
	 */
	private List<PagerTestScore> mTestScores;
	private ListView mListView;

	private int curState = ALL;
	private ToeflDBAdapter mDbAdapter;
	private LogHelper mLogHelper;

	/**
	 * Set to false after each successful parse, so the next tab switch splits the new list again
	 * instead of reusing the old partition.
	 */
	private boolean isFindData;
	private LinearLayout mNodataLayout;
	private View mNoDataView;
	private View mErrorView;
	private View mLoadingView;
	private MyCourseAdapter mCourseAdapter;
	private RelativeLayout mNodataBuyRl;
	private TextView mhint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogHelper = LogHelper.getInstance();
		mDbAdapter = ToeflDBAdapter.getInstance(getActivity());
		// The hosting activity must implement HomeManager or this cast throws; registering lets
		// the activity call the three tab methods below.
		mHomeManager = (HomeManager) getActivity();
		mHomeManager.setMyCourseInterface(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.mycourse_fragment, null);
		initView(view);
		return view;
	}

	/**
	 * Every resume resets the screen to the loading view and refetches, so the list reflects
	 * courses and scores changed in other screens.
	 */
	public void onResume() {
		super.onResume();
		mLoadingView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mNoDataView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mNodataLayout.setVisibility(View.GONE);
		mTestScores = new ArrayList<PagerTestScore>();
		getData();
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mNoDataView = view.findViewById(R.id.mycourse_noDataLayout);
		mLoadingView = view.findViewById(R.id.mycourse_progressLayout);
		mErrorView = view.findViewById(R.id.mycourse_errorLayout);
		mListView = (ListView) view.findViewById(R.id.mycourse_list);
		mNodataLayout = (LinearLayout) view
				.findViewById(R.id.mycourse_nodata_layout);
		mNodataBuyRl = (RelativeLayout) view
				.findViewById(R.id.mycourse_nodata_buy_rl);
		mhint = (TextView) view.findViewById(R.id.my_courses_hint);
		mNodataBuyRl.setOnClickListener(this);

		// 监听控件
		monitorWidgetListener();
	}

	/**
	 * 用户点击事件监听
	 */
	private void monitorWidgetListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowid) {

				// The position indexes the list of the tab now shown; this matches the rows
				// because resetAdapter and initData give the adapter that same list.
				MyCourseEntity courseEntity = null;
				if (curState == ALL) {
					courseEntity = mCourseEntities.get(position);
				} else if (curState == NOCOMPLETE) {
					courseEntity = mUnCompleteEntities.get(position);
				} else {
					courseEntity = mCompleretEntites.get(position);
				}
				handleWidgetClickEvent(courseEntity);
			}

		});
	}

	/**
	 * 处理控件点击事件
	 */
	private void handleWidgetClickEvent(MyCourseEntity courseEntity) {
		Intent studyIntent = new Intent(getActivity(),
				SimulationStudyHomeManager.class);

		studyIntent.putExtra("tpoNmae", courseEntity.getTitle());
		studyIntent.putExtra(Constants.TestOrMyCourseMode.MODE, Constants.TestOrMyCourseMode.MY_COURSE_MODE);
		// The product id is turned into a String by concatenating it with an empty string.
		studyIntent.putExtra("productid", courseEntity.getProductid() + "");
		studyIntent.putExtra("imageUrl", courseEntity.getCoverimageurl());
		studyIntent.putExtra("coursetime", courseEntity.getCoursetime());
		getActivity().startActivity(studyIntent);
	}

	@Override
	public void myCousreAll(int itemId) {
		// curState must be set before resetSettingAdapter, because noDataView reads it to pick the
		// empty-state hint and the buy row.
		curState = ALL;
		mHomeManager.showMyCourseStatePic(itemId);
		resetSettingAdapter(ALL);
	}

	@Override
	public void myCousreNoComplete(int itemId) {

		curState = NOCOMPLETE;
		mHomeManager.showMyCourseStatePic(itemId);
		resetSettingAdapter(NOCOMPLETE);
	}

	@Override
	public void myCousreComplete(int itemId) {
		curState = COMPLETE;
		mHomeManager.showMyCourseStatePic(itemId);
		resetSettingAdapter(COMPLETE);
	}

	/**
	 * 根据点击状态切换数据
	 * 
	 * @param state
	 */
	private void resetSettingAdapter(int state) {
		// The split into finished and unfinished is made on the first tab switch after each load.
		if (!isFindData) {
			findOtherEntity();
			isFindData = true;
		}

		if (state == ALL) {
			// noDataView sets up the empty or offline view itself and returns true; the adapter is
			// refilled only when the list has rows and the device is online.
			if (!noDataView(mCourseEntities))
				resetAdapter(mCourseEntities);
		} else if (state == NOCOMPLETE) {
			if (!noDataView(mUnCompleteEntities))
				resetAdapter(mUnCompleteEntities);
		} else {
			if (!noDataView(mCompleretEntites))
				resetAdapter(mCompleretEntites);
		}
	}

	private void resetAdapter(List<MyCourseEntity> courseEntities) {
		// The open times follow the courses of the tab shown, row by row.
		mTestScores.clear();
		// Scores are appended to the cleared list, so only the scores for this tab's courses reach
		// the adapter.
		setOpenTimeToList(courseEntities);
		mNodataLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// Single-choice mode with row 0 checked marks the first course of the new tab as selected.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setItemChecked(0, true);
		mCourseAdapter.setMyCourseList(courseEntities);
		mCourseAdapter.setTestPagerList(mTestScores);
		mCourseAdapter.notifyDataSetChanged();
	}

	/**
	 * Both lists are allocated before the empty check, so with no courses each tab gets an empty
	 * list rather than null. Example: three courses where only the second is complete in the
	 * database give a finished list of one and an unfinished list of two.
	 */
	private void findOtherEntity() {
		mCompleretEntites = new ArrayList<MyCourseEntity>();
		mUnCompleteEntities = new ArrayList<MyCourseEntity>();

		if (mCourseEntities == null || mCourseEntities.size() <= 0)
			return;
		for (int i = 0; i < mCourseEntities.size(); i++) {
			MyCourseEntity courseEntity = mCourseEntities.get(i);
			boolean isComplete = mDbAdapter.isTpoComplete(courseEntity
					.getTitle());
			if (isComplete)
				mCompleretEntites.add(courseEntity);
			else
				mUnCompleteEntities.add(courseEntity);
		}
	}

	private void getData() {

		// Offline shows the error view at once and sends no request; retry from the failure view
		// comes back through here, so the check repeats.
		boolean result = CommonUtils.isNetworkConnection(getActivity());
		if (!result) {
			mLoadingView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.VISIBLE);
			mNodataLayout.setVisibility(View.GONE);
		} else
			getDataFromNetWork();
	}

	private void getDataFromNetWork() {
		// Headers are added to the shared client before each request.
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), getActivity(), true);
		String userId = PrefHelper.getUserId(getActivity());
		String url = "http://api.courses.example/api/course/listbyuserid/"
				+ userId + ".json?classtypeid=1396419994154";
		DalsaLiaEduProjectClient.postParams(url,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						// new String(byte[]) decodes the body with the platform default charset.
						String resultString = new String(response);
						handleResultData(resultString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						getDataFailure();
						return;
					}
				}

		);
	}

	/**
	 * Shows the no-data view with a retry control; setOnClickListener replaces any earlier
	 * listener, so repeated failures leave one handler.
	 */
	private void getDataFailure() {
		mNodataLayout.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mNoDataView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
		LinearLayout againButton = (LinearLayout) mNoDataView
				.findViewById(R.id.load_timeout_ll);
		againButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLoadingView.setVisibility(View.VISIBLE);
				mNoDataView.setVisibility(View.GONE);
				mErrorView.setVisibility(View.GONE);
				getData();
			}
		});
	}

	/**
	 * Expects a JSON object whose errorCode is a String; "0" means msgBody holds the course array,
	 * any other code goes to the failure view.
	 */
	private void handleResultData(String resultString) {
		mLogHelper.logd(THIS_FILE, "resultString" + resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		String errorCode = (String) json.get("errorCode");
		if(errorCode.equals("0")){
			String text = json.getString("msgBody");
			mCourseEntities = JSON.parseArray(text, MyCourseEntity.class);
			// Resetting the flag makes the next tab switch recompute the split from the new list.
			isFindData = false;
			initData();
		}else{
			String text = json.getString("msgBody");
			mLogHelper.logd(THIS_FILE, "errorString text" + text);
			getDataFailure();
		}
	}

	/**
	 * Returns true and shows a fallback when the list is null or empty or the device is offline;
	 * offline wins and shows the error view. Example: online, NOCOMPLETE and an empty list show
	 * the no-data layout with the buy row hidden and the unfinished hint.
	 */
	private boolean noDataView(List<MyCourseEntity> courseEntities) {
		boolean result = CommonUtils.isNetworkConnection(getActivity());
		if (courseEntities == null || courseEntities.size() == 0 || !result) {
			if (!result) {
				mListView.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);

				mNoDataView.setVisibility(View.GONE);
			} else {
				mLoadingView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mNodataLayout.setVisibility(View.VISIBLE);
				if (curState == ALL) {
					mNodataBuyRl.setVisibility(View.VISIBLE);
					mhint.setText(getString(R.string.no_class_no_cleared_customs));
				} else if (curState == NOCOMPLETE) {
					mNodataBuyRl.setVisibility(View.GONE);
					mhint.setText(getString(R.string.no_unfinished_class));
				} else if (curState == COMPLETE) {
					mNodataBuyRl.setVisibility(View.GONE);
					mhint.setText(getString(R.string.no_off_stocks_class));
				}

			}
			return true;
		} else
			return false;
	}

	/**
	 * Shows the ALL view after a successful load; a fresh adapter is built each load, and the
	 * getActivity check skips it when the fragment is no longer attached.
	 */
	private void initData() {
		mLoadingView.setVisibility(View.GONE);
		boolean result = noDataView(mCourseEntities);
		if (!result) {
			setOpenTimeToList(mCourseEntities);
			// Reset so row clicks index into mCourseEntities, the list just given to the adapter.
			curState = ALL;
			mNodataLayout.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if (getActivity() != null) {
				mCourseAdapter = new MyCourseAdapter(getActivity());
				mCourseAdapter.setMyCourseList(mCourseEntities);
				mCourseAdapter.setTestPagerList(mTestScores);
				mListView.setAdapter(mCourseAdapter);
			}
		}
	}

	/**
	 * Appends to mTestScores without clearing, so callers start from an empty list; courses with
	 * no stored score are skipped. Example: three courses where the second has no score give two
	 * entries.
	 */
	private void setOpenTimeToList(List<MyCourseEntity> courseEntities) {

		for (int i = 0; i < courseEntities.size(); i++) {
			PagerTestScore testScore = mDbAdapter
					.getTestScore(courseEntities.get(i).getTitle());
			if (testScore != null)
				mTestScores.add(testScore);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the buy row of the empty state is handled; it opens SmallClassHomeNewActivity.
		switch (v.getId()) {
		case R.id.mycourse_nodata_buy_rl:
			Intent smallclassIntent = new Intent(getActivity(),
					SmallClassHomeNewActivity.class);
			getActivity().startActivity(smallclassIntent);
		}
	}
}
