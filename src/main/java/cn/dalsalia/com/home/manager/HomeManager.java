/*
 * Runs the three-tab home screen: a pager of three fragments is kept in step with a row of radio
 * buttons and a sliding indicator bar beneath them. Selecting a page clicks the matching radio
 * button, and checking a radio button moves the pager and animates the bar, so each side drives
 * the other. Only the course tab shows the small-class and category menu items, through a flag
 * that is read each time the options menu is rebuilt. Category menu choices are passed on to a
 * registered MyCourseInterface, and the back key must be pressed twice within two seconds to exit.
 */
package cn.dalsalia.com.home.manager;

import android.app.ActionBar;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.dalsalia.com.home.mycourse.MyCourseFragment;
import cn.dalsalia.com.home.personalcenter.PersonalCenterFragment;
import cn.dalsalia.com.home.simulation.SimulationFragment;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.smallclass.SmallClassHomeNewActivity;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeManager extends FragmentActivity {
    private final static String THIS_FILE = "HomeManager";
    /**
     * Read only by onCreateOptionsMenu, and set to true only while the MY_COURSE page is selected.
     */
    private boolean isShowMenu; // 是否显示菜单
    /**
     * Page indices must match both the order of fragments in initData and the radio button ids
     * given in initCategoryData.
     */
    private static final int SIMULATION = 0;
    private static final int MY_COURSE = 1;
    private static final int PERSONAL_CENTER = 2;
    private RadioGroup mRadioGroup;
    private MenuItem categoryItem;
    private ImageView mImageView;
    /**
     * X position where the last indicator animation ended, used as the start of the next one; 0
     * matches the first button.
     */
    private int currentIndicatorLeft = 0;
    private LayoutInflater mInflater;
    private int indicatorWidth;
    private CustomViewPager mViewPager;
    private List<Fragment> mTabPagerList;
    private ActionBar mActionBar;
    /**
     * Starts at 0, so the first back press always sees a gap above 2000 ms and only shows the
     * toast.
     */
    private long mExitTime;
    /**
     * Must be registered before any category menu item is chosen, because onOptionsItemSelected
     * calls it directly.
     */
    private MyCourseInterface mCourseInterface;
    private LogHelper mLogHelper;
    /**
     * These three items are filled in by onCreateOptionsMenu, and showMyCourseStatePic needs them
     * to be set first.
     */
    private MenuItem mNoCompleteItem;
    private MenuItem mCompleteItem;
    private MenuItem mAllItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_manager);
        mLogHelper = LogHelper.getInstance();
        // Runs after setContentView because initView looks up views in that layout.
        initView();
    }

    @Override
    protected void onResume() {
        // 取消当前的通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels notification id 0 each time the screen comes back to the front.
        notificationManager.cancel(0);
        super.onResume();
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.home_manager_content);
        // 初始化的滑动条
        mImageView = (ImageView) findViewById(R.id.home_manager_indicator);
        mActionBar = getActionBar();
        mViewPager = (CustomViewPager) findViewById(R.id.home_manager_pager);
        // The pager is set up first; initActionBar then builds the radio buttons that its page
        // listener clicks.
        initData();
        initActionBar();
    }

    private void initActionBar() {
        mActionBar.setDisplayHomeAsUpEnabled(false);// 取消图标的导航功能
        mActionBar.setTitle(getString(R.string.app_name)); // 设置标题
        // 初始化
        initCategoryParams();
        setCategoryListener();
    }

    public void setCurViewPagerItem() {
        // The page listener then clicks radio button 0, which moves the indicator back to the
        // first tab.
        mViewPager.setCurrentItem(0);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTabPagerList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mTabPagerList.get(position);
        }

    }

    private void initData() {
        mTabPagerList = new ArrayList<Fragment>();
        mTabPagerList.add(new SimulationFragment());
        mTabPagerList.add(new MyCourseFragment());
        mTabPagerList.add(new PersonalCenterFragment());
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);// 设置默认选中

        // A limit of 3 exceeds the two pages beside the current one, so all three fragments stay
        // alive.
        mViewPager.setOffscreenPageLimit(3);
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mLogHelper.loge(THIS_FILE, "position" + position);
            if (position == SIMULATION) {
                // 更新菜单
                updateOptionsMenu(false);
            } else if (position == MY_COURSE) {
                updateOptionsMenu(true);
            } else if (position == PERSONAL_CENTER) {
                updateOptionsMenu(false);
            }
            // Clicking the button fires onCheckedChanged, which sets the pager to the page it is
            // already on. The size guard skips positions that have no button.
            if (mRadioGroup != null && mRadioGroup.getChildCount() > position) {
                RadioButton button = (RadioButton) mRadioGroup.getChildAt(position);
                button.performClick();
            }
        }

    }

    private void updateOptionsMenu(boolean isShowMenu) {
        this.isShowMenu = isShowMenu;
        // Makes the system call onCreateOptionsMenu again, which reads isShowMenu and replaces the
        // cached item fields.
        invalidateOptionsMenu();// 使其调用绘制方法
    }

    public void setMyCourseInterface(MyCourseInterface courseInterface) {
        this.mCourseInterface = courseInterface;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 在这里获取到menu的item，填充菜单
        getMenuInflater().inflate(R.menu.smallcalss_menu, menu);
        MenuItem actionSettings = menu.findItem(R.id.smallclass_item);
        categoryItem = menu.findItem(R.id.myCourse_category);
        mAllItem = menu.findItem(R.id.menu_all);
        mNoCompleteItem = menu.findItem(R.id.menu_no_complete);
        mCompleteItem = menu.findItem(R.id.menu_complete);
        // Only the small-class and category items are toggled here; the three state items keep the
        // visibility given in the menu resource.
        if (isShowMenu) {
            actionSettings.setVisible(true);
            categoryItem.setVisible(true);
        } else {
            actionSettings.setVisible(false);
            categoryItem.setVisible(false);
        }
        return true;
    }

    /*
     * 改变Menu字体颜色
     */
    private void changeMeunItemSelectColor(MenuItem item, int color) {
        SpannableString newTitle = new SpannableString(item.getTitle());
        // The span covers the whole title; color is a color resource id and is resolved through
        // getResources.
        newTitle.setSpan(new ForegroundColorSpan(getResources().getColor(color)), 0, newTitle.length(), 0);
        item.setTitle(newTitle);
    }

    /*
     * 显示我的课程不同状态的图片
     */
    public void showMyCourseStatePic(int itemId) {

        // The category icon shows the state, and the choice mark goes on the chosen item only. Any
        // id other than menu_all or menu_no_complete falls into the last branch.
        if (itemId == R.id.menu_all) {
            // 全部
            categoryItem.setIcon(getResources().getDrawable(R.drawable.course_all_selector));
            mAllItem.setIcon(getResources().getDrawable(R.drawable.course_choice));
            mNoCompleteItem.setIcon(null);
            mCompleteItem.setIcon(null);
        } else if (itemId == R.id.menu_no_complete) {
            categoryItem.setIcon(getResources().getDrawable(R.drawable.course_uncomplete_selector));
            mAllItem.setIcon(null);
            mNoCompleteItem.setIcon(getResources().getDrawable(R.drawable.course_choice));
            mCompleteItem.setIcon(null);
        } else {
            categoryItem.setIcon(getResources().getDrawable(R.drawable.course_complete_selector));
            mAllItem.setIcon(null);
            mNoCompleteItem.setIcon(null);
            mCompleteItem.setIcon(getResources().getDrawable(R.drawable.course_choice));
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Each state item passes its own id to the interface, so the receiver learns which item
        // was chosen.
        switch (item.getItemId()) {
            case R.id.smallclass_item:
                Intent intent = new Intent(this, SmallClassHomeNewActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_all:
                mCourseInterface.myCousreAll(R.id.menu_all);
                break;
            case R.id.menu_no_complete:
                mCourseInterface.myCousreNoComplete(R.id.menu_no_complete);
                break;
            case R.id.menu_complete:
                mCourseInterface.myCousreComplete(R.id.menu_complete);
                break;
        }
        return false;
    }

    // set ViewPager slide
    public void setViewPagerSilde(boolean mSilde) {
        // Locks or unlocks both ways of changing page: swiping here and tapping the buttons below.
        mViewPager.setPagingEnabled(mSilde, false);
        //  设置RadioButton是否可以点击
        int count = mRadioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) mRadioGroup.getChildAt(i);
            rb.setClickable(mSilde);
        }
    }

    /**
     * 初始化Category位置动画参数
     */
    private void initCategoryParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 更改指示条的宽
        indicatorWidth = dm.widthPixels / 3;
        ViewGroup.LayoutParams cursor_Params = mImageView.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动条宽度
        mImageView.setLayoutParams(cursor_Params);

        mInflater = (LayoutInflater) ToeflEduApplication.getInstance().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initCategoryData();
    }

    /**
     * 初始化Category Radio标题
     */
    private void initCategoryData() {
        // Clears the buttons so a rebuild does not add a second set.
        mRadioGroup.removeAllViews();

        String[] tabTitle = new String[] {
                getResources().getString(R.string.left_simulation_test),
                getResources().getString(R.string.left_my_courses), getResources().getString(R.string.left_personage) };

        for (int i = 0; i < tabTitle.length; i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.small_class_course_category_content_item, null);
            // The id equals the child index (0 to 2), which onCheckedChanged relies on when it
            // uses checkedId as a position.
            rb.setId(i);
            rb.setText(tabTitle[i]);
            // A fresh parser is opened for each button and closed in finally. If parsing fails,
            // the button keeps its default text color.
            XmlResourceParser xrp = getResources().getXml(R.color.color_radiobutton);
            try {
                ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                rb.setTextColor(csl);// 添加点击字体变色
            } catch (Exception e) {
            } finally {
                xrp.close();
            }
            // Each button is as wide as the indicator, so a button's left edge is where the bar
            // should sit.
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            mRadioGroup.addView(rb);
        }

        RadioButton rb = (RadioButton) mRadioGroup.getChildAt(0);
        rb.setChecked(true);
    }

    /**
     * 监听Radio点击位置，并改变进度条位置
     */
    private void setCategoryListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is used as a child index; ids with no child, such as -1 when the check
                // is cleared, are ignored.
                if (mRadioGroup.getChildAt(checkedId) != null) {
                    // Slides from the previous position to this button's left edge, for example
                    // from 0 to 360 px when the second tab is checked on a 1080 px screen.
                    // Fill-after keeps the bar at its end point.
                    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
                            ((RadioButton) mRadioGroup.getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    mViewPager.setCurrentItem(checkedId);
                    mImageView.startAnimation(animation);
                    // Saved so the next animation starts where this one stops.
                    currentIndicatorLeft = ((RadioButton) mRadioGroup.getChildAt(checkedId)).getLeft();
                }
            }
        });
    }

    /**
     * 双击退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t shows the toast; a second press at t+1500 exits, while one at
            // t+2500 shows the toast again and restarts the timer.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, R.string.two_quit, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // 退出程序时将更新TPO标识置为true
                PrefHelper.setUpdateTpo(this, true);
                System.exit(0);
                finish();
            }
        } else {
            // Any key other than back is handled by the default behavior.
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    /**
     * Receives the id of the course-state menu item chosen; each method is given the id of its own
     * item.
     */
    public interface MyCourseInterface {
        void myCousreAll(int itemId);

        void myCousreNoComplete(int itemId);

        void myCousreComplete(int itemId);
    }
}
