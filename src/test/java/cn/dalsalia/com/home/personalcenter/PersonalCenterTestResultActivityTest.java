/*
 * Tests the result screens by driving the app against the stub server. Each test builds a fresh
 * home screen on the Me tab and logs in. It then hands in TPO1 through the study screen, answer
 * sheet and report, and opens the results list and the detail screen with the intent that list
 * starts. The shared server's request log and the database adapter let tests check what was
 * fetched and what was stored locally. The helpers assume an order: handIn and results start from
 * the home screen, tapFirst needs a results screen, and tab needs a detail screen that has loaded
 * its pager.
 */
package cn.dalsalia.com.home.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.login.Screens;
import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.home.simulation.study.SimulationAnswerReportManager;
import cn.dalsalia.com.home.simulation.study.SimulationAnswerSheet;
import cn.dalsalia.com.home.simulation.study.SimulationStudyHomeManager;
import cn.dalsalia.com.home.simulation.study.StudyScreen;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import stubserver.ScoreApi;
import stubserver.StubServer;

/**
 * The test results of the user's hand-ins, opened from the Me tab, and the detail of a
 * paper with the answers of its latest hand-in, each leading to the review; with the paper
 * fetched when not cached, a result with no local hand-in, and no network.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTestResultActivityTest {

	/**
	 * Stub server returned by Host.setUp; tests read its request log and the hand-ins stored in
	 * its score area.
	 */
	private StubServer server;
	private Activity home;
	private ToeflDBAdapter db;

	@Before
	public void setUp() {
		server = Host.setUp();
		// Child 2 of the bottom radio group is the Me tab, which holds the test-result and
		// word-notebook rows the helpers click.
		home = Robolectric.buildActivity(HomeManager.class).setup().get();
		((RadioGroup) home.findViewById(R.id.home_manager_content)).getChildAt(2).performClick();
		Screens.logIn("demo@example.com", "abc12345");
		db = ToeflDBAdapter.getInstance(home);
	}

	/** Answers the first question of TPO1 (0 = A) from the start, hands the paper in, leaves. */
	private void handIn(int choice) {
		SimulationStudyHomeManager study = StudyScreen.open(StudyScreen.tpo1()).get();
		// Waits up to 5 s for TPO1's answer card to hold nine entries, the total behind the "1 of
		// 9 right" figure the first test expects.
		assertTrue(Host.await(() -> db.getAllAnswerCard("TPO1", 0, 0).size() == 9, 5000));
		StudyScreen.choose(study, choice);
		// The answer sheet is reached through the options menu: a PopupMenu only supplies a real
		// Menu for onCreateOptionsMenu to fill, and then the sheet item is selected as a tap on it
		// would.
		Menu menu = new PopupMenu(study, study.findViewById(R.id.question_pager)).getMenu();
		study.onCreateOptionsMenu(menu);
		study.onMenuItemSelected(0, menu.findItem(R.id.answer_sheet_menu));
		Activity sheet = Screens.openNext(SimulationAnswerSheet.class).get();
		sheet.findViewById(R.id.commit_pager).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the positive button lets the hand-in finish before the report screen is
		// expected to start.
		Host.idle();
		Activity report = Screens.openNext(SimulationAnswerReportManager.class).get();
		// The report counts as loaded only once its data layout is shown.
		assertTrue(Host.await(() -> report.findViewById(R.id.answer_report_dataLayout).isShown(), 5000));
		// Back leaves the report, so the next handIn or results call starts again from the home
		// screen.
		report.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle();
	}

	private Activity results() {
		home.findViewById(R.id.center_user_test_result_ll).performClick();
		return Screens.openNext(PersonalCenterTestResultActivity.class).get();
	}

	private static ListView resultList(Activity results) {
		ListView list = (ListView) results.findViewById(R.id.toefl_test_result_list);
		// Fails the test unless the list is shown with at least one row within 5 s, so callers can
		// use getChildAt(0) safely.
		assertTrue(Host.await(() -> list.isShown() && list.getChildCount() > 0, 5000));
		return list;
	}

	/** Taps the first result; the screen it opens, or null. */
	private static Intent tapFirst(Activity results) {
		ListView list = resultList(results);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Returns null when the tap started nothing, which the last test relies on.
		return shadowOf(results).getNextStartedActivity();
	}

	/** The list of a tab of the detail, once filled. */
	private static ListView tab(Activity detail, int index) {
		// The pager adapter is set only after the paper has loaded, so the wait also covers a
		// paper fetched from the server.
		ViewPager pager = (ViewPager) detail.findViewById(R.id.personal_cneter_viewpager);
		assertTrue(Host.await(() -> pager.getAdapter() != null, 5000));
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
		// Index picks the list id: 0 and 1 (reading, listening) share one layout id, 2 is speaking
		// and 3 is writing; an index outside 0–3 throws.
		ListView list = (ListView) page.getView().findViewById(new int[] { R.id.toefl_result_answer,
				R.id.toefl_result_answer, R.id.toefl_result_answer_speak, R.id.toefl_result_answer_write }[index]);
		assertTrue(Host.await(() -> list.getAdapter() != null && list.getChildCount() > 0, 5000));
		return list;
	}

	@Test
	public void resultsShowTheHandInsOfEachPaperAndOpenTheDetail() {
		// Choice 0 is A and choice 1 is B. Only the second hand-in scores: (0 + 8) / 2 gives the
		// 4.0 average, and 1 / 9 ≈ 11.1 % is shown as 11%.
		handIn(0);
		handIn(1);
		Activity results = results();
		// Index 1 is the second hand-in the stub server recorded for user 1001, whose createtime
		// the row must show as the latest.
		Map<String, Object> latest = server.area(ScoreApi.class).handIns("1001").get(1);
		// The latest hand-in: 8 points, 1 of 9 right; two hand-ins averaging 4, none above.
		assertEquals("TPO1\n最近模考：" + latest.get("createtime") + "\n得分：8\n答题数\n模考次数：2\n正确率：11%\n排名：1\n"
				+ "平均分：4.0\n", Host.screenTextOf(resultList(results)));

		Intent detail = tapFirst(results);
		assertEquals(PersonalCenterTestResultFrameManager.class.getName(), detail.getComponent().getClassName());
		// The detail learns which paper to show only from these two extras.
		assertEquals("TPO1", detail.getStringExtra("testResultPager"));
		assertEquals("101", detail.getStringExtra("productid"));
	}

	@Test
	public void detailShowsTheLatestAnswersOfEachSectionAndOpensTheReview() {
		handIn(0);
		handIn(1);
		// Clearing the log first means the later check sees only requests made while the detail
		// loads.
		server.requests.clear();
		Activity detail = Screens.open(PersonalCenterTestResultFrameManager.class, tapFirst(results())).get();
		RadioGroup tabs = (RadioGroup) detail.findViewById(R.id.personal_cneter_content);
		assertEquals("READING\nLISTENING\nSPEAKING\nWRITING\n", Host.screenTextOf(tabs));
		String shown = Host.screenTextOf(tab(detail, 0));
		// The last hand-in answered B on question 1. The message argument prints the full text
		// when the prefix does not match.
		assertTrue(shown, shown.startsWith("1\n你的答案：\nB\n正确答案：\nB\n展开\n2\n你的答案：\n未作答\n正确答案：\nD\n未作答\n展开\n"));
		assertTrue(Host.screenTextOf(tab(detail, 1)).startsWith("1\n你的答案：\n未作答\n正确答案：\nC\n未作答\n展开\n"));
		assertEquals("1\nPrepare 15 seconds, speak 45 seconds.\n未作答\n2\nPrepare 15 seconds, speak 45 seconds.\n未作答\n",
				Host.screenTextOf(tab(detail, 2)));
		assertEquals("1\nRead the passage and listen to the lecture.\n未作答\n", Host.screenTextOf(tab(detail, 3)));
		// The paper came from the copy the study screen kept.
		assertTrue(server.requests.toString(), !server.requests.toString().contains("detailbyproductid"));

		// A row opens its question in the study screen's review mode, at its section.
		ListView listening = tab(detail, 1);
		// Position 1 is the second listening question; its review must open on that question, not
		// the first.
		listening.performItemClick(listening.getChildAt(1), 1, 1);
		Intent review = shadowOf(detail).getNextStartedActivity();
		// Mode 2 is review, unlike the mode 1 that the paper list sends when it starts an attempt.
		assertEquals(2, review.getIntExtra("TestOrMyCourseMode", 0));
		SimulationStudyHomeManager screen = StudyScreen.open(review).get();
		assertEquals(1, StudyScreen.tab(screen));
		assertEquals(110202, ((ClassQuestion) StudyScreen.question(screen).getArguments().getSerializable("question"))
				.getQuestionid());
		assertEquals("B,D", ((TextView) StudyScreen.question(screen).getView().findViewById(R.id.parse_right_answer))
				.getText().toString());
	}

	@Test
	public void withoutTheCachedPaperTheDetailFetchesItOfflineItStaysEmpty() {
		// One hand-in of B is enough; it also makes the study screen write the paper cache that is
		// deleted next.
		handIn(1);
		Intent intent = tapFirst(results());
		// delete() returning true shows the cache file existed. Removing it forces the detail to
		// fetch the paper from the server.
		assertTrue(new File(CommonUtils.getPageCache(home) + "TPO1/json.txt").delete());
		server.requests.clear();
		Activity detail = Screens.open(PersonalCenterTestResultFrameManager.class, intent).get();
		assertTrue(Host.screenTextOf(tab(detail, 0)).startsWith("1\n你的答案：\nB\n"));
		// The fetch path carries the product id and then the user id.
		assertTrue(server.requests.contains("POST /api/class/detailbyproductid/101/1001.json"));

		// A product the server does not know: an error answer with no body leaves the screen up with no tabs.
		detail = Screens.open(PersonalCenterTestResultFrameManager.class, new Intent(intent).putExtra("productid", "999")).get();
		// Waits for the 999 request, then waits a further 500 ms whose result is ignored, so the
		// empty error answer has been handled before the tabs are counted.
		assertTrue(Host.await(() -> server.requests.contains("POST /api/class/detailbyproductid/999/1001.json"), 5000));
		Host.await(() -> false, 500);
		assertEquals(0, ((RadioGroup) detail.findViewById(R.id.personal_cneter_content)).getChildCount());
		assertFalse(detail.isFinishing());

		// A null active network is how the app sees being offline.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		server.requests.clear();
		detail = Screens.open(PersonalCenterTestResultFrameManager.class, intent).get();
		Host.idle();
		assertEquals(0, ((RadioGroup) detail.findViewById(R.id.personal_cneter_content)).getChildCount());
		// Offline, the results screen shows its error layout instead of the list, and neither
		// screen sent any request.
		Activity results = results();
		assertEquals(View.VISIBLE, results.findViewById(R.id.test_result_errorLayout).getVisibility());
		assertEquals(View.GONE, results.findViewById(R.id.toefl_test_result_list).getVisibility());
		assertTrue(server.requests.toString(), server.requests.isEmpty());
	}

	@Test
	public void aResultWithNoLocalHandInOnlyTellsSoAndNoResultsShowTheEmptyView() {
		// With nothing handed in yet, only the "no results" view appears.
		Activity results = results();
		assertTrue(Host.await(() -> results.findViewById(R.id.test_result_no).isShown(), 5000));

		handIn(1);
		// Emptying commit_record removes the local hand-in while the server still lists it. The
		// row still shows, but tapping it starts nothing and shows a toast instead.
		db.getWritableDatabase().delete("commit_record", null, null);
		assertEquals(null, tapFirst(results()));
		assertEquals("未找到答题结果", ShadowToast.getTextOfLatestToast());
	}
}
