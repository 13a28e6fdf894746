/*
 * Shows one purchased course's directory: its title, total and correct answer counts, an
 * answered-progress bar, free storage, total time, and a list of the course's questions built from
 * locally stored answer cards. onCreate reads the intent extras and binds views; each onStart
 * reloads the answer cards and summary from the database, then asks the server for the course
 * directory. On success, if the download manager already holds download jobs for the course, the
 * plain list is swapped for a download-capable adapter. While resumed, the activity observes the
 * download manager and refreshes the "download all" label and the list on each change.
 */
package cn.dalsalia.com.home.mycourse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsalia.com.home.simulation.study.SimulationStudyHomeManager;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.MycourseCatalogAdapter;
import cn.dalsalia.com.toefl.adapter.MycourseCatalogAdapterNoDown;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.CommitPagerRecord;
import cn.dalsalia.com.toefl.domain.CourseDirectoryAllData;
import cn.dalsalia.com.toefl.domain.CourseDirectoryEntity;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.Constants;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;
import cn.dalsalia.com.toefl.utils.down.DownloadObserver;
import cn.dalsalia.com.toefl.widget.TitledListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * <p>
 * 课程目录界面。
 * </p>
 * 
 */
public class MyCourseCatalogActivity extends Activity implements
		View.OnClickListener, DownloadObserver, AbsListView.OnScrollListener {
	/**TAG*/
	private static final String THIS_FILE = "ToeflTpoStudyCatalog";

	private ToeflEduApplication application;// Application对象
	private ToeflDBAdapter dbAdapter;// 数据库操作对象
	private List<CourseDirectoryEntity> directoryEntities;// 目录数据
	private MycourseCatalogAdapter catalogAdapter;
	/**
	 * tpoName comes from the intent and is the key for every database query here; the characters
	 * from index 3 on are parsed as the numeric course id, so "ABC12" gives 12, and a shorter or
	 * non-numeric tail throws in initDate.
	 */
	private String tpoName, mImageUrl, mCourseTime, mProductid;
	private LogHelper logHelper;// 日志
	private ImageLoader imageLoader;// 图片加载类
	private DisplayImageOptions options;// 图片加载属性
	
	private TitledListView catalogListView;// 列表
	private TextView catalogTitleView, catalogRatioView, catalogAccuracyView,
	downAllView, deleteAllView, catalogSpaceView, mTotalTime;// 标题，问题完成率，正确率，开始按钮
	private ImageView catalogImageView;// 目录详情顶部图片
	private ProgressBar catalogBar;// 问题完成进度
	private List<PagerAnswerCard> answerCards;// answerCard表

	/**
	 * Only the download jobs whose video type is 1, rebuilt by getVideoType1Data and handed to the
	 * download-capable adapter.
	 */
	private List<DownloadJob> tempDownloadJobs;
	private int tpoCourseId;
	private CommitPagerRecord commitRecord;// 记录表
	private DownloadManager mDownloadManager;//下载管理类
	/**
	 * Stays null until calculateAndSettingValue finds directory data for this course; initData
	 * uses that null to keep the plain answer-card list.
	 */
	private List<DownloadJob> downloadJobs = null;//所有下载信息
	/**
	 * Cached by setDowningText and read by downAllVideo to choose between pausing and starting
	 * downloads.
	 */
	private boolean isHaveDowning = false;
	private CourseDirectoryAllData directoryAllData;
	
	private View loadingView;//加载进度
	private View mErrorView;//错误条目
	private View mNoDataView;//没有更多条目
	private LinearLayout mDataLayout;//正常运行条目
	private Handler mHandler;
	private MycourseCatalogAdapterNoDown mCatalogAdapterNoDown;
	/**
	 * Commit time of the latest commit record; 0 means no record was found, and the database
	 * queries then use their 0/0 arguments.
	 */
	private int commitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourse_catalog);
		// initDate must run before onStart, which uses dbAdapter, tpoName and the download
		// manager; initView must bind catalogListView before onStart sets its adapter.
		initDate();
		initActionBar();
		initView();	      
	}
	/**初始化头部*/
	private void initActionBar() {
		setTitle(getString(R.string.mycourse_catalog));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean result = true;
		// Only the up button is handled, by closing the screen; other items return false so the
		// framework can handle them.
		switch(item.getItemId()) {
	        case android.R.id.home:
	        	this.finish();
	            break;
	 
	        default:
	        	result = false;
	            break;
		}
		return result;
	}
	
	/**初始化数据*/
	private void initDate() {
		logHelper = LogHelper.getInstance();
		application = (ToeflEduApplication) getApplication();
		imageLoader = ImageLoader.getInstance();
		/**配置图片加载及显示选项*/
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		/**得到试卷名称*/
		Intent intent = getIntent();
		// The extra key is spelled "tpoNmae", and skipStudyCenter passes the name on under the
		// same key, so senders and receivers must keep this exact spelling.
		tpoName = intent.getStringExtra("tpoNmae");
		mImageUrl = intent.getStringExtra("imageUrl");//购买课程图片下载链接地址
		mCourseTime = intent.getStringExtra("coursetime");
		mProductid = intent.getStringExtra("productid");
		/**试卷数字ID*/
		tpoCourseId = Integer.parseInt(tpoName.subSequence(3, tpoName.length()).toString());
		/**数据库*/
		dbAdapter = ToeflDBAdapter.getInstance(this);
		//初始化课程下载管理类
		mDownloadManager = ToeflEduApplication.getInstance().getDownloadManager();
		// Created on the main thread, so runnables posted from download callbacks run where views
		// may be touched.
		mHandler = new Handler();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Registered here and removed in onPause, so download changes refresh the screen only
		// while it is in the foreground.
		mDownloadManager.registerDownloadObserver(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		/**得到最后一次记录*/
		commitRecord = dbAdapter.getLatestCommitRecord(tpoName);
		if(commitRecord != null){
			commitTime = commitRecord.getCommitTime();
		}
		/**根据试卷名称查询所有问题*/
		if(commitTime != 0){
			// With a commit, the cards are queried with flag 1 and that commit time; otherwise
			// with 0 and 0.
			answerCards = dbAdapter.getAllAnswerCard(tpoName, 1, commitTime);
		}else{
			answerCards = dbAdapter.getAllAnswerCard(tpoName,0,0);
		}
		// The plain adapter lets the list show the local answer cards before the network reply
		// arrives; setDataToAdapter may later replace it.
		mCatalogAdapterNoDown = new MycourseCatalogAdapterNoDown(application, answerCards);
		catalogListView.setAdapter(mCatalogAdapterNoDown);
		// The scroll listener keeps the pinned section title in step with the first visible row.
		catalogListView.setOnScrollListener(this);
		setDataView();
		/**在开始查询的时候加载图片*/
		String imageUrl = CommonUtils.getImageUrl(mImageUrl);
		imageLoader.displayImage(imageUrl, catalogImageView,options);
		// Requested on every onStart, so coming back to the screen fetches the directory again.
		getData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mDownloadManager.deregisterDownloadObserver(this);
	}
	
	/**获取控件*/
	private void initView() {
		catalogTitleView = (TextView) findViewById(R.id.catalog_title);
		catalogRatioView = (TextView) findViewById(R.id.catalog_ratio);
		catalogAccuracyView = (TextView) findViewById(R.id.catalog_accuracy);
		downAllView = (TextView) findViewById(R.id.catalog_down_all);
		deleteAllView = (TextView) findViewById(R.id.catalog_delete_all);
		catalogSpaceView = (TextView) findViewById(R.id.catalog_surplus_space);
		catalogImageView = (ImageView) findViewById(R.id.catalog_image);
		catalogBar = (ProgressBar) findViewById(R.id.catalog_ProgressBar);
		catalogListView = (TitledListView) findViewById(R.id.catalog__directory);
		loadingView = findViewById(R.id.mycourse_catalog_progressLayout);
		mTotalTime = (TextView) findViewById(R.id.catalogue_new_video_length);
		mErrorView = findViewById(R.id.mycourse_catalog_errorLayout);
		mNoDataView = findViewById(R.id.mycourse_catalog_noDataLayout);
		mDataLayout = (LinearLayout) findViewById(R.id.mycourse_catalog_layout);
		
		deleteAllView.setOnClickListener(this);// 设置监听事件
		downAllView.setOnClickListener(this);
		catalogListView.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					skipStudyCenter(position);
				}
			});
		
	}
	
	/**
	 * 跳转到选中问题
	 * @param position 跳转试题的标记
	 */
	private void skipStudyCenter(int position){
		/**关闭之前的学习中心*/
		Intent closeIntetn = new Intent("cn.dalsalia.com.toefl.close_the_study");
		// Sent before the new study screen starts, so any receiver listening for this action can
		// close an older study screen first.
		this.sendBroadcast(closeIntetn);
		
		/**开启新的学习中心*/
		PagerAnswerCard answerCard =answerCards.get(position);
		Intent skipIntent = new Intent(this,SimulationStudyHomeManager.class);
		skipIntent.putExtra("tpoNmae", tpoName);
		skipIntent.putExtra("click_studystate", getActionBarSelected(answerCard.getStudyState()));
		// Answer cards store passage and question indexes from 1; the study screen receives them
		// from 0.
		skipIntent.putExtra("passage_index", answerCard.getPassageIndex() - 1);
		skipIntent.putExtra("question_index", answerCard.getQuestionIndex() - 1);
		skipIntent.putExtra(Constants.TestOrMyCourseMode.MODE, Constants.TestOrMyCourseMode.MY_COURSE_MODE);
		skipIntent.putExtra("flag", true);
		skipIntent.putExtra("imageUrl", mImageUrl);
		skipIntent.putExtra("coursetime",mCourseTime);
		skipIntent.putExtra("productid", mProductid);
		startActivity(skipIntent);
		// The catalog closes itself, so it is not left on the back stack under the study screen.
		finish();
	}
	/**
	 * 获取选中板块的标记
	 * @param studyState 选中的状态
	 */
	private int getActionBarSelected(String studyState){
		// Maps READING to 0, LISTENING to 1, SPEAKING to 2 and any other value to 3; a null state
		// throws here.
		return studyState.equals("READING") ? 0 : 
			   studyState.equals("LISTENING") ? 1 :
			   studyState.equals("SPEAKING") ? 2 : 3;
		
	}
	
	/**
	 * 请求异常
	 */
	private void getDataFailure() {
		// Shows the no-data layout with a retry area; the retry brings the loading view back and
		// repeats getData.
		mErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		mNoDataView.setVisibility(View.VISIBLE);
		LinearLayout againButton = (LinearLayout)mNoDataView.findViewById(R.id.load_timeout_ll);
		againButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				mNoDataView.setVisibility(View.GONE);
				getData();
			}
		});
	}
	/**
	 * 请求列表数据
	 */
	private void getData() {
		// Request headers are set on the shared client before each post.
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, false);
		RequestParams params = new RequestParams();
		params.put("course_id", tpoCourseId + "");
		DalsaLiaEduProjectClient.post("courses/get_course_directory", params,
			new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// called before request is started
					super.onStart();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] response) {
					// The body is decoded with the platform default charset.
					String result = new String(response);
					JSONObject json = (JSONObject) JSON.parse(result);
					if (json != null) {
						String status = (String) json.get("status");
						// A server "error" status only shows its error text in a dialog; the
						// loading view stays up and nothing else changes.
						if (status != null && "error".equals(status)) {
							String errorString = json.getJSONObject("error").getString("text");
							logHelper.logd(THIS_FILE, "errorString text"+ errorString);
							CommonUtils.showSystemDialog(errorString, MyCourseCatalogActivity.this);
						} else {
							// Any other status parses "test_parts" into the directory entities and
							// then builds the screen through initData.
							String testParts = json.getString("test_parts");
							directoryEntities = JSON.parseArray(testParts, CourseDirectoryEntity.class);
							initData();
						}
					} else {
						// A null parse result is only logged, so the loading view remains visible.
						logHelper.logd(THIS_FILE, "获取数据为空");
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
					getDataFailure();
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
		});
	}
	/** 获取数据 */
	private void initData() {
		// Must run first: it sets downloadJobs, which decides below whether the download-capable
		// adapter replaces the plain one.
		calculateAndSettingValue();
		loadingView.setVisibility(View.GONE);
		mDataLayout.setVisibility(View.VISIBLE);
		// Recomputes the summary numbers from the database.
		setDataView();
		// Without the course's videos the list keeps the answer cards.
		if (downloadJobs != null) {
			getVideoType1Data();
			setDataToAdapter();
		}
	}
	
	/**
	 * 设置下载全部的文字
	 */
	private void setDowningText(){
		// The manager reports whether any video of this course is downloading; the label then
		// offers either pausing or downloading everything.
		isHaveDowning = mDownloadManager.getVideoDowning(tpoCourseId);
		if(isHaveDowning){
			downAllView.setText(R.string.downing);
		}else{
			downAllView.setText(R.string.catalog_down_all);
		}
	}
	
	private void setDataToAdapter(){
		// The new adapter gets the download manager and course id so rows can show download state,
		// and receives only the type-1 jobs.
		catalogAdapter = new MycourseCatalogAdapter(this, tpoName, answerCards, mDownloadManager,tpoCourseId);
	    catalogAdapter.setAnswerEntities(tempDownloadJobs);
	    catalogListView.setAdapter(catalogAdapter);
	    catalogListView.setOnScrollListener(this);
	}
	
	/**
	 * 只获取视频类型为1的下载任务
	 */
	private void getVideoType1Data(){
		// The list is rebuilt from scratch each call, keeping download order and only jobs whose
		// video entity has type 1.
		tempDownloadJobs = new ArrayList<DownloadJob>();
		for (int i = 0; i < downloadJobs.size(); i++) {
			DownloadJob downloadJob = downloadJobs.get(i);
			if(downloadJob.getmDownEntry().getVideoEntity().getVideoType() == 1){
				tempDownloadJobs.add(downloadJob);
			}
		}
	}
	
	private void calculateAndSettingValue() {
		// The course's videos as the study screen keeps them for downloading (its saveDownjob),
		// from the first time it shows one of them.
		directoryAllData = mDownloadManager.getDirectoryData(tpoCourseId);
		// Both directoryAllData and downloadJobs become null when the manager holds nothing for
		// this course id.
		downloadJobs = directoryAllData == null ? null : directoryAllData.getDownloadJobs();
	}
	
	/**
	 * 保存下载的数据
	 */
	private void saveDownjob(int videoNumber,int timeSize,float fileSize){
		// Builds a new wrapper around the current downloadJobs with the given video count, time
		// and file size, tagged with tpoCourseId, and replaces the manager's directory data with
		// it.
		directoryAllData = new CourseDirectoryAllData();
		directoryAllData.setDownloadJobs(downloadJobs);
		directoryAllData.setCourseId(tpoCourseId);
		directoryAllData.setFileSize(fileSize);
		directoryAllData.setTimeSize(timeSize);
		directoryAllData.setVideoNumber(videoNumber);
		mDownloadManager.setDirectoryData(directoryAllData);
	}
	
	/**
	 * 设置所有数据
	 */
	private void setDataView() {
		// Example: 40 cards with a commit, 12 reading and 10 listening right, 8 unanswered gives
		// ratio text 40 and 22, progress 32 of 40, and accuracy getPercent(22, 40); only reading
		// and listening count as right.
		int allQuestion, allRight, noAnswer, answer;
		allQuestion = answerCards.size();
		int readingRightNum;
		int listerningRightNum;
		// 答对的数量及百分比
		if(commitTime == 0){
			readingRightNum = dbAdapter.getStudyStateRightCount(tpoName, "READING", 0, 0, commitTime, false);
			listerningRightNum = dbAdapter.getStudyStateRightCount(tpoName, "LISTENING", 0, 0, commitTime, false);
		}else{
			readingRightNum = dbAdapter.getStudyStateRightCount(tpoName, "READING", 1, 0,commitTime, true);
			listerningRightNum = dbAdapter.getStudyStateRightCount(tpoName, "LISTENING", 1, 0,commitTime, true);
		}
		allRight = readingRightNum + listerningRightNum;
		
		// Without a commit every question counts as unanswered, so the progress bar shows 0.
		if(commitTime == 0)
			noAnswer = allQuestion;
		else
			noAnswer = dbAdapter.getNoAnswerCount(tpoName, 1, commitTime, true);
		
		answer = allQuestion - noAnswer;

		catalogTitleView.setText(tpoName);// 标题
		// The ratio format receives the total first and the right count second, both as strings.
		String ratioValue = String.format(getString(R.string.catalog_ratio),new StringBuilder(String.valueOf(allQuestion)).toString(),new StringBuilder(String.valueOf(allRight)).toString());
		catalogRatioView.setText(ratioValue);
		catalogBar.setMax(allQuestion);// 设置进度条进度
		catalogBar.setProgress(answer);
		String accuracy = String.format(this.getString(R.string.mycourse_answer_right_ratio),
				CommonUtils.getPercent(allRight, allQuestion));// 设置正确率
		catalogAccuracyView.setText(accuracy);
		catalogSpaceView.setText(String.format(getString(R.string.catalog_surplus_space),new StringBuilder(String.valueOf(CommonUtils.getAvailableSize())).toString()));
		mTotalTime.setText(CommonUtils.timeToStringNew(mCourseTime));
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.catalog_delete_all:
			deletePromptDialog();
			break;
		case R.id.catalog_down_all:
			// A click within 500 ms of the previous one is only logged.
			if(CommonUtils.isFastDoubleClick(500L))
				logHelper.logv(THIS_FILE, "快速的点击下载");
			else
				downAllVideo();
			break;
		}
	}
	
	/**
	 * 下载视频
	 */
	private void downAllVideo(){
		// Requires a network connection and an owned course; a running download is paused, missing
		// directory data shows a toast, otherwise all videos start downloading.
		if (CommonUtils.isNetworkConnection(this)){
			if(application.getDetailInfoEntity().isOwned()){
				if(isHaveDowning){
					logHelper.logv(THIS_FILE, "暂停所有下载");
					mDownloadManager.pauseAllDowning(tpoCourseId);
				}else if(directoryAllData == null){
					Toast.makeText(this, R.string.init_data_down, Toast.LENGTH_SHORT).show();
				}else{
					logHelper.logv(THIS_FILE, "下载所有视频");
					mDownloadManager.downloadAllVideo(tpoCourseId);
				}
			}else{
				logHelper.logv(THIS_FILE, "视频未购买");
			}
			
		}else{
			// Uses the application context for the toast.
			Toast.makeText(ToeflEduApplication.getInstance(), R.string.network_not_user, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * One runnable is reused for every download-change post.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
        	updateGridView();
        }
    };
	
    /**
     * 更新列表状态
     */
	private void updateGridView(){
		// The label is refreshed even before initData has built the download adapter.
		setDowningText();
		// Nothing more to refresh before the download list is there (initData).
		if (catalogAdapter == null)
			return;
		// catalogAdapter exists only after initData saw non-null downloadJobs, which needs
		// non-null directoryAllData, so this read does not hit null.
		downloadJobs = directoryAllData.getDownloadJobs();
		// With an adapter attached the list just redraws; otherwise the adapter gets the full job
		// list rather than the type-1 subset.
		if(catalogListView.getAdapter() != null){
			catalogAdapter.notifyDataSetChanged();
		}else{
			catalogAdapter.setAnswerEntities(downloadJobs);
		}
	}
    
	@Override
	public void onDownloadChanged(DownloadManager manager) {
		// The callback may arrive off the main thread, so the refresh is posted to the handler.
		mHandler.post(mUpdateTimeTask);
	}
	/**
	 * 删除提示框
	 */
	private void deletePromptDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(getString(R.string.catalog_delete_video));
		builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				deleteVideo();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	/**删除所有*/
	private void deleteVideo() {
		// Removes the .mp4 files under the video folder named after the course, shows the toast,
		// then tells the manager to drop all of this course's videos.
		FileUtils.deleteFile(CommonUtils.getVideoPath(this)+ "/" + tpoName, ".mp4");
		Toast.makeText(this, R.string.catalog_delete_successful, Toast.LENGTH_SHORT).show();
		mDownloadManager.deleteAllVideo(tpoCourseId);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// 需要当前条目和下一条目都存在
		if(firstVisibleItem + 1 >= answerCards.size()){
			return;
		}
		String stateName = answerCards.get(firstVisibleItem).getStudyState();
		String twoStateName = answerCards.get(firstVisibleItem+1).getStudyState();
		if(!stateName.equals(twoStateName)){
			((TitledListView) view).moveTitle();
		}else{
			((TitledListView) view).updateTitle(stateName);
		}
	}
	/**
	 * Scroll state changes are not used; onScroll alone drives the title.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
