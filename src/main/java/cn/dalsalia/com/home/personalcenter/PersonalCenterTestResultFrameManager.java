/*
 * Shows the results of a finished simulated test in four tabs: reading, listening, speaking and
 * writing. onCreate reads the product id and paper name from the intent and builds a cache path
 * from them. initData then either decrypts a cached JSON file or, if there is no cache and the
 * network is up, fetches the same JSON over HTTP. Both routes end in resolveData, which splits the
 * "msgBody" components into one list per section, builds the tab row and gives the lists to a
 * fragment adapter on the ViewPager. From then on, the tab RadioGroup and the ViewPager drive each
 * other through listeners, and an indicator image slides under the checked tab.
 */
package cn.dalsalia.com.home.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dalsalia.com.home.simulation.study.SimulationStudyHomeManager;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.ToeflTestResultFragmentAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.AnswerCard;
import cn.dalsalia.com.toefl.domain.ClassComponent;
import cn.dalsalia.com.toefl.domain.ClassMain;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.CommitPagerRecord;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.DisplayUtil;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.widget.CustomHScrollView;
import cn.dalsalia.com.toefl.utils.Constants;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PersonalCenterTestResultFrameManager extends FragmentActivity {

	private List<ClassQuestion> mReadingQuestions;
	private List<ClassQuestion> mListeningQuestions;
	private List<ClassQuestion> mSpeakingQuestions;
	private List<ClassPager> mWritingQuestions;
	
	/**
	 * Appended to cacheRootPath, so the leading slash is the separator between the paper folder
	 * and the file.
	 */
	private final static String FILE_NAME = "/json.txt";
	
	/**
	 * Stays 0 until resolveData copies it from the latest commit record for this paper.
	 */
	public int commitTime;

	private CommitPagerRecord commitRecord;
	
	/**
	 * This order fixes each radio button's id and each pager page index (READING 0, LISTENING 1,
	 * SPEAKING 2, WRITING 3), and getActionBarSelected maps names with the same order.
	 */
	private static String[] tabTitle = { "READING", "LISTENING", "SPEAKING", "WRITING"};
	private RadioGroup radioGroup;
	private LayoutInflater mInflater;
	private CustomHScrollView hScrollView;
	private ImageView imageView;
	private ViewPager viewPager;

	/**
	 * Pixel offset where the last indicator animation ended; the next TranslateAnimation starts
	 * from here.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * Width of one tab and of the indicator image, set in initTestCatagoryParams before any button
	 * is created.
	 */
	private int indicatorWidth;
	private String tpoName;
	private ToeflDBAdapter dbAdapter;
	private ToeflTestResultFragmentAdapter fragmentAdapter;
	private String cacheRootPath;
	private String cacheFilePath;
	private String mProductId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_manger);
		//数据库操作单例
		dbAdapter = ToeflDBAdapter.getInstance(this);
		
		Intent intent = getIntent();
		mProductId =intent.getStringExtra("productid");
		tpoName = intent.getStringExtra("testResultPager");
		// No separator is added between the page cache path and tpoName, so the file is <page
		// cache><tpoName>/json.txt.
		cacheRootPath = CommonUtils.getPageCache(this) + tpoName;
		cacheFilePath = cacheRootPath + FILE_NAME;
		
		// The views must be found before initData, because on the cached route resolveData runs
		// synchronously inside onCreate and uses viewPager, radioGroup and imageView.
		initView();
		initActionBar(); 
		initData();

	}
	private void initView() {
		hScrollView = (CustomHScrollView) findViewById(R.id.personal_cneter_scrollview);
		radioGroup = (RadioGroup) findViewById(R.id.personal_cneter_content);
		imageView = (ImageView) findViewById(R.id.personal_cneter_indicator);
		viewPager = (ViewPager) findViewById(R.id.personal_cneter_viewpager);
	}
	/**
	 * 读取本地缓存的答案数据，没有缓存时联网获取
	 * */
	private void initData() {
		// 1.获取答案数据
		if(FileUtils.fileExists(cacheFilePath)){//判断本地是否存在该答案数据
			String dataString = FileUtils.getDsecrypt(cacheFilePath);
			resolveData(dataString);//解析缓存方式下的数据
		}else{
			// With no cache and no network nothing is loaded, so the tabs and pages are never
			// built.
			boolean networkConnection = CommonUtils.isNetworkConnection(this);
			if(networkConnection){
				getCourseDetailInfo();
			}
		}
	}
	/**
	 * 联网获取课程详细数据
	 * */
	private void getCourseDetailInfo() {
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, false);
		String userId = PrefHelper.getUserId(this);
		// An empty stored user id is sent as "0" so the URL still has a user segment.
		if("".equals(userId)){
			userId = "0";
		}
		String url = "http://api.learning.example/api/class/detailbyproductid/" + mProductId +"/"+ userId+".json";
		DalsaLiaEduProjectClient.postParams(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// 解析数据
				String resultString = new String(response);
				resolveData(resultString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	/**
	 * 解析答案数据并显示
	 * */
	private void resolveData(String dataString){
		// The lists are recreated on every call, so a second parse replaces the data instead of
		// appending to it.
		mReadingQuestions = new ArrayList<ClassQuestion>();
		mListeningQuestions = new ArrayList<ClassQuestion>();
		mSpeakingQuestions = new ArrayList<ClassQuestion>();
		mWritingQuestions = new ArrayList<ClassPager>();
		//解析数据并保存信息
		ClassMain mClassMain = JSON.parseObject(((JSONObject)JSON.parse(dataString)).getString("msgBody"), ClassMain.class);
		if (mClassMain == null) {
			return;
		}
		List<ClassComponent> components = mClassMain.getComponentList();

		for(ClassComponent component: components){
			String studyState = component.getComponentname();//模块名称
			List<ClassPager> pagers = component.getTestPassageList();//每个模块下的题目数据
			
			// Reading, speaking and listening passages are flattened into one question list per
			// section, e.g. two READING passages of 13 and 14 questions give 27 entries. Any other
			// component name counts as writing and keeps whole passages.
			for(ClassPager classPager: pagers){
				if(studyState.equals("READING")){
					mReadingQuestions.addAll(classPager.getTestQuestionList());
				}else if(studyState.equals("SPEAKING")){
					mSpeakingQuestions.addAll(classPager.getTestQuestionList());
				}else if(studyState.equals("LISTENING")){
					mListeningQuestions.addAll(classPager.getTestQuestionList());
				}else{//写作题
					mWritingQuestions.add(classPager);
				}
			}
		}
		//设置各个模块各个题目信息
		setTestCatagoryToView();
		
		// The latest commit record is looked up by paper name, and its commit time is copied into
		// commitTime after the adapter is attached.
		commitRecord = dbAdapter.getLatestCommitRecord(tpoName);
	    fragmentAdapter =
	            new ToeflTestResultFragmentAdapter(getSupportFragmentManager(), tpoName);
	    fragmentAdapter.setQuestionData(mReadingQuestions, mListeningQuestions,
	    		mSpeakingQuestions, mWritingQuestions);
		viewPager.setAdapter(fragmentAdapter);
		// A limit of 3 keeps all four pages alive (the current one plus three).
		viewPager.setOffscreenPageLimit(3);//set the ViewPager's off-screen page limit
		commitTime = commitRecord.getCommitTime();
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
    private void initActionBar() {
        setTitle(R.string.left_simulated_result);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }
    //跳转模块具体学习页面
    public void skipStudyCenter(AnswerCard answerCard) {
        // The answer card's passage and question indexes are 1-based and are sent 0-based, e.g.
        // passage 2, question 5 becomes 1 and 4.
        Intent skipIntent = new Intent(PersonalCenterTestResultFrameManager.this, SimulationStudyHomeManager.class);
        skipIntent.putExtra("tpoNmae", tpoName);
        skipIntent.putExtra(Constants.TestOrMyCourseMode.MODE, Constants.TestOrMyCourseMode.MY_COURSE_MODE);
        skipIntent.putExtra("passage_index", answerCard.getPassageIndex() - 1);
        skipIntent.putExtra("question_index", answerCard.getQuestionIndex() - 1);
        skipIntent.putExtra("flag", true);
    	skipIntent.putExtra("productid", mProductId);
        // Sends the tab index of the answer's section, not its name.
        skipIntent.putExtra("click_studystate",getActionBarSelected(answerCard.getStudyState()));
        startActivity(skipIntent);
    }
    private int getActionBarSelected(String studyState) {
    	// Any name other than the first three, including WRITING, maps to 3.
    	return studyState.equals("READING") ? 0 
    			: studyState.equals("LISTENING") ? 1
    					: studyState.equals("SPEAKING") ? 2 : 3;
    }
    private void setTestCatagoryToView() {
    	initTestCatagoryParams();
    	// The listeners are attached after the buttons exist, so checking the first tab during
    	// creation does not run the animation or the page change.
    	setTestCatagoryListener();
    }
    private void initTestCatagoryParams() {
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Four equal tabs across the screen minus 16dp; e.g. on a 1080px screen where dip2px(16)
		// gives 48, the width is (1080 - 48) / 4 = 258.
		indicatorWidth = (dm.widthPixels - DisplayUtil.dip2px(16, this))/ 4; // 标尺宽度
		ViewGroup.LayoutParams cursor_Params = imageView.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化标尺宽度
		imageView.setLayoutParams(cursor_Params);
			// The inflater comes from the application context, not this activity.
			mInflater =
					(LayoutInflater) ToeflEduApplication.getInstance()
				.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 实例化布局对象
			
			initTestCatagoryData();
    }
	private void initTestCatagoryData() {
			// Clearing first keeps repeated calls from adding a second set of tabs.
			radioGroup.removeAllViews();
			for (int i = 0; i < tabTitle.length; i++) {
				// 实例化RadioButton对象
				RadioButton rb = (RadioButton) mInflater.inflate(R.layout.small_class_course_category_content_item,null);
				// The id equals the tab index, which onCheckedChanged relies on to find both the
				// child view and the pager page from the checked id.
				rb.setId(i);// 设置id
				rb.setText(tabTitle[i]);// 设置text
				// 设置字体颜色
				XmlResourceParser xrp = getResources().getXml(R.color.color_radiobutton);
					try {
						ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
							rb.setTextColor(csl);
					} catch (Exception e) {
					} finally {
						xrp.close();
					}

				rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,ViewGroup.LayoutParams.MATCH_PARENT));// 设置RadioButton的宽高
				radioGroup.addView(rb);// 将RadioButton对象添加到RadioGroup中
			}
			// 标尺的起始位置 选中左边那一个
			((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}
	private void setTestCatagoryListener() {
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 那个页卡被选中
			@Override
			public void onPageSelected(int position) {
				// A swipe clicks the matching tab, and the tab's check handler then moves the
				// pager, so both paths go through onCheckedChanged.
				if (radioGroup != null && radioGroup.getChildCount() > position) {
					((RadioButton) radioGroup.getChildAt(position)).performClick();
				}
			}
			// 滑动时
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			// 滑动状态改变
			@Override
			public void onPageScrollStateChanged(int lecture) {
			}
		});
	
	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		// Slides the indicator from its last offset to the checked tab's left edge, turns the
		// page, then scrolls the tab row by the checked tab's left edge minus the third tab's left
		// edge. For tabs 0 and 1 the target is 0 minus the third tab's left edge. E.g. with 258px
		// tabs, tab 3 gives 774 - 516 = 258.
		public void onCheckedChanged(RadioGroup group, int arg1) {
			// 移动动画设置
			if (radioGroup.getChildAt(arg1) != null) {
				// 动画移动标尺
				TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,((RadioButton)radioGroup.getChildAt(arg1)).getLeft(),0, 0);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				// fillAfter keeps the image drawn at the end point while its layout position does
				// not change, which is why currentIndicatorLeft tracks the offset.
				animation.setFillAfter(true);
	
				// 执行翻页
				viewPager.setCurrentItem(arg1);
				imageView.startAnimation(animation);
				currentIndicatorLeft = ((RadioButton) radioGroup.getChildAt(arg1)).getLeft();
	
				// 滚动标签栏，使当前选中的按钮保持可见
				hScrollView.smoothScrollTo((arg1 > 1? ((RadioButton) radioGroup.getChildAt(arg1)).getLeft() : 0)
							- ((RadioButton) radioGroup.getChildAt(2)).getLeft(), 0);
			}
		}
	});
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
}
