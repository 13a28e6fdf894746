/*
 * Loads a course's test-paper structure and lists its videos as a directory whose floating title
 * names the section being scrolled. The request combines fkid and the course id from the arguments
 * with the stored user id, which is sent as 0 when empty. On success the tree of components,
 * passages, questions and videos is flattened into catalogues, the total video count goes to the
 * host activity, and only type-1 entries reach the adapter. A failed request or a missing
 * component list shows a no-data view whose button retries. The fragment is a download observer
 * only between onResume and onPause, and pausing also cancels any pending list refresh.
 */
package cn.dalsalia.com.toefl.smallclass;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.CourseDirectoryAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.CatalogueEntity;
import cn.dalsalia.com.toefl.domain.ClassComponent;
import cn.dalsalia.com.toefl.domain.ClassMain;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.ClassVideo;
import cn.dalsalia.com.toefl.domain.CourseDirectoryAllData;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;
import cn.dalsalia.com.toefl.utils.down.DownloadObserver;
import cn.dalsalia.com.toefl.widget.TitledListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CourseDirectoryFragment extends Fragment implements DownloadObserver, AbsListView.OnScrollListener {
	private static final String THIS_FILE = "CourseDirectoryFragment";
	private TitledListView mTitledListView;
	private CourseDirectoryAdapter directoryAdapter;

	/**
	 * Every video of the course in tree order, rebuilt on each successful load;
	 * videoType1Catalogues is the subset the list shows.
	 */
	private List<CatalogueEntity> catalogues;
	private List<CatalogueEntity> videoType1Catalogues;
	private List<ClassComponent> components;

	private long courseId;
	private String tpoName;
	private String fkid;
	/**
	 * The host activity itself, cast in onCreate; it receives the formatted video total.
	 */
	private CourseParticularInfo particularInfo;

	private DownloadManager mDownloadManager;
	private Handler mHandler;
	private ClassMain mClassMain;

	/*
	 * 加载框
	 */
	private View loadiingView;
	private View noDataView;

	/* config */
	private LogHelper logHelper;
	/**
	 * When posted to mHandler, it refreshes the list adapter; onPause removes any run still
	 * pending.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			updateGridView();
		}
	};

	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		logHelper = LogHelper.getInstance();
		logHelper.logv(THIS_FILE, "onCreate");
		// The host activity must be a CourseParticularInfo, or this cast throws
		// ClassCastException.
		particularInfo = (CourseParticularInfo)getActivity();
		mDownloadManager = ToeflEduApplication.getInstance().getDownloadManager();
		mHandler = new Handler();
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 logHelper.logv(THIS_FILE, "onCreateView");
		 View view = inflater.inflate(R.layout.smallclass_course_directory, null);
		 Bundle bundle = getArguments();
		 courseId = bundle.getLong("course_id");
		 // Keys are read exactly as spelled here, including "tpoNmae". A missing string key gives
		 // null, and that null ends up as the text "null" in the request URL or as the adapter's
		 // name.
		 tpoName = bundle.getString("tpoNmae");
		 fkid = bundle.getString("fkid");

		 initView(view);

		 return view;
	 }

	 private void initView(View view) {
		 mTitledListView = (TitledListView) view.findViewById(R.id.smallclass_catalog_directory);
		 loadiingView = view.findViewById(R.id.course_directory_progressLayout);
		 noDataView = view.findViewById(R.id.course_directory_noDataLayout);
	 }

	 @Override
	 public void onResume() {
		 super.onResume();
		 // Paired with deregistration in onPause, so the download manager refers to this fragment
		 // only while it is resumed.
		 mDownloadManager.registerDownloadObserver(this);
	 }

	 @Override
	 public void onStart() {
		 super.onStart();
		 logHelper.logv(THIS_FILE, "onStart");
		 // Runs on every start, so the directory is requested again each time the fragment becomes
		 // visible.
		 getDirectoryListData();
	 }

	 @Override
	 public void onPause() {
		 super.onPause();
		 mHandler.removeCallbacks(mUpdateTimeTask);
		 mDownloadManager.deregisterDownloadObserver(this);
	 }

	private void getDataFailure() {
		loadiingView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		// Each failure sets a fresh click listener that replaces the old one; a tap brings back
		// the loading view and repeats the request.
		LinearLayout againButton = (LinearLayout)noDataView.findViewById(R.id.load_timeout_ll);
		againButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadiingView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				getDirectoryListData();
			}
		});
	}

	/**
	 * Posts to a new Handler on the calling thread's looper. The posted task hides the loading
	 * view, reports the video count carried by directoryAllData and rebuilds the adapter from the
	 * current catalogues.
	 */
	private void initAdapter(final CourseDirectoryAllData directoryAllData) {
		new Handler().post(new Runnable() {
			public void run() {
				loadiingView.setVisibility(View.GONE);
				setDataToView(directoryAllData.getVideoNumber());
				setDataToAdapter();
			}
		});
	}

	/**
	 * Needs components to be set first; it builds catalogues and reports the count before
	 * setDataToAdapter filters them.
	 */
	private void initDate() {
		loadiingView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		calculateAndSettingValue();
		setDataToAdapter();
	}

	private void setDataToAdapter() {
		// This must run before the adapter is built, so that videoType1Catalogues matches the current
		// catalogues.
		getVideoType1Data();
		directoryAdapter = new CourseDirectoryAdapter(getActivity(), tpoName);
		directoryAdapter.setAnswerEntities(videoType1Catalogues);
		mTitledListView.setAdapter(directoryAdapter);
		mTitledListView.setOnScrollListener(this);
	}

	private void getVideoType1Data(){
		videoType1Catalogues = new ArrayList<CatalogueEntity>();
		// Keeps catalogue order, so type-1 entries stay in the order they were added, grouped by
		// component.
		for(int i = 0;i < catalogues.size();i ++){
			CatalogueEntity catalogue = catalogues.get(i);
			if(catalogue.getVideoType()  == 1){
				videoType1Catalogues.add(catalogue);
			}
		}
	}

	/**
	 * tIdIndex restarts at 0 for each component and counts questions across all its passages.
	 * Passages with 2 and 1 questions give indices 1, 2 and 3, and every video under one question
	 * shares that question's index. videoNumber counts every video, whatever its type.
	 */
	private void calculateAndSettingValue() {
		int videoNumber = 0;
		catalogues = new ArrayList<CatalogueEntity>();
		for (ClassComponent component : components) {
			List<ClassPager> classpagers = component.getTestPassageList();
			int tIdIndex = 0;
			for (ClassPager classPager : classpagers) {
				List<ClassQuestion> classQuestions = classPager.getTestQuestionList();
				for (ClassQuestion classQuestion : classQuestions) {
					tIdIndex++;
					List<ClassVideo> classVideos = classQuestion.getVideoList();
					videoNumber = videoNumber + classVideos.size();
					for(ClassVideo classVideo : classVideos) {
						addVideoCatalogue(classVideo,component,tIdIndex,classQuestion);
					}
				}
			}
		}
		setDataToView(videoNumber);
	}

	private void addVideoCatalogue(ClassVideo videoEntity,ClassComponent componentEntity,int  tIdIndex,ClassQuestion classQuestion) {
		// 视频转为下载任务
		CatalogueEntity catalogue =  new CatalogueEntity();
		catalogue.settIdIndex(tIdIndex);
		catalogue.setTimelengthstr(videoEntity.getTimelengthstr());
		catalogue.setVideoName(classQuestion.getText());
		catalogue.setPlate(componentEntity.getComponentname());
		String videoName = videoEntity.getVideoname();
		// Videos in READING or LISTENING components are always type 1. Elsewhere the video name's
		// ending decides: K gives 1, RA gives 2 and anything else gives 3, so a name ending in RA
		// in another component becomes type 2.
		if(componentEntity.getComponentname().equals("READING") || componentEntity.getComponentname().equals("LISTENING")){
			catalogue.setVideoType(1);
		}else {
			if(videoName.endsWith("K")){
				catalogue.setVideoType(1);
			}else if(videoName.endsWith("RA")){
				catalogue.setVideoType(2);
			}else {
				catalogue.setVideoType(3);
			}
		}
		catalogues.add(catalogue);
	}

	private void setDataToView(int videoNumber) {
		// The count is formatted into the course_total_video string resource and handed to the
		// host activity to display.
		String totalVideo = String.format(ToeflEduApplication.getInstance().getString(R.string.course_total_video), videoNumber+"");
		particularInfo.setVideoData(totalVideo);
	}

	private void getDirectoryListData() {
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), getActivity(), false);
		String userId = PrefHelper.getUserId(getActivity());
		// An empty stored user id is sent as 0.
		if ("".equals(userId)) {
			userId = "0";
		}
		String url = "http://api.edu-service.example/api/testpaper/info/"
				+ "/" + fkid + "/" + courseId + "/" + userId + ".json";
		DalsaLiaEduProjectClient.postParams(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String resultString = new String(response);
				handleCourseInfo(resultString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
				getDataFailure();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}


	private void handleCourseInfo(String resultString) {
		JSONObject jsonObjextg = (JSONObject) JSON.parse(resultString);
		// A missing errorCode gives null, and "0".equals(null) is false, so the response goes to
		// the failure view.
		String status = (String) jsonObjextg.get("errorCode");
		if ("0".equals(status)) {
			mClassMain = JSON.parseObject(jsonObjextg.getString("msgBody"), ClassMain.class);
			components = mClassMain.getComponentList();
			// A body without a component list is treated like a failed load.
			if (components != null) {
				initDate();
			} else {
				getDataFailure();
			}
		} else {
			getDataFailure();
		}
	}

	 /**
	  * Should be called in the UI thread
	  */
	 private void updateGridView() {
		 // Skips the notify until an adapter is set, because directoryAdapter is assigned only in
		 // setDataToAdapter.
		 if (mTitledListView.getAdapter() != null) {
			 directoryAdapter.notifyDataSetChanged();
		 }
	 }

	 /**
	  * Download notifications arrive here but cause no action in this fragment.
	  */
	 @Override
	 public void onDownloadChanged(DownloadManager downloadManager) {
	 }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * firstVisibleItem is used directly as an index into videoType1Catalogues. With plates
	 * READING, READING and LISTENING, a first visible row of 1 differs from the row after it, so
	 * moveTitle is called. A first visible row of 0 matches the next row, so the title is set to
	 * READING.
	 */
	@Override
	public void onScroll(AbsListView absListView,
						 int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {
		// the next item is compared, so it must exist
		if(videoType1Catalogues != null && firstVisibleItem + 1 < videoType1Catalogues.size() && videoType1Catalogues.get(firstVisibleItem) != null){
			if(!videoType1Catalogues.get(firstVisibleItem).getPlate().equals(videoType1Catalogues.get(firstVisibleItem+1).getPlate())){
				((TitledListView) absListView).moveTitle();
			}else{
				((TitledListView) absListView).updateTitle(videoType1Catalogues.get(firstVisibleItem).getPlate());
			}
		}
	}
}
