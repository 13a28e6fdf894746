/*
 * Shows one course's detail screen and drives its buying, downloading and sharing. Each onResume
 * posts the course and user ids to the course-info endpoint. A successful reply is parsed into
 * infoEntity, and initData fills the header and builds a four-page ViewPager that is kept in step
 * with a RadioGroup tab bar and a sliding indicator. The price button works as a small state
 * machine: the first tap asks for confirmation, the second buys (or opens login), and an owned
 * course with a matching TPO entity queues a download. Share menu items pass a screenshot, taken
 * one second after resume, to the one-key share dialog.
 */
package cn.dalsalia.com.toefl.smallclass;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.dalsalia.com.home.login.PersonalCenterLoginActivity;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.CourseDetailInfoAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.NewCourseDetailInfoEntity;
import cn.dalsalia.com.toefl.domain.TpoEntity;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.BuyCourseUtils;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.down.DownEntry;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;
import cn.dalsalia.com.toefl.utils.down.DownloadObserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class CourseParticularInfo extends FragmentActivity implements View.OnTouchListener, PlatformActionListener,
        Handler.Callback, View.OnClickListener, DownloadObserver {
    /**
     * 标题
     */
    private String title;
    /**
     * Null until the first successful fetch; initData and buyCourse both read it, and each refetch
     * replaces it.
     */
    private NewCourseDetailInfoEntity infoEntity;
    private ImageView courseImageView;
    private TextView learnCountView;
    private TextView priceView;

    private TextView updateTimeTextView;

    private TextView mVideoLength;

    private TextView promulgatorView;

    private RatingBar ratingBar;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Assigned only in onResume when the network is up, from the download manager's map of jobs
     * keyed by TPO id; getDownloadJob reads and extends it.
     */
    private Map<String, DownloadJob> mDownMap;
    /**
     * Created in initStartDate on the main thread, so tasks posted from download callbacks run on
     * the UI thread.
     */
    private Handler downhHandler;
    /**
     * The main layout and the progress, error and no-data panels are switched between by onResume,
     * getDataFailure, the request callbacks and initData.
     */
    private LinearLayout layout;
    private View progressView;
    private View errorView;
    private View noDataView;

    /**
     * 课程介绍(教师介绍,目录,评价) viewpager容器
     */
    private ViewPager viewPager;
    /**
     * Must equal tabTitle.length: it sets the adapter's page count, an offscreen limit of 3, and
     * an indicator width of screen width / 4 (1080 px gives 270 px).
     */
    private static final int TABCOUNT = 4;
    /**
     * X offset where the indicator's last animation ended and the next one starts; reset to 0 on
     * resume because the rebuilt tab bar checks tab 0.
     */
    private int currentIndicatorLeft = 0;
    private CourseDetailInfoAdapter adapter;
    private RadioGroup radioGroup;
    private ImageView imageView;
    private LayoutInflater mInflater;
    /**
     * Button ids are set to these indices, so a checked id also serves as the page index and the
     * child index.
     */
    private static String[] tabTitle = {"课程介绍", "教师介绍", "目录", "评价"};
    private int indicatorWidth;
    private static final String THIS_FILE = "CourseParticularInfo";
    private LogHelper logHelper;
    private String userId;
    private ToeflDBAdapter mDbAdapter;
    /**
     * Found by matching the intent title; null when no TPO row has that name, and owned-course
     * taps then do nothing.
     */
    private TpoEntity mTpoEntity;

    private DownloadManager mDownloadManager;

    private ActionBar mActionBar;

    private long courseId;

    private RelativeLayout mPriceViewRL;

    /**
     * Screenshot path set by disHandler; until that message runs, share actions receive null.
     */
    private String filePath;

    private TextView mCourseTitle;

    private String mTopTitle;

    /**
     * States of the price button; onClick branches on the current value.
     */
    private enum BUYING_REQUEST_STATUS {
        NO_PURCHASE, PURCHASE, ALREADY_PURCHASE, ALREADY_DOWNLOAD, DOWNLOADING, DOWNLAOD
    }

    /**
     * initData overwrites this from the server's owned flag on every successful fetch.
     */
    private BUYING_REQUEST_STATUS mBuyingRequestStatus = BUYING_REQUEST_STATUS.NO_PURCHASE;

    /**
     * Any "update_course" broadcast triggers a full refetch, which refreshes the price state and
     * rebuilds the tabs.
     */
    private BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getCourseDetailFromNetWork();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters. The database adapter must exist before
        // initStartDate looks up the TPO entity. initActionBar uses the title read there. initView
        // must bind the views before onResume touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smallclass_course_particular_info);
        mDbAdapter = ToeflDBAdapter.getInstance(this);
        initIntentFilter();
        initStartDate();
        initActionBar();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with deregistration in onPause, so download callbacks arrive only while the
        // screen is in front.
        mDownloadManager.registerDownloadObserver(this);
        // Read again on every resume so that a login started from buyCourse is used by the next
        // fetch.
        userId = PrefHelper.getUserId(this);
        boolean isConnection = CommonUtils.isNetworkConnection(this);

        // Offline, only the error panel is shown, and no request is made.
        if (!isConnection) {
            logHelper.logv(THIS_FILE, "网络不可用");
            errorView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        } else {
            mDownMap = mDownloadManager.getTpoDownMap();
            currentIndicatorLeft = 0;
            getCourseDetailFromNetWork();
        }
        // Message 1 takes the share screenshot one second later; it is sent whether or not the
        // network is up.
        disHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDownloadManager.deregisterDownloadObserver(this);
        // Drops pending posts of the update task after the observer has been deregistered.
        downhHandler.removeCallbacks(mUpdateTimeTask);
    }

    private void initIntentFilter() {
        // The action string must match the broadcast sent elsewhere exactly, or the refetch never
        // happens.
        IntentFilter intentFilter = new IntentFilter("cn.dalsalia.com.toefl.update_course");
        registerReceiver(mChangeReceiver, intentFilter);
    }

    private void initStartDate() {
        logHelper = LogHelper.getInstance();
        mDownloadManager = ToeflEduApplication.getInstance().getDownloadManager();
        downhHandler = new Handler();
        imageLoader = ImageLoader.getInstance();
        // Shows a stub while loading and caches in memory and on disk. RGB_565 uses 2 bytes per
        // pixel instead of ARGB_8888's 4, and images fade in over 300 ms.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.smallclass_course_bg).resetViewBeforeLoading()
                .cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();

        Intent intent = getIntent();
        // A missing extra gives 0, which still goes into the request URL.
        courseId = intent.getLongExtra("course_id", 0);
        title = intent.getStringExtra("title");
        logHelper.logv(THIS_FILE, "courseId value is" + courseId);

        // Matches by title string rather than by course id.
        mTpoEntity = mDbAdapter.getTpoEntityByName(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.smallclass_list_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Initialised on each menu selection before sharing; onDestroy stops it.
        ShareSDK.initSDK(this);
        switch (item.getItemId()) {
            // Up navigation returns true at once, without reaching super.
            case android.R.id.home:
                finish();
                return true;
            case R.id.sina_menu:
                // filePath may still be null if the screenshot message has not run yet.
                sinaWeiBoShared(filePath);
                break;
            case R.id.qq_menu:
                tencentWeiBoShared(filePath);
                break;
            case R.id.renren_menu:
                renRenSharde(filePath);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initActionBar() {
        mActionBar = getActionBar();
        setTitle(title);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Shows the no-data panel with a retry button. A tap shows progress and refetches; its
     * listener is replaced on each failure.
     */
    private void getDataFailure() {
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        LinearLayout againButton = (LinearLayout) noDataView.findViewById(R.id.load_timeout_ll);
        againButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                progressView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                getCourseDetailFromNetWork();
            }
        });

    }

    private void initView() {

        /**
         * 进度显示
         */
        progressView = findViewById(R.id.course_particular_progressLayout);
        errorView = findViewById(R.id.course_particular_errorLayout);
        noDataView = findViewById(R.id.course_particular_noDataLayout);
        /**
         * 主界面布局
         */
        layout = (LinearLayout) findViewById(R.id.course_particular_layout);

        courseImageView = (ImageView) findViewById(R.id.smallclass_course_image);
        learnCountView = (TextView) findViewById(R.id.smallclass_course_online);
        promulgatorView = (TextView) findViewById(R.id.smallclass_course_promulgator);

        updateTimeTextView = (TextView) findViewById(R.id.smallclass_course_update_time);
        mVideoLength = (TextView) findViewById(R.id.smallclass_new_video_length);

        priceView = (TextView) findViewById(R.id.smallclass_course_price);
        mPriceViewRL = (RelativeLayout) findViewById(R.id.smallclass_course_price_rl);

        ratingBar = (RatingBar) findViewById(R.id.smallclass_course_ratingbar);
        mCourseTitle = (TextView) findViewById(R.id.course_title_tv);

        viewPager = (ViewPager) findViewById(R.id.smallclass_course_viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.small_class_course_content);
        imageView = (ImageView) findViewById(R.id.small_class_course_content_indicator);

        mPriceViewRL.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 立即购买
            case R.id.smallclass_course_price_rl:
                // Taps for which isFastDoubleClick(500) reports true are ignored, so fast repeats
                // do not skip the confirmation step.
                if (!CommonUtils.isFastDoubleClick(500)) {
                    // 如果没有购买
                    if (mBuyingRequestStatus == BUYING_REQUEST_STATUS.NO_PURCHASE) {
                        priceView.setText(R.string.buyed);
                        priceView.setTextColor(getResources().getColor(R.color.colorblu_1));
                        priceView.setBackgroundResource(R.drawable.purchase_state_selector);
                        mBuyingRequestStatus = BUYING_REQUEST_STATUS.PURCHASE;
                    } else if (mBuyingRequestStatus == BUYING_REQUEST_STATUS.PURCHASE) {
                        buyCourse();
                    } else if (mTpoEntity != null) {
                        // Owned, with a TPO package listed in the database: download and import it.
                        getDownloadJob();
                        // The TPO id is a String and parseInt is used here, so a non-numeric id
                        // would throw NumberFormatException.
                        mDownloadManager.download(Integer.parseInt(mTpoEntity.getId()));
                    }
                }
                break;
        }
    }

    @Override
    public void onDownloadChanged(final DownloadManager pManager) {
        // Download callbacks may arrive on another thread; posting to downhHandler moves the work
        // onto the UI thread.
        downhHandler.post(mUpdateTimeTask);
    }

    /**
     * Returns the job stored in mDownMap under the TPO id. If none exists, it builds a type-1
     * DownEntry for mTpoEntity, wraps it in a new job and stores that under the TPO id.
     */
    private DownloadJob getDownloadJob() {
        DownloadJob pDownLoadJob;
        if (mDownMap.containsKey(mTpoEntity.getId())) {
            pDownLoadJob = mDownMap.get(courseId);
        } else {
            DownEntry pEntry = new DownEntry();
            pEntry.setTpoEntity(mTpoEntity);
            pEntry.setType(1);
            pDownLoadJob = new DownloadJob(pEntry, mDownloadManager);
            mDownMap.put(mTpoEntity.getId(), pDownLoadJob);
        }
        return pDownLoadJob;
    }

    private void buyCourse() {
        // An empty stored user id means nobody is logged in, so the login screen opens instead;
        // onResume rereads the id on return.
        if (PrefHelper.getUserId(this).equals("")) {
            Intent loginIntent = new Intent(this, PersonalCenterLoginActivity.class);
            startActivity(loginIntent);
        } else {
            // Any exception from the purchase helper turns into a remote_call_failed toast rather
            // than a crash.
            try {
                BuyCourseUtils buyCourseUtils = new BuyCourseUtils(this, infoEntity, false);
                buyCourseUtils.buyCouser();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the share dialog with fixed title, text, link and comment plus the given image.
     * silent=false shows the editor first, and a null platform leaves the choice open. Results
     * come back through onCancel, onComplete and onError.
     */
    private void showShare(boolean silent, String platform, String filePath) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(getString(R.string.share));
        oks.setTitleUrl("http://www.course-site.example");
        oks.setText(getString(R.string.share_content));
        oks.setImagePath(filePath);
        oks.disableSSOWhenAuthorize();
        oks.setUrl("http://www.course-site.example");
        oks.setComment(getString(R.string.share));

        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setCallback(this);
        oks.show(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The codes -1, 0 and 1 come from onError, onCancel and onComplete, and each shows the
        // matching toast.
        switch (msg.what) {
            case -1:
                Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(this, R.string.share_canceled, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, R.string.share_completed, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Share callbacks may run off the UI thread, so each one only sends a code through
        // UIHandler to handleMessage, where the toast is shown.
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        msg.what = -1;
        UIHandler.sendMessage(msg, this);
    }

    private void sinaWeiBoShared(String filePath) {
        Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        // Single sign-on is enabled here for this one platform only.
        weibo.SSOSetting(true);
        showShare(false, weibo.getName(), filePath);
    }

    private void tencentWeiBoShared(String filePath) {
        Platform tencent = ShareSDK.getPlatform(this, TencentWeibo.NAME);
        showShare(false, tencent.getName(), filePath);
    }

    private void renRenSharde(String filePath) {
        Platform renRen = ShareSDK.getPlatform(this, Renren.NAME);
        showShare(false, renRen.getName(), filePath);
    }

    private void wechatMoments(String filePath) {
        Platform wechatMoments = ShareSDK.getPlatform(this, WechatMoments.NAME);
        showShare(false, wechatMoments.getName(), filePath);
    }

    private void initData() {
        // An owned course moves to ALREADY_PURCHASE; onClick then downloads its TPO package, if any.
        if (infoEntity.isOwned()) {
            mBuyingRequestStatus = BUYING_REQUEST_STATUS.ALREADY_PURCHASE;
            priceView.setText(R.string.left_buyed);
            priceView.setTextColor(getResources().getColor(R.color.colorgreen_1));
            priceView.setBackgroundResource(R.drawable.already_purchase_selector);
            priceView.setClickable(false);
        }

        // The stored cover path is turned into a full URL, then loaded into the header with the
        // shared options.
        String imageUrl = CommonUtils.getImageUrl(infoEntity.getCoverimageurl());

        imageLoader.displayImage(imageUrl, courseImageView, options);

        ratingBar.setNumStars(5);
        ratingBar.setRating(10f);
        // With a null learning count, String.format writes "null" into the text, and that is
        // replaced with "0".
        String onLine = String.format(getString(R.string.course_onlines), infoEntity.getLearningcount());
        if (infoEntity.getLearningcount() == null) {
            learnCountView.setText(onLine.replace("null", "0"));
        } else {
            learnCountView.setText(onLine);
        }

        mTopTitle = infoEntity.getTitle();
        // Titles longer than 5 characters drop to 14sp: a 6-character title is shrunk, while a
        // 5-character one keeps the layout size.
        if (mTopTitle.length() > 5) {
            mCourseTitle.setTextSize(14);
            mCourseTitle.setText(mTopTitle);
        } else {
            mCourseTitle.setText(mTopTitle);
        }

        promulgatorView.setText(getString(R.string.product_publisher));
        mVideoLength.setText(CommonUtils.timeToStringNew(infoEntity.getCoursetime()));
        // 如果未购买
        if (!infoEntity.isOwned()) {
            priceView.setText(infoEntity.getDiscount());
            priceView.setTextColor(getResources().getColor(R.color.coloryell_1));
            priceView.setBackgroundResource(R.drawable.purchase_selector);
            mBuyingRequestStatus = BUYING_REQUEST_STATUS.NO_PURCHASE;
        }

        // Each fetch rebuilds the tab bar and creates a new adapter around the new entity.
        setCourseCategoryToView();
        adapter = new CourseDetailInfoAdapter(getSupportFragmentManager(), TABCOUNT, infoEntity);
        viewPager.setAdapter(adapter);
        // A limit of TABCOUNT - 1 = 3 keeps all four pages alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(TABCOUNT - 1);
        // The detail is shown, with or without a paper (whose video count setVideoData adds).
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    private void getCourseDetailFromNetWork() {
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, true);
        // An anonymous user is sent as id 0.
        if (userId == null || "".equals(userId)) {
            userId = "0";
        }
        // For course 12 and an anonymous user, the path ends in /12/0.json.
        String url = "http://api.course-site.example/api/course/info/" + courseId + "/" + userId + ".json";

        DalsaLiaEduProjectClient.postParams(url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // Decodes the response bytes with the platform's default charset.
                        String resultString = new String(response);
                        logHelper.logd(THIS_FILE, "resultString" + resultString);
                        JSONObject json = (JSONObject) JSON.parse(resultString);

                        // The string "0" in errorCode means success; any other code shows the
                        // error panel and hides the main layout.
                        if (!((String) json.get("errorCode")).equals("0")) {
                            json.getString("msgBody");
                            errorView.setVisibility(View.VISIBLE);
                            layout.setVisibility(View.GONE);
                        } else {
                            // msgBody holds the course object as a JSON string, which is parsed a
                            // second time into the entity.
                            infoEntity = JSON.parseObject(json.getString("msgBody"), NewCourseDetailInfoEntity.class);
                            initData();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // A network or HTTP failure leads to the retry panel.
                        getDataFailure();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        logHelper.logd(THIS_FILE, "getCourseListInfo onFinish");
                    }
                }
        );
    }

    private void setCourseCategoryToView() {
        initCourseCategoryParams();
        setCourseCategoryListener();
    }

    private void initCourseCategoryParams() {
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab and the indicator get an equal share of the screen width, which the indicator
        // animation depends on.
        indicatorWidth = dm.widthPixels / TABCOUNT;
        ViewGroup.LayoutParams cursor_Params = imageView.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标宽
        imageView.setLayoutParams(cursor_Params);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initCourseCategoryData();
    }

    private void initCourseCategoryData() {
        // Clearing first stops repeated fetches from adding a second row of buttons.
        radioGroup.removeAllViews();
        for (int i = 0; i < tabTitle.length; i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.small_class_course_category_content_item, null);
            // The id equals the index, so onCheckedChanged can use the checked id with getChildAt
            // and as the page number.
            rb.setId(i);
            rb.setText(tabTitle[i]);
            // If the colour list cannot be parsed, the button keeps its default colour; the parser
            // is closed in either case.
            XmlResourceParser xrp = getResources().getXml(R.color.color_radiobutton);
            try {
                ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                rb.setTextColor(csl);
            } catch (Exception e) {
            } finally {
                xrp.close();
            }
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            radioGroup.addView(rb);
        }
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }

    /**
     * Hides the progress view and shows the formatted video count in the header's update-time
     * field.
     */
    public void setVideoData(String videoTime) {
        String numberOfVideo = String.format(getString(R.string.number_of_video), videoTime);
        progressView.setVisibility(View.GONE);
        updateTimeTextView.setText(numberOfVideo);
    }

    private void setCourseCategoryListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // A swipe clicks the matching button, which fires onCheckedChanged to move the
                // indicator.
                if (radioGroup != null && radioGroup.getChildCount() > arg0) {
                    ((RadioButton) radioGroup.getChildAt(arg0)).performClick();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Slides the indicator from its last offset to the checked button's left edge over
                // 100 ms. With 270 px buttons, going from tab 0 to tab 2 runs from 0 to 540, and
                // 540 becomes the next start.
                if (radioGroup.getChildAt(arg1) != null) {
                    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) radioGroup
                            .getChildAt(arg1)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);

                    // fillAfter keeps the indicator at the end position; otherwise it would jump
                    // back to its layout position.
                    animation.setFillAfter(true);
                    viewPager.setCurrentItem(arg1);
                    imageView.startAnimation(animation);
                    currentIndicatorLeft = ((RadioButton) radioGroup.getChildAt(arg1)).getLeft();
                }
            }
        });

    }

    /**
     * Lets other code switch pages directly.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * On release, the rating is touch x divided by the bar's width, times 5, plus 0.2: x=125 on a
     * 250 px bar gives 2.7. It always returns true, consuming every event.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float touchPositionX = event.getX();
            float width = ratingBar.getWidth();
            float starsf = (touchPositionX / width * 5.0f);
            float stars = (float) (starsf + 0.2);
            ratingBar.setRating(stars);
            v.setPressed(false);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setPressed(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's receiver registration and stops the share SDK started on menu
        // selection.
        super.onDestroy();
        ShareSDK.stopSDK(this);
        unregisterReceiver(mChangeReceiver);
    }

    /**
     * Runs on the main thread; message 1 saves the current window image and keeps its path for the
     * share actions.
     */
    private Handler disHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    filePath = CommonUtils.getAndSaveCurrentImage(CourseParticularInfo.this);
                    break;
            }
        }
    };

    /**
     * Posted after each download change and removed in onPause; with a TPO entity, it checks
     * mDownMap for that entity's id.
     */
    private Runnable mUpdateTimeTask = new Runnable() {

        public void run() {
            if (mTpoEntity != null) {
                mDownMap.containsKey(mTpoEntity.getId());
            }
        }
    };
}
