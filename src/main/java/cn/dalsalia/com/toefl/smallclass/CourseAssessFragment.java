/*
 * Shows a course's comments in a pull-to-refresh list, fetched 20 at a time from a comment-list
 * endpoint keyed by the course id in the fragment arguments. Each onStart resets paging and
 * requests page 0. A non-empty result builds a fresh adapter, and an empty one swaps the list for
 * the no-comment layout. Each later pull moves currentpage forward and appends that page, unless
 * an earlier pulled page came back short; then isgaindata makes the pull end at once with a
 * no-data toast. A failed pull moves the page counter back, so the next pull asks for the same
 * page again.
 */
package cn.dalsalia.com.toefl.smallclass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.CourseAssessListAdapter;
import cn.dalsalia.com.toefl.domain.CourseCommentEntity;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class CourseAssessFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String THIS_FILE = "CourseAssessFragment";
	private long courseId;
	private RelativeLayout mNoDate;
	private List<CourseCommentEntity> commentEntities;
	private CourseAssessListAdapter listAdapter;
	private PullToRefreshListView commentView;
	/**
	 * Index of the page last asked for; after the page-0 start load, the first pull asks for page
	 * 1 and the next for page 2.
	 */
	private int currentpage;
	/**
	 * Set once a pulled page holds fewer than 20 comments, meaning no later page is expected; only
	 * onStart clears it.
	 */
	private boolean isgaindata;

	/* config */
	private LogHelper logHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logHelper = LogHelper.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.smallclass_course_assessment,
				null);
		// The arguments must be present, or this line throws; if the "course_id" key alone is
		// missing, getLong returns 0.
		courseId = getArguments().getLong("course_id");
		commentView = (PullToRefreshListView) view
				.findViewById(R.id.course_assess_list);
		mNoDate = (RelativeLayout) view.findViewById(R.id.smallclass_no_comment_rl);
		commentView.setOnRefreshListener(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paging starts over on every start, so coming back to this fragment reloads page 0 and
		// replaces commentEntities instead of appending to it.
		currentpage = 0;
		isgaindata = false;
		getAssessListData(courseId, 0, 20, false);
	}

	private void initData() {
		listAdapter = new CourseAssessListAdapter(getActivity());
		listAdapter.setCommentData(commentEntities);
		commentView.setAdapter(listAdapter);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		logHelper.logd(THIS_FILE, "onRefresh");
		currentpage++;
		if (isgaindata) {
			handler.sendEmptyMessage(1);
		} else {
			getAssessListData(courseId, currentpage, 20, true);
		}
	}

	/**
	 * Ends the pending pull and shows the no-data toast when isgaindata says the last page is
	 * already loaded. The 0 passed as the duration is the value of Toast.LENGTH_SHORT.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			commentView.onRefreshComplete();
			Toast.makeText(getActivity(), R.string.no_data, 0).show();
			return false;
		}
	});

	private void getAssessListData(long courseId, int pageIndex,
			int numberInPage, final boolean isRefresh) {
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),
				getActivity(), false);
		// Path segments are the course id, a fixed 1, the page index and the page size; for course
		// 42, page 3 and size 20 the URL ends in /42/1/3/20.json.
		String url = "http://api.edu-service.example/api/user/queryCommentList/"
				+ courseId + "/1/" + pageIndex + "/" + numberInPage + ".json";
		DalsaLiaEduProjectClient.postParams(url,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String resultString = new String(response);
						logHelper.logd(THIS_FILE, "resultString"
								+ resultString);
						JSONObject json = (JSONObject) JSON.parse(resultString);
						// Only an errorCode of "0" is acted on; msgBody is then parsed as a JSON
						// array of CourseCommentEntity.
						if (((String) json.get("errorCode")).equals("0")) {
							if (!isRefresh) {
								commentEntities = JSON.parseArray(
										json.getString("msgBody"),
										CourseCommentEntity.class);
								if (commentEntities != null && commentEntities.size() > 0) {
									initData();
								} else {
									mNoDate.setVisibility(View.VISIBLE);
									commentView.setVisibility(View.GONE);
								}
							} else {
								List<CourseCommentEntity> tempEntities = JSON
										.parseArray(
												json.getString("msgBody"),
												CourseCommentEntity.class);
								// A pulled page is appended to the existing list and the same
								// adapter is refreshed; a page of 12 comments, for example, sets
								// isgaindata, so the next pull stops without a request.
								if (tempEntities != null) {
									// 数据小于分页数据
									if (tempEntities.size() < 20) {
										isgaindata = true;
									}
									commentEntities.addAll(tempEntities);
									listAdapter
											.setCommentData(commentEntities);
									listAdapter.notifyDataSetChanged();
									commentView.onRefreshComplete();
								} else {
									commentView.onRefreshComplete();
									Toast.makeText(getActivity(),
											R.string.no_data,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable error) {
						// Only a pull moved currentpage forward, so only a pull undoes it. The
						// getActivity check skips the toast once the fragment is detached.
						if (isRefresh) {
							currentpage--;
						}
						commentView.onRefreshComplete();
						if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.no_data,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	public void onStop() {
		super.onStop();
		logHelper.logd(THIS_FILE, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logHelper.logd(THIS_FILE, "onDestroy");
	}

}
