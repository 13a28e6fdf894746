/*
 * Tests tab 1 of the home screen, the list of courses the logged-in user owns, with its filters
 * and its way into the study screen. openHome builds HomeManager and moves its pager to tab 1; the
 * stub server answers with the courses logIn ordered. Rows are read through the adapter and
 * flattened to one string each, and filter drives the tab's options menu as the activity would.
 * The tests pause and resume the home screen after courses are ordered or studied, before checking
 * the list.
 */
package cn.dalsalia.com.home.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.home.simulation.study.SimulationStudyHomeManager;
import cn.dalsalia.com.home.simulation.study.StudyScreen;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.smallclass.SmallClassHomeNewActivity;
import cn.dalsalia.com.toefl.widget.CustomViewPager;
import stubserver.StubServer;

/** My courses (home, tab 1): the courses the user owns, filtered; a course opens to study. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseFragmentTest {

	private StubServer server;
	private Application app;
	/**
	 * Kept so a test can pause and resume home, after which the list is loaded again.
	 */
	private ActivityController<HomeManager> controller;
	private HomeManager home;

	@Before
	public void setUp() {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	private void openHome() {
		controller = Robolectric.buildActivity(HomeManager.class).setup();
		home = controller.get();
		((CustomViewPager) home.findViewById(R.id.home_manager_pager)).setCurrentItem(1);
		Host.idle();
	}

	/** TPO1, listed on tab 0, answered to the end in the mock test. */
	private void finishTpo1() {
		// Waits up to 5 s for the mock-test list on tab 0 to get its adapter before TPO1 is opened
		// for the mock test.
		assertTrue(Host.await(() -> ((ListView) home.findViewById(R.id.simulation_list)).getAdapter() != null, 5000));
		ActivityController<SimulationStudyHomeManager> test = StudyScreen.open(StudyScreen.tpo1());
		SimulationStudyHomeManager screen = test.get();
		// The arguments are option indices; several mean a question with several answers.
		StudyScreen.choose(screen, 1);
		StudyScreen.choose(screen, 0);
		StudyScreen.choose(screen, 0, 2);
		StudyScreen.choose(screen, 1, 3, 5);
		StudyScreen.selectTab(screen, 1);
		StudyScreen.choose(screen, 2);
		StudyScreen.choose(screen, 1, 3);
		StudyScreen.selectTab(screen, 2);
		// For each of the two speaking tasks: record, wait up to 10 s for the counter, move the
		// clock 47 s on, then go to the next passage.
		for (int task = 0; task < 2; task++) {
			View page = StudyScreen.question(screen).getView();
			page.findViewById(R.id.speak_record).performClick();
			assertTrue(Host.await(() -> page.findViewById(R.id.speak_record_count).getVisibility() == View.VISIBLE, 10000));
			StudyScreen.advance(47000);
			StudyScreen.passages(screen).setCurrentItem(1);
			StudyScreen.settle();
		}
		StudyScreen.selectTab(screen, 3);
		((EditText) StudyScreen.question(screen).getView().findViewById(R.id.write_answer)).setText("An essay.");
		StudyScreen.leave(test);
	}

	private ListView list() {
		return (ListView) home.findViewById(R.id.mycourse_list);
	}

	/** The rows the list shows, one text a row. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			// A row such as "01:20:00\nTPO1\n尚未学习\n" becomes "01:20:00|TPO1|尚未学习".
			rows.add(Host.screenTextOf(list().getAdapter().getView(i, null, list())).trim().replace('\n', '|'));
		}
		return rows;
	}

	/** A choice of the tab-1 menu. */
	private void filter(int item) {
		// The PopupMenu only supplies a Menu for home to fill; nothing is shown, and the item is
		// handed to onOptionsItemSelected as a tap would.
		Menu menu = new PopupMenu(home, list()).getMenu();
		home.onCreateOptionsMenu(menu);
		home.onOptionsItemSelected(menu.findItem(item));
	}

	private boolean listed(int count) {
		// True only when the list is shown, has an adapter, and has exactly count rows.
		return list().getVisibility() == View.VISIBLE && list().getAdapter() != null
				&& list().getAdapter().getCount() == count;
	}

	@Test
	public void listsTheCoursesOwnedFiltersThemAndLeadsToTheShopWhenThereAreNone() throws Exception {
		// No courses owned: the empty layout, its hint, and the buy button leading to the shop.
		CourseSteps.logIn("1001");
		openHome();
		assertTrue(Host.await(() -> home.findViewById(R.id.mycourse_nodata_layout).getVisibility() == View.VISIBLE, 5000));
		assertEquals(app.getString(R.string.no_class_no_cleared_customs),
				((TextView) home.findViewById(R.id.my_courses_hint)).getText().toString());
		home.findViewById(R.id.mycourse_nodata_buy_rl).performClick();
		assertEquals(SmallClassHomeNewActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// "unfinished" chosen while there are none
		filter(R.id.menu_no_complete);

		// two free courses of the TPO category and one of another, bought in the shop
		CourseSteps.logIn("1001", 101, 103, 301);
		// Pause and resume make the tab ask the server for the user's courses again.
		controller.pause().resume();
		// Three courses ordered but two rows: course 301 is of another category.
		assertTrue(Host.await(() -> listed(2), 5000));
		assertTrue(server.requests.contains("POST /api/course/listbyuserid/1001.json"));
		assertEquals("[01:20:00|TPO1|尚未学习, 00:00:00|TPO3|尚未学习]", rows().toString());

		// the filters split the list loaded last
		filter(R.id.menu_complete);
		// Neither course is finished, so "complete" leaves no rows and shows the
		// no_off_stocks_class hint.
		assertEquals(app.getString(R.string.no_off_stocks_class),
				((TextView) home.findViewById(R.id.my_courses_hint)).getText().toString());
		filter(R.id.menu_no_complete);
		assertTrue(listed(2));
		filter(R.id.menu_all);
		assertEquals(2, rows().size());
	}

	@Test
	public void aCourseOpensInTheStudyScreenWhichNotesTheDayItWasOpened() throws Exception {
		CourseSteps.logIn("1001", 101, 103);
		openHome();
		assertTrue(Host.await(() -> listed(2), 5000));

		// Row 0 is TPO1; its intent carries the name, mode 2, product id, image and course time.
		list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(SimulationStudyHomeManager.class.getName(), open.getComponent().getClassName());
		assertEquals("TPO1", open.getStringExtra("tpoNmae"));
		assertEquals(2, open.getIntExtra("TestOrMyCourseMode", 0));
		assertEquals("101", open.getStringExtra("productid"));
		assertEquals("upload/course/tpo1.png", open.getStringExtra("imageUrl"));
		assertEquals("1小时20分0秒", open.getStringExtra("coursetime"));
		ActivityController<SimulationStudyHomeManager> study = StudyScreen.open(open);
		assertTrue(server.requests.contains("POST /api/class/detailbyproductid/101/1001.json"));
		assertEquals("TPO1", study.get().getActionBar().getTitle());
		StudyScreen.leave(study);

		controller.pause().resume();
		// open_time filled with today's date in yyyy-MM-dd form, the text the row shows once the
		// course was opened.
		String opened = app.getString(R.string.open_time, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		assertTrue(Host.await(() -> listed(2) && rows().get(0).contains(opened), 5000));

		finishTpo1();
		controller.pause().resume();
		assertTrue(Host.await(() -> listed(2), 5000));
		filter(R.id.menu_complete);
		// The brackets and pipes are escaped in the pattern; what lies between the name and the
		// day is left free.
		assertTrue(rows().toString(), rows().toString().matches("\\[01:20:00\\|TPO1\\|.*" + opened + "\\]"));
		// each course with its own day: the unfinished one was never opened
		filter(R.id.menu_no_complete);
		assertEquals("[00:00:00|TPO3|尚未学习]", rows().toString());
	}
}
