package cn.dalsalia.com.home.simulation.study;

import static cn.dalsalia.com.home.simulation.study.StudyScreen.advance;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.choose;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.open;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.question;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.questions;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.selectTab;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.settle;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.tpo1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.login.PersonalCenterLoginActivity;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.ComponentEntify;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.domain.TopicComponentEntify;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import stubserver.ScoreApi;
import stubserver.StubServer;

/**
 * A paper answered from the start is handed in from the answer sheet, the server scores
 * it, the report shows its figures, and review mode shows the answers; with the rules of scoring
 * (right, wrong, blank; a second hand-in) and of the local rounds.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulationAnswerReportManagerTest {

	private StubServer server;
	private Application app;
	private ToeflDBAdapter db;

	@Before
	public void setUp() {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
		db = ToeflDBAdapter.getInstance(app);
	}

	/** Opens TPO1 and waits for its answer cards. */
	private ActivityController<SimulationStudyHomeManager> paper() {
		ActivityController<SimulationStudyHomeManager> controller = open(tpo1());
		assertTrue(Host.await(() -> db.getAllAnswerCard("TPO1", 0, 0).size() == 9, 5000));
		return controller;
	}

	/** The answer sheet, opened from the study screen's menu (which Android then pauses). */
	private static SimulationAnswerSheet sheet(ActivityController<SimulationStudyHomeManager> study) {
		SimulationStudyHomeManager screen = study.get();
		Menu menu = new PopupMenu(screen, screen.findViewById(R.id.question_pager)).getMenu();
		screen.onCreateOptionsMenu(menu);
		screen.onMenuItemSelected(0, menu.findItem(R.id.answer_sheet_menu));
		study.pause();
		return Robolectric.buildActivity(SimulationAnswerSheet.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
	}

	/** Submits on the sheet, answering the blank-answers dialog; the screen it starts, or null. */
	private static Intent submit(SimulationAnswerSheet sheet, int button) {
		sheet.findViewById(R.id.commit_pager).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(sheet.getString(R.string.prerun_prompt), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		Host.idle();
		return shadowOf(sheet).getNextStartedActivity();
	}

	/** The report screen of the intent, once the server's answer is shown. */
	private static SimulationAnswerReportManager report(Intent intent) {
		assertEquals(SimulationAnswerReportManager.class.getName(), intent.getComponent().getClassName());
		final SimulationAnswerReportManager report = Robolectric
				.buildActivity(SimulationAnswerReportManager.class, intent).setup().get();
		assertTrue(Host.await(() -> report.findViewById(R.id.answer_report_dataLayout).getVisibility() == View.VISIBLE,
				5000));
		settle();
		return report;
	}

	/** Hands the paper in as the logged-in user and shows the report. */
	private static SimulationAnswerReportManager handIn(ActivityController<SimulationStudyHomeManager> study) {
		return report(submit(sheet(study), DialogInterface.BUTTON_POSITIVE));
	}

	/** The card cells on screen of a grid, in order (headers left out). */
	private static List<View> cells(GridView grid) {
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View child = grid.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child.findViewById(R.id.answer_sheet_choice_index) != null) {
				cells.add(child);
			}
		}
		return cells;
	}

	private static int mark(View cell) {
		return shadowOf(cell.findViewById(R.id.answer_sheet_choice_index).getBackground()).getCreatedFromResId();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ClassQuestion shown(SimulationStudyHomeManager screen) {
		return (ClassQuestion) question(screen).getArguments().getSerializable("question");
	}

	@Test
	public void submitConfirmsBlanksThenLogsInThenHandsIn() {
		ActivityController<SimulationStudyHomeManager> study = paper();
		choose(study.get(), 1);
		SimulationAnswerSheet sheet = sheet(study);
		// Blanks left: the user may go back to them.
		assertNull(submit(sheet, DialogInterface.BUTTON_NEGATIVE));

		// Logged out: the login screen, and after logging in the report.
		Intent login = submit(sheet, DialogInterface.BUTTON_POSITIVE);
		assertEquals(PersonalCenterLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("commit_login", false));
		PersonalCenterLoginActivity loginScreen = Robolectric.buildActivity(PersonalCenterLoginActivity.class, login)
				.setup().get();
		((EditText) loginScreen.findViewById(R.id.login_id_write)).setText("demo@example.com");
		((EditText) loginScreen.findViewById(R.id.login_password_write)).setText("abc12345");
		loginScreen.findViewById(R.id.center_user_login).performClick();
		SimulationAnswerReportManager report = report(Host.awaitStarted(5000));
		assertTrue(Host.screenText(report).contains("得分：8\n"));
		assertEquals(1, server.area(ScoreApi.class).handIns("1001").size());

		// Logged in but offline: a toast, nothing handed in.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(submit(sheet, DialogInterface.BUTTON_POSITIVE));
		assertEquals(app.getString(R.string.network_not_user), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void handInIsScoredByTheServerRecordedAndUploaded() throws Exception {
		PrefHelper.setUserId(app, "1001");
		ActivityController<SimulationStudyHomeManager> study = paper();
		SimulationStudyHomeManager screen = study.get();
		// Reading: right, wrong, right (two choices), blank; listening: right, blank.
		choose(screen, 1);
		choose(screen, 0);
		choose(screen, 0, 2);
		selectTab(screen, 1);
		choose(screen, 2);
		// Speaking: the first task recorded (the device's recorder leaves its file), the second blank.
		selectTab(screen, 2);
		final View page = question(screen).getView();
		page.findViewById(R.id.speak_record).performClick();
		assertTrue(Host.await(() -> page.findViewById(R.id.speak_record_count).getVisibility() == View.VISIBLE, 10000));
		advance(47000);
		byte[] audio = { '#', '!', 'A', 'M', 'R', '\n' };
		Files.write(new File(CommonUtils.getRecordPath(app) + "TPO1/110311.amr").toPath(), audio);

		SimulationAnswerReportManager report = handIn(study);
		Map<String, Object> handIn = server.area(ScoreApi.class).handIns("1001").get(0);
		String shown = Host.screenText(report);
		// Reading 2 of 4 and listening 1 of 2 right: 15 + 15 of 30 each; 5 answered, 3 of 9 right.
		assertTrue(shown, shown.startsWith("TPO1\n交卷时间：" + handIn.get("createtime") + "\n答题报告\n详细统计\n答题卡\n"
				+ "得分：30\n击败考生\n0.0%\n平均分：30.0\n用时：0分钟\n答题数：5\n排名：1\n正确率\n33%\n排名：1\n"));
		// The statistics: each section's time, right of all and accuracy.
		assertTrue(shown, java.util.regex.Pattern.compile("阅读\n00:00:\\d\\d\n2/4\n50.00%\n听力\n00:00:\\d\\d\n").matcher(shown).find());
		// Speaking ran 47 s of the looper's clock, and the real seconds the test took.
		assertTrue(shown, java.util.regex.Pattern.compile("\n1/2\n50.00%\n口语\n00:00:[45]\\d\n").matcher(shown).find());
		assertTrue(shown, shown.contains("\n--/2\n0\n写作\n00:00:00\n--/1\n0\n"));
		// A section opens to its question types.
		ExpandableListView statistics = (ExpandableListView) report.findViewById(R.id.report_statistics);
		statistics.performItemClick(statistics.getChildAt(1), 1, 1);
		settle();
		assertTrue(Host.screenText(report).contains("50.00%\nFactual Information\n--\n2/2\n100.00%\n"
				+ "Vocabulary\n--\n0/1\n0%\nProse Summary\n--\n0/1\n0%\n听力\n"));
		// A row's item is the entry it shows (group 0 is the header): reading's first type, and writing last.
		assertEquals("Factual Information",
				((TopicComponentEntify) statistics.getExpandableListAdapter().getChild(1, 0)).getComponentname());
		assertEquals("WRITING", ((ComponentEntify) statistics.getExpandableListAdapter().getGroup(4)).getComponentname());
		// The card grid: right green, wrong red, blank grey.
		List<View> cards = cells((GridView) report.findViewById(R.id.simulation_report_grid));
		assertEquals(R.drawable.answer_card_green, mark(cards.get(0)));
		assertEquals(R.drawable.answer_card_red, mark(cards.get(1)));
		assertEquals("AC", text(cards.get(2), R.id.answer_sheet_choice));
		assertEquals(R.drawable.answer_card_gray, mark(cards.get(3)));

		// Kept: round 1 with its answers, and a fresh blank round to answer next.
		assertEquals(1, db.getLatestCommitRecord("TPO1").getCommitTime());
		List<PagerAnswerCard> committed = db.getAllAnswerCard("TPO1", 1, 1);
		assertEquals("B|A|A,C||C|", String.join("|", committed.subList(0, 6).stream().map(PagerAnswerCard::getAnswer)
				.toArray(String[]::new)));
		for (PagerAnswerCard card : db.getAllAnswerCard("TPO1", 0, 0)) {
			assertEquals("", card.getAnswer());
			assertEquals(2, card.getAnswerState());
		}
		assertEquals(9, db.getAllAnswerCard("TPO1", 0, 0).size());
		// The recording went up with the hand-in's score id.
		assertTrue(Host.await(() -> !((Map<?, ?>) handIn.get("recordings")).isEmpty(), 5000));
		assertArrayEquals(audio, (byte[]) ((Map<?, ?>) handIn.get("recordings")).get("110311"));
	}

	@Test
	public void aCardOfTheReportOpensItsQuestionForReview() {
		PrefHelper.setUserId(app, "1001");
		ActivityController<SimulationStudyHomeManager> study = paper();
		choose(study.get(), 1);
		choose(study.get(), 0);
		SimulationAnswerReportManager report = handIn(study);

		GridView grid = (GridView) report.findViewById(R.id.simulation_report_grid);
		View card = cells(grid).get(1);
		grid.performItemClick(card, grid.indexOfChild(card) + grid.getFirstVisiblePosition(), 0);
		Host.idle();
		assertTrue(report.isFinishing());
		assertTrue(study.get().isFinishing());
		Intent review = shadowOf(report).getNextStartedActivity();
		assertEquals(2, review.getIntExtra("TestOrMyCourseMode", 0));
		SimulationStudyHomeManager screen = open(review).get();
		assertTrue(server.requests.contains("POST /api/class/detailbyproductid/101/1001.json"));
		assertEquals(110102, shown(screen).getQuestionid());
		View page = question(screen).getView();
		assertEquals("D", text(page, R.id.parse_right_answer));
		assertEquals("A", text(page, R.id.parse_error_answer));
		assertEquals(app.getResources().getColor(R.color.red_1),
				((TextView) page.findViewById(R.id.parse_error_answer)).getCurrentTextColor());
		assertEquals("Vocabulary", text(page, R.id.mycourse_question_type));

		// Answering is blocked: a tap changes no card and stays on the question.
		ListView choices = (ListView) page.findViewById(R.id.answer_qustion_listview);
		choices.performItemClick(choices.getChildAt(3), 3, 3);
		settle();
		assertEquals(1, questions(screen).getCurrentItem());
		assertEquals("A", db.getAllAnswerCard("TPO1", 1, 1).get(1).getAnswer());
		assertEquals("", db.getAllAnswerCard("TPO1", 0, 0).get(1).getAnswer());
	}

	@Test
	public void aSecondHandInIsSetAgainstTheFirstAndIsTheOneReviewed() {
		PrefHelper.setUserId(app, "1001");
		ActivityController<SimulationStudyHomeManager> study = paper();
		choose(study.get(), 0);
		advance(20000);
		SimulationAnswerReportManager first = handIn(study);
		assertTrue(Host.screenText(first).contains("得分：0\n击败考生\n0.0%\n平均分：0.0\n"));
		first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle();
		assertTrue(study.get().isFinishing());

		// The next attempt starts blank; this time the first answer is right.
		study = paper();
		choose(study.get(), 1);
		SimulationAnswerReportManager second = handIn(study);
		List<Map<String, Object>> handIns = server.area(ScoreApi.class).handIns("1001");
		assertEquals(2, handIns.size());
		// 8 beats the earlier 0: half of the paper's hand-ins, the mean being 4.
		assertTrue(Host.screenText(second).contains("得分：8\n击败考生\n50.0%\n平均分：4.0\n"));
		// Its reading time is this attempt's only.
		assertTrue(Host.screenText(second).contains("阅读\n00:00:0"));
		assertEquals(2, db.getLatestCommitRecord("TPO1").getCommitTime());

		// The analysis menu opens the paper for review at the latest round.
		second.onOptionsItemSelected(new RoboMenuItem(R.id.all_analysis_menu));
		Intent review = shadowOf(second).getNextStartedActivity();
		SimulationStudyHomeManager screen = open(review).get();
		assertEquals(110101, shown(screen).getQuestionid());
		View page = question(screen).getView();
		assertEquals("B", text(page, R.id.parse_error_answer));
		assertEquals(app.getResources().getColor(R.color.colorgreen_1),
				((TextView) page.findViewById(R.id.parse_error_answer)).getCurrentTextColor());
		// The figures of both hand-ins, and the analysis.
		assertEquals("你的作答次数：2 你的答错次数：1 所有人作答次数：2 正确率：50% 易错项：A", String.join(" ",
				text(page, R.id.parse_answer_count), text(page, R.id.parse_answer_error_count),
				text(page, R.id.global_answer_count), text(page, R.id.global_answer_accuracy),
				text(page, R.id.global_easy_error)));
		assertTrue(text(page, R.id.parse_answer).startsWith("Paragraph 1 says"));
	}

	@Test
	public void aHandInTheServerRefusesShowsItsMessage() {
		PrefHelper.setUserId(app, "4242");
		ActivityController<SimulationStudyHomeManager> study = paper();
		choose(study.get(), 1);
		SimulationAnswerSheet sheet = sheet(study);
		Intent intent = submit(sheet, DialogInterface.BUTTON_POSITIVE);
		Robolectric.buildActivity(SimulationAnswerReportManager.class, intent).setup();
		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestDialog() != null
				&& "请先登录".equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())),
				5000));
		assertEquals(0, server.area(ScoreApi.class).handIns("4242").size());
		assertNull(db.getLatestCommitRecord("TPO1"));
	}
}
