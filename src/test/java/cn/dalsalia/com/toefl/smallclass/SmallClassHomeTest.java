/*
 * Drives the shop home screen against the stub server from Host.setUp and checks what it shows and
 * where it leads. Each test builds the activity through open, which waits for the course list's
 * first rows, and reads rows back as their on-screen text through row. The paging test fakes a
 * pull-up gesture with pullUp and waits for the next page. The ownership test logs a user in and
 * places an order through ShopSteps before opening, so the listing request carries that user's id.
 * Activities the screen starts are read back from Robolectric's shadow instead of being launched.
 */
package cn.dalsalia.com.toefl.smallclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.widget.PullToRefreshView;
import stubserver.StubServer;

/** The shop home, its banner, categories, course pages and the ways into a course. */
@RunWith(RobolectricTestRunner.class)
public class SmallClassHomeTest {

	/**
	 * Comes from Host.setUp before each test; its requests list holds "METHOD path" strings, which
	 * the tests match exactly.
	 */
	private StubServer server;
	private SmallClassHomeNewActivity shop;
	private ListView list;

	@Before
	public void setUp() {
		server = Host.setUp();
	}

	private void open() {
		shop = Robolectric.buildActivity(SmallClassHomeNewActivity.class).setup().get();
		list = (ListView) shop.findViewById(R.id.small_class_course_gridview);
		// Fails the test here if no rows arrive within 10000 ms, instead of at a later count
		// check.
		assertTrue(Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
	}

	private String row(int i) {
		// A null convertView makes the adapter build a fresh row view; the assertions expect its
		// text fields joined by newlines.
		return Host.screenTextOf(list.getAdapter().getView(i, null, list));
	}

	@Test
	public void showsBannerCategoriesAndCoursesAndLoadsTheShortLastPage() {
		open();
		// One child per banner page, matching the two banner links that
		// aCourseOpensFromItsRowOrItsAd opens.
		assertEquals(2, ((LinearLayout) shop.findViewById(R.id.small_class_viewGroup)).getChildCount());
		RadioGroup categories = (RadioGroup) shop.findViewById(R.id.small_class_course_category_content);
		assertEquals(3, categories.getChildCount());
		assertEquals("TPO精讲", ((RadioButton) categories.getChildAt(0)).getText().toString());
		assertTrue(((RadioButton) categories.getChildAt(0)).isChecked());
		// The first page holds 10 rows, which is the page size in the request paths.
		assertEquals(10, list.getAdapter().getCount());
		// A free course shows 免费 in place of a price, its lecturers joined by a comma, then its
		// learner count.
		assertTrue(row(0), row(0).contains("\n免费\nTPO1 全真模考精讲\n讲师：王老师,李老师\n120人在学"));
		assertTrue(row(1), row(1).contains("\n￥30\nTPO2 全真模考精讲\n"));

		pullUp();
		// 10 rows plus a last page of only 2 makes 12; the no_data toast is checked along with it.
		assertTrue(Host.await(() -> list.getAdapter().getCount() == 12, 10000));
		assertEquals(shop.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		assertTrue(row(11), row(11).contains("\nTPO12 全真模考精讲\n"));
		// Segments after the fixed id: user 0 (nobody logged in, where the ownership test sends
		// 1001), page 2, page size 10.
		assertTrue(server.requests.contains("POST /api/course/listforandroid/1396419994154/0/2/10.json"));
	}

	/** A finger that scrolls the page to its end and pulls it further up. */
	private void pullUp() {
		PullToRefreshView pull = (PullToRefreshView) shop.findViewById(R.id.main_pull_refresh_view);
		ScrollView scroll = (ScrollView) shop.findViewById(R.id.small_class_scroll);
		// Scrolling by the child's full height puts the content at its end before the pull starts.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// The finger starts at the horizontal centre, 10 px above the pull view's bottom edge.
		int x = pull.getWidth() / 2;
		int y = pull.getHeight() - 10;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves, 10 ms and 60 px apart, carry the finger 300 px upward.
		for (int i = 1; i <= 5; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		// The finger lifts at the last move's position, 300 px above where it went down.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 300, 0));
		// the page asks for more a second after the finger lets go
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void anotherCategoryShowsItsOwnCourses() {
		open();
		RadioGroup categories = (RadioGroup) shop.findViewById(R.id.small_class_course_category_content);
		// Index 2 is the third category; clicking it replaces the list, which then holds a single
		// course.
		categories.getChildAt(2).performClick();
		assertTrue(Host.await(() -> list.getAdapter().getCount() == 1, 10000));
		assertTrue(row(0), row(0).contains("免费\n综合写作模板\n讲师：李老师"));
	}

	@Test
	public void theListMarksTheCoursesTheUserOwns() throws Exception {
		// The login and the order come before open so the very first listing already knows the
		// user and the owned course 101.
		ShopSteps.logIn(server, "1001");
		ShopSteps.order("1001", 101);
		open();
		View owned = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, owned.findViewById(R.id.small_class_buying_status).getVisibility());
		// INVISIBLE rather than GONE, so the price keeps its space in the row.
		assertEquals(View.INVISIBLE, owned.findViewById(R.id.small_class_price).getVisibility());
		View notOwned = list.getAdapter().getView(1, null, list);
		assertEquals(View.INVISIBLE, notOwned.findViewById(R.id.small_class_buying_status).getVisibility());
		assertTrue(server.requests.contains("POST /api/course/listforandroid/1396419994154/1001/1/10.json"));
	}

	@Test
	public void aCourseOpensFromItsRowOrItsAd() {
		open();
		ListAdapter adapter = list.getAdapter();
		// Position 1 is course 102; the started intent carries its id, title and fkid "12" as
		// extras.
		list.performItemClick(adapter.getView(1, null, list), 1, adapter.getItemId(1));
		Intent fromRow = shadowOf(shop).getNextStartedActivity();
		assertEquals(CourseParticularInfo.class.getName(), fromRow.getComponent().getClassName());
		assertEquals(102L, fromRow.getLongExtra("course_id", 0));
		assertEquals("TPO2 全真模考精讲", fromRow.getStringExtra("title"));
		assertEquals("12", fromRow.getStringExtra("fkid"));

		// The banner's pages: "#101#" opens course 101, any other link the browser.
		ViewPager banner = (ViewPager) shop.findViewById(R.id.small_class_jazzy_pager);
		List<String> opened = new ArrayList<String>();
		// Pages are collected first and checked with contains, so the order of the banner's pages
		// doesn't matter.
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			Intent next = shadowOf(shop).getNextStartedActivity();
			opened.add(next.getComponent() != null ? next.getComponent().getClassName() + " " + next.getLongExtra("course_id", 0)
					: next.getAction() + " " + next.getDataString());
		}
		assertTrue(opened.toString(), opened.contains(CourseParticularInfo.class.getName() + " 101"));
		assertTrue(opened.toString(), opened.contains(Intent.ACTION_VIEW + " http://www.course-site.example/"));
	}
}
