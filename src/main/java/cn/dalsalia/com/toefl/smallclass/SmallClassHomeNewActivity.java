/*
 * Drives a small-class home screen with an auto-advancing ad carousel, a row of course category
 * tabs and a paged course list. In onStart, if the network is up, the ads are fetched; only their
 * success requests the categories, and only that success loads the first course page, so any
 * failure stops the chain and shows a retry layout. A timer thread advances the carousel and a
 * pull-up footer loads the next page, each by posting a message to the shared main-thread handler.
 * A broadcast with action "return_smallclass" closes the screen.
 */
package cn.dalsalia.com.toefl.smallclass;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.CourseInformationAdapter;
import cn.dalsalia.com.toefl.adapter.SmallClassAdAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.AdEntify;
import cn.dalsalia.com.toefl.domain.CourseCategoryEntify;
import cn.dalsalia.com.toefl.domain.NewCourseInfoEntity2;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.Constants;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.widget.CustomHScrollView;
import cn.dalsalia.com.toefl.widget.MyListView;
import cn.dalsalia.com.toefl.widget.MyScrollView;
import cn.dalsalia.com.toefl.widget.PullToRefreshView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 小班首页
 */
public class SmallClassHomeNewActivity extends Activity implements SmallClassAdAdapter.PageOnItemClickListener,
		ViewPager.OnPageChangeListener, PullToRefreshView.OnFooterRefreshListener {
	private View mErrorView, mEmptyView, mLoadingView;
	/**
	 * Indicator width for each category, indexed by tab position; each radio button's id equals
	 * that position, so one checked id indexes this array and the category list alike.
	 */
	private int[] arrs;
	private List<NewCourseInfoEntity2> courseInfoEntities;
	/**
	 * Every course loaded so far for the current category; pages are appended to it, and it is
	 * cleared on a tab switch.
	 */
	private List<NewCourseInfoEntity2> courseInfosum;

	private ViewPager mAdPager;

	/**
	 * Handler message codes: MSG_UPDATE advances the ad pager and MSG_PULL_DOWN loads the next
	 * course page.
	 */
	private static int MSG_UPDATE = 1, MSG_PULL_DOWN = 3;
	private LinearLayout mGroups;
	private ImageView[] mImageViews;
	/**
	 * Next ad page, written on the timer thread and read when the handler processes MSG_UPDATE.
	 */
	private int index = 0;
	private List<CourseCategoryEntify> courseCategoryEntifies;

	/**
	 * True while a footer-triggered page request is in flight; a short page then shows the no-data
	 * toast.
	 */
	private boolean isRefreshDate;

	private RadioGroup mRadioGroup;

	private ImageView mImageView;
	private LayoutInflater mInflater;
	private Timer timer;
	private LoopTask loopTask;
	private ActionBar mActionBar;
	private MyListView mListView;

	/**
	 * currentpage counts the pages loaded beyond the first in the current category, and checkId is
	 * the position of the selected tab, used for paging.
	 */
	private int currentpage, checkId;

	private String userId;

	private CourseInformationAdapter viewAdapter;
	private MyScrollView scrollView;
	private CustomHScrollView mHScrollView;
	private SmallClassAdAdapter mAdAdapter;
	private String title;

	private List<AdEntify> adEntifies;

	private int mWidth;
	/**
	 * Set by onStop and by opening a course; while true, a fresh category list does not trigger
	 * the initial course load.
	 */
	private boolean entriesClickTag;

	/**
	 * Left edge where the tab indicator sits now, used as the start of the next slide animation.
	 */
	private int currentIndicatorLeft = 0;
	private int indicatorWidth;

	private PullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.small_class_home);
		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		userId = PrefHelper.getUserId(SmallClassHomeNewActivity.this);

		// Created once per activity and cancelled in onDestroy; after cancellation any schedule
		// call throws IllegalStateException.
		timer = new Timer(); // 定时器
		IntentFilter filter = new IntentFilter();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		filter.addAction("return_smallclass");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mFinishReceiver, filter);
		initView();
		courseInfosum = new ArrayList<NewCourseInfoEntity2>();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mFinishReceiver);
		timer.cancel();
		// Drops pending ad ticks and page-load messages so none reach views after destruction.
		mhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {

		mErrorView = findViewById(R.id.small_class_errorLayout);
		mEmptyView = findViewById(R.id.small_class_noDataLayout);
		mLoadingView = findViewById(R.id.small_class_progressLayout);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mAdPager = (ViewPager) findViewById(R.id.small_class_jazzy_pager);
		mGroups = (LinearLayout) findViewById(R.id.small_class_viewGroup);
		mListView = (MyListView) findViewById(R.id.small_class_course_gridview);
		scrollView = (MyScrollView) findViewById(R.id.small_class_scroll);
		mHScrollView = (CustomHScrollView) findViewById(R.id.small_class_course_category_scrollview);
		mImageView = (ImageView) findViewById(R.id.small_class_course_category_indicator);
		mRadioGroup = (RadioGroup) findViewById(R.id.small_class_course_category_content);
		mAdPager.setOnPageChangeListener(this);
		mListView.setFocusable(false);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	protected void onStart() {

		super.onStart();
		mListView.setFocusable(false);
		boolean networkConnection = CommonUtils
				.isNetworkConnection(SmallClassHomeNewActivity.this);
		// Runs each time the screen becomes visible, so returning to it reloads ads and categories
		// from the start.
		if (!networkConnection) {

			mErrorView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.GONE);

		} else {
			getAdDataFromNetWork();
		}

	}

	@Override
	protected void onStop() {
		// Marks that the user left the screen, so reloading the categories in the next onStart
		// does not reset the course list.
		entriesClickTag = true;
		super.onStop();
	}

	private void getAdDataFromNetWork() {
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),
				SmallClassHomeNewActivity.this, false);

		String url = "http://api.eduplatform.example/api/ad/getadlist/WKT-Android/Android-shop-center.json";

		DalsaLiaEduProjectClient.postParams(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String resultString = new String(response);
				// The body is a JSON object whose "msgBody" string holds the ad array.
				JSONObject jsonObjextg = (JSONObject) JSON.parse(resultString);
				adEntifies = JSON.parseArray(jsonObjextg.getString("msgBody"),
						AdEntify.class);

				setAdDataToView();

				// Categories are requested only after the ads succeed.
				getCourseCategoryInfo();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				getDataFailure();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/*
	 * This method is for set adSource data to view.
	 */
	private void setAdDataToView() {
		mGroups.removeAllViews();
		mImageViews = new ImageView[adEntifies.size()];

		// 设置下面图片指示集合
		for (int i = 0; i < adEntifies.size(); i++) {
			ImageView imageView = new ImageView(
					ToeflEduApplication.getInstance());
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(20, 20);
			imageView.setLayoutParams(layoutParams);
			mImageViews[i] = imageView;
			if (i == 0) {
				// 设置默认情况第一张图片被选中
				mImageViews[i]
						.setBackgroundResource(R.drawable.smallclass_focusset);
			} else {
				mImageViews[i]
						.setBackgroundResource(R.drawable.smallclass_focusno);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Horizontal margin on each side of a dot: with a screen width of 1080 it is 1080 / 70
			// = 15 px.
			int Iwidth = Constants.SCREEN_WIDTH / 70;
			params.setMargins(Iwidth, 0, Iwidth, 0);
			imageView.setLayoutParams(params);
			mGroups.addView(mImageViews[i]);
		}

		mAdAdapter = new SmallClassAdAdapter(SmallClassHomeNewActivity.this,
				adEntifies, mAdPager);
		mAdAdapter.setPageOnItemClickListener(this);

		mAdPager.setAdapter(mAdAdapter);
		// Starts at a multiple of the ad count so that position % count is 0, matching the first
		// dot marked selected: with 3 ads the pager opens at item 60.
		mAdPager.setCurrentItem(adEntifies.size() * 20);

		mAdPager.setPageMargin(0);

		// Cancels the previous loop so a reload leaves only one task advancing the pager.
		if (loopTask != null) {
			loopTask.cancel();
		}
		loopTask = new LoopTask();
		try {
			// Ticks every 5000 ms with no initial delay; the task runs on the timer thread and
			// hands the page change to the handler.
			timer.schedule(loopTask, 0, 5000);
		} catch (IllegalStateException e) {
			// The timer was cancelled in onDestroy before the ads arrived.
		}

	}

	private void getCourseCategoryInfo() {
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),
				SmallClassHomeNewActivity.this, false);

		String url = "http://api.eduplatform.example/api/type/list/2-0.json";
		DalsaLiaEduProjectClient.postParams(url, new AsyncHttpResponseHandler() {
			String resultString = "";

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				resultString = new String(response);
				JSONObject jsonObjextg = (JSONObject) JSON.parse(resultString);
				courseCategoryEntifies = JSON.parseArray(jsonObjextg.getString("msgBody"),
						CourseCategoryEntify.class);
				setCourseCategoryToView();
				// Skips the first page while entriesClickTag is set, and on an empty list, where
				// get(0) would throw.
				if(!entriesClickTag && !courseCategoryEntifies.isEmpty()){
				getCourseListInfo(
						courseCategoryEntifies.get(0).getClasstypeid(), 1,
						10, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				getDataFailure();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	/*
	 * This method is for showing the failure view with a retry button.
	 */
	private void getDataFailure() {
		// The retry layout is mEmptyView; mErrorView is only for the no-network case in onStart.
		mErrorView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		mPullToRefreshView.setVisibility(View.GONE);
		LinearLayout againButton = (LinearLayout) mEmptyView
				.findViewById(R.id.load_timeout_ll);
		View.OnClickListener onClick = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mLoadingView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				// Retry restarts the whole chain from the ads, not only the step that failed.
				getAdDataFromNetWork();
			}
		};
		againButton.setOnClickListener(onClick);
	}

	/*
	 * This method is for set courseCategory to view.
	 */
	private void setCourseCategoryToView() {
		initCourseCategoryData();
		// On a first build the listener is attached only after the first button is checked, so
		// that check does not pass through it; the first page comes from the success callback
		// instead.
		setCourseCategoryListener();
	}

	private void initCourseCategoryData() {
		mRadioGroup.removeAllViews();
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arrs = new int[courseCategoryEntifies.size()];
		for (int i = 0; i < courseCategoryEntifies.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.small_class_course_category_content_item, null);
			// The id is the list position, which the check listener uses directly as an index.
			rb.setId(i);
			rb.setText(courseCategoryEntifies.get(i).getTypename());
			int x = courseCategoryEntifies.get(i).getTypename().length();
			int y = 0;
			XmlResourceParser xrp = getResources().getXml(
					R.color.color_radiobutton);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			String classname = courseCategoryEntifies.get(i).getTypename();
			ViewGroup.LayoutParams cursor_Params = mImageView
					.getLayoutParams();

			// Base unit per character: with mWidth 1080, 1080 / 2.65 = 407, and 407 / 7.5
			// truncates to 54.
			int size = (int) ((int) (mWidth / 2.65) / 7.5);
			// Names containing "TPO" or "180" use narrower sizing: a 5-character name gives an
			// indicator 54 × 3 = 162 px and a button 1080 / 22 × 5 − 50 = 195 px wide.
			if (classname.contains("TPO") || classname.contains("180")) {
				cursor_Params.width = size * (classname.length() - 2);
				y = width / 22 * x - 50;
				indicatorWidth = y * 3;
			} else {
				
				// Other names: a 4-character name gives an indicator 54 × 3 = 162 px and a button
				// 4 × (1080 / 24) = 180 px wide.
				cursor_Params.width = size * (classname.length() - 1);
				y = x * (width / 24);
				// Overwritten on each pass, so after the loop it holds the value from the last
				// category.
				indicatorWidth = (int) (y * 4.2);
			}
			arrs[i] = cursor_Params.width;
			// If the color list fails to load, the exception is swallowed and the button keeps its
			// default text color.
			try {
				ColorStateList csl = ColorStateList.createFromXml(
						getResources(), xrp);
				rb.setTextColor(csl);
			} catch (Exception e) {
			}
			xrp.close();
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(y,
					ViewGroup.LayoutParams.MATCH_PARENT);
			rb.setLayoutParams(layoutParams);
			mRadioGroup.addView(rb);
		}

		// With no categories the arrays are empty, and getChildAt(0) and arrs[0] would fail.
		if (courseCategoryEntifies.isEmpty()) {
			return;
		}
		RadioButton rb = (RadioButton) mRadioGroup.getChildAt(0);
		ViewGroup.LayoutParams cursor_Params = mImageView.getLayoutParams();
		cursor_Params.width = arrs[0];
		mImageView.setLayoutParams(cursor_Params);

		rb.setChecked(true);

	}

	/*
	 * This method is for set category listener to view.
	 */
	private void setCourseCategoryListener() {
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int checkAndId) {
						// Ignores ids with no matching child.
						if (mRadioGroup.getChildAt(checkAndId) != null) {
							// Slides the indicator from its previous left edge to the new button's
							// left edge in 30 ms; fillAfter keeps it at the end position.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) mRadioGroup
											.getChildAt(checkAndId)).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(30);
							animation.setFillAfter(true);
							// A new category starts from an empty list and page 1, so paging
							// counts restart.
							courseInfosum.clear();
							ViewGroup.LayoutParams cursor_Params = mImageView
									.getLayoutParams();
							cursor_Params.width = arrs[checkAndId];
							mImageView.setLayoutParams(cursor_Params);
							currentpage = 0;
							// 执行位移动画
							mImageView.startAnimation(animation);
							currentIndicatorLeft = ((RadioButton) mRadioGroup
									.getChildAt(checkAndId)).getLeft();
							// Scrolls so the checked tab sits where the third tab starts: with 180
							// px buttons, checking tab 4 scrolls to 720 − 360 = 360; tabs 0 and 1
							// yield 0 or a negative offset, which scrolls to the start.
							mHScrollView
									.smoothScrollTo(
											(checkAndId > 1 ? ((RadioButton) mRadioGroup
													.getChildAt(checkAndId))
													.getLeft() : 0)
													- (mRadioGroup.getChildCount() > 2 ? ((RadioButton) mRadioGroup
															.getChildAt(2))
															.getLeft() : 0), 0);
							checkId = checkAndId;
							getCourseListInfo(
									courseCategoryEntifies.get(checkAndId)
											.getClasstypeid(), 1,
									10, true);
						}
					}
				});

	}

	/*
	 * This method is for requesting one page of the course list.
	 */
	private void getCourseListInfo(long categoryId, int pageIndex,
			int numberInPage, final boolean isCourseChange) {
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),
				SmallClassHomeNewActivity.this, false);

		// An empty user id is sent as "0" in the URL path.
		if (userId.equals(""))
			userId = "0";
		// Path segments are category id, user id, page index and page size.
		String url = "http://api.eduplatform.example/api/course/listforandroid/"
				+ categoryId + "/" + userId + "/" + pageIndex + "/"
				+ numberInPage + ".json";

		DalsaLiaEduProjectClient.postParams(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				scrollView.setVisibility(View.VISIBLE);
				String resultString = new String(response);
				obtainListCoursesSuccess(isCourseChange, resultString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				getDataFailure();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void obtainListCoursesSuccess(final boolean isCourseChange, String resultString) {
		JSONObject jsonObjext = (JSONObject) JSON.parse(resultString);
		courseInfoEntities = JSON.parseArray(jsonObjext.getString("msgBody"),
				NewCourseInfoEntity2.class);
		// A page of fewer than 10 is the last one: the toast says so, and the page is still shown.
		if (isRefreshDate && (courseInfoEntities.size() < 10)) {
			isRefreshDate = false;
			Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
		// Appends rather than replaces, which is how footer pages accumulate.
		courseInfosum.addAll(courseInfoEntities);
		// Only the initial category load builds and binds a fresh adapter; tab switches and paging
		// update the existing adapter in place.
		if (!isCourseChange) {
			setCourseListToView();
			} else {
				if (viewAdapter == null) {
					viewAdapter = new CourseInformationAdapter();
				}
				viewAdapter.setCourseList(courseInfosum);
				viewAdapter.notifyDataSetChanged();
			}
			mLoadingView.setVisibility(View.GONE);
			// Cleared after every response, not only after a short page.
			isRefreshDate = false;
	}

	/*
	 * This method is for set course to view.
	 */
	private void setCourseListToView() {
		// Binds the list to courseInfosum itself, so positions in the click listener index that
		// same list.
		viewAdapter = new CourseInformationAdapter();
		viewAdapter.setCourseList(courseInfosum);
		mListView.setAdapter(viewAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mListView.setFocusable(true);
				entriesClickTag = true;
				NewCourseInfoEntity2 infoEntity = courseInfosum.get(position);
				title = infoEntity.getTitle();
				String fkid = infoEntity.getFkid();
				startCourseIntent(infoEntity.getProductid(), title,
						fkid);
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		// The count check also guards the modulo from dividing by zero.
		if (adEntifies.size() != 0) {
			// Maps the virtual page to an ad: with 3 ads, position 61 selects dot 1 and unmarks
			// dots 0 and 2.
			int resid = position % adEntifies.size();
			for (int i = 0; i < adEntifies.size(); i++) {
				mImageViews[resid]
						.setBackgroundResource(R.drawable.smallclass_focusset);
				if (resid != i) {
					mImageViews[i]
							.setBackgroundResource(R.drawable.smallclass_focusno);
				}
			}
	}
	}

	@Override
	public void onItemClick(String position, boolean isclass) {
		// The string is a course id when isclass is true and a URI otherwise; null or empty
		// strings are ignored.
		if (position != null && !position.equals("")) {
			if (isclass) {
				// A non-numeric id throws NumberFormatException here.
				long Course_id = Long.parseLong(position);
				startCourseIntent(Course_id, null, null);
				entriesClickTag = true;
			} else {
				Uri uri = Uri.parse(position);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	private class LoopTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = MSG_UPDATE;
			// Reads the current page on the timer thread; the handler then shows page index on the
			// main thread.
			index = mAdPager.getCurrentItem();
			index++;
			mhandler.sendMessage(message);
		}
	}

	/**
	 * Sets the list view height to the summed item heights plus the dividers
	 * and 20 extra pixels.
	 */

	public void setListViewHeightBasedOnChildren(ListView listView) {

		// Without an adapter the height is left unchanged.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// view 数量
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Inflates a fresh view for each item and measures it unconstrained, so cost grows
			// with item count.
			View view = listAdapter.getView(i, null, listView);
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 items of 100 px with 2 px dividers give 300 + 2 × 2 + 20 = 324 px; an empty
		// adapter gives 20 minus one divider.
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1) + 20;
		listView.setLayoutParams(params);
	}

	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes this screen when another component broadcasts "return_smallclass".
			if (intent.getAction().equals("return_smallclass")) {
				finish();
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void startCourseIntent(long Id, String title, String fkid) {
		Intent courseInfoIntent = new Intent(
				SmallClassHomeNewActivity.this,
				CourseParticularInfo.class);
		// Item clicks pass productid, title and fkid; ad clicks pass only the id, with null title
		// and fkid.
		courseInfoIntent.putExtra("course_id", Id);
		courseInfoIntent.putExtra("title", title);
		courseInfoIntent.putExtra("fkid", fkid);
		startActivity(courseInfoIntent);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Holds the footer for one second, closes it, then asks the handler to load the next page.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				Message msg = new Message();
				msg.what = MSG_PULL_DOWN;
				mhandler.sendMessage(msg);
			}
		}, 1000);
	}

	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_UPDATE) {
				// Runs on the main thread, where the pager may be changed.
				mAdPager.setCurrentItem(index);
			} else if (msg.what == MSG_PULL_DOWN) {
				// Page 1 was loaded when the tab was selected, so the first pull sets currentpage
				// to 1 and requests page 2, the next requests page 3.
				currentpage = currentpage + 1;
				// Marks the request as paging so a page of fewer than 10 items shows the no-data
				// toast.
				isRefreshDate = true;
				getCourseListInfo(courseCategoryEntifies.get(checkId)
						.getClasstypeid(), currentpage + 1,
						10, true);
			}
		};
	};
}
