/*
 * Robolectric tests drive the paper study activity against a stub server that setUp starts fresh
 * for each test. They read the results back through the shared database adapter, the countdown
 * preferences and the page cache. Each test opens TPO1 through the StudyScreen helpers and acts on
 * it as a user would: choosing answers, switching tabs, dragging, pausing and leaving. It then
 * checks both what the screen shows and what was stored. Answer cards are created asynchronously,
 * so any test that relies on all nine first waits for them with Host.await.
 */
package cn.dalsalia.com.home.simulation.study;

import static cn.dalsalia.com.home.simulation.study.StudyScreen.advance;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.choose;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.leave;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.open;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.paper;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.passages;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.question;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.questions;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.selectTab;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.settle;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.tab;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.tpo1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.domain.PagerTestScore;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import stubserver.StubServer;

/**
 * The study screen loads a paper, moves through it, times each section and
 * keeps the user's place; with the rules of section order, budgets and resume or restart.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulationStudyHomeManagerTest {

	/**
	 * Holds every call the screen made as "METHOD /path", and tests look for the exact string.
	 */
	private StubServer server;
	private Application app;
	/**
	 * The same singleton the screen stores cards and scores in, so the tests can read back what it
	 * saved.
	 */
	private ToeflDBAdapter db;

	@Before
	public void setUp() {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
		db = ToeflDBAdapter.getInstance(app);
	}

	/**
	 * Returns TPO1's cards, which are nine once creation finishes. READING comes first and the
	 * WRITING card sits at index 8.
	 */
	private List<PagerAnswerCard> cards() {
		return db.getAllAnswerCard("TPO1", 0, 0);
	}

	/**
	 * Reads the question the current question fragment was built with, from its arguments under
	 * "question", rather than parsing the rendered text.
	 */
	private static ClassQuestion shown(SimulationStudyHomeManager screen) {
		return (ClassQuestion) question(screen).getArguments().getSerializable("question");
	}

	private static String countDown(SimulationStudyHomeManager screen) {
		return ((TextView) screen.findViewById(R.id.count_down)).getText().toString();
	}

	/** The countdown shows the time left to the second (mm:ss, an hour shown as 00:00). */
	private static void assertShows(long millisLeft, SimulationStudyHomeManager screen) {
		// Splits the text into minutes and seconds; "59:55" becomes 59 * 60 + 55 = 3595 seconds.
		String[] shown = countDown(screen).split(":");
		int seconds = Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
		// The difference is taken modulo an hour so a full hour, shown as "00:00", still matches.
		// For 3,600,000 ms, off = (3600 - 0 + 3600) % 3600 = 0. A display one second behind, 3596
		// against 3595, gives 3599, which the next line folds to 1.
		int off = (int) ((millisLeft / 1000 - seconds + 3600) % 3600);
		// Allows two seconds either way, since the display and the stored value can fall on
		// different ticks.
		assertTrue(countDown(screen) + " for " + millisLeft, Math.min(off, 3600 - off) <= 2);
	}

	/**
	 * The key is the paper name plus a section key such as READING or LISTENING1. The budget test
	 * expects -1 for a key no section wrote.
	 */
	private long left(String section) {
		return PrefHelper.getCountDown("TPO1" + section, app);
	}

	@Test
	public void loadsThePaperKeepsACopyAndCreatesTheAnswerCards() throws Exception {
		ActivityController<SimulationStudyHomeManager> controller = open(tpo1());
		SimulationStudyHomeManager screen = controller.get();
		// The last path segment is the user id: 0 here while logged out, and 1001 in the video
		// tests after logging in.
		assertTrue(server.requests.contains("POST /api/testpaper/info/11/101/0.json"));
		assertEquals("TPO1", screen.getActionBar().getTitle());
		String[] sections = { "READING", "LISTENING", "SPEAKING", "WRITING" };
		assertEquals(sections.length, screen.getActionBar().getNavigationItemCount());
		assertEquals(0, tab(screen));
		// Strips HTML tags, so only the plain wording of the stem is compared.
		assertEquals("According to paragraph 1, where is groundwater found?", shown(screen).getText()
				.replaceAll("<[^>]+>", ""));
		// Its explanation video comes with the paper, not bought by a logged-out user.
		assertEquals(0, shown(screen).getVideoList().get(0).getStatus());

		// The downloaded paper is kept under the page cache in a folder named after the paper.
		File copy = new File(CommonUtils.getPageCache(app) + "TPO1/json.txt");
		assertTrue(copy.isFile());
		assertFalse(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).contains("READING"));

		// Cards are written off the main thread, so this waits up to five seconds for all nine.
		assertTrue(Host.await(() -> cards().size() == 9, 5000));
		PagerAnswerCard first = cards().get(0);
		assertEquals("READING", first.getStudyState());
		assertEquals(110101, first.getQuestionId());
		assertEquals("B", first.getRightAnswer());
		assertEquals("", first.getAnswer());
		// State 2 is what an unanswered card holds. A saved essay turns it to 3, and a restart
		// brings it back to 2.
		assertEquals(2, first.getAnswerState());
		// Card passage and question indexes count from 1, while the pager positions checked
		// elsewhere count from 0.
		assertEquals(1, first.getPassageIndex());
		assertEquals(1, first.getQuestionIndex());
		assertEquals("Factual Information", first.getTypeString());
		assertEquals("WRITING", cards().get(8).getStudyState());

		// A second opening keeps the cards it has.
		leave(controller);
		// Opening again must not add cards, so the count stays at nine.
		open(tpo1());
		assertEquals(9, cards().size());
	}

	@Test
	public void aPaperTheServerDoesNotKnowShowsTheErrorView() {
		// Uses ids the stub server has no paper for, so loading fails.
		SimulationStudyHomeManager screen = Robolectric
				.buildActivity(SimulationStudyHomeManager.class, paper("TPO9", "99", "999", 1)).setup().get();
		assertTrue(Host.await(() -> screen.findViewById(R.id.simulation_error_Layout).getVisibility() == View.VISIBLE,
				5000));
		// Once the error layout shows, the waiting view must be GONE, not left on top of it.
		assertEquals(View.GONE, screen.findViewById(R.id.somehow_screen_switch_waiting).getVisibility());
	}

	@Test
	public void movesOnAfterAnAnswerThroughPassagesAndSections() {
		SimulationStudyHomeManager screen = open(tpo1()).get();
		// Tapping option 1 on a single-answer question is enough to page on to index 1, which is
		// question 110102.
		choose(screen, 1);
		assertEquals(1, questions(screen).getCurrentItem());
		assertEquals(1, screen.getmCurQuestionIndex());
		assertEquals(110102, shown(screen).getQuestionid());

		// A multiple-choice question moves on after as many taps as its answer has letters.
		questions(screen).setCurrentItem(3);
		settle();
		choose(screen, 1, 3);
		assertEquals(0, tab(screen));
		// Answering the last reading question jumps straight to the listening tab and its first
		// question.
		choose(screen, 5);
		assertEquals(1, tab(screen));
		assertEquals(110201, shown(screen).getQuestionid());

		// Speaking has two passages: each passage brings its own question.
		selectTab(screen, 2);
		// The speaking pager keeps its own passage index, and each passage page brings its own
		// question.
		assertEquals(110311, shown(screen).getQuestionid());
		passages(screen).setCurrentItem(1);
		settle();
		assertEquals(1, screen.getmCurPassageIndex());
		assertEquals(110321, shown(screen).getQuestionid());
		// The page label counts from 1, so passage index 1 reads "2".
		assertEquals("2", ((TextView) screen.findViewById(R.id.cur_passage_page_down)).getText().toString());
	}

	@Test
	public void draggingTheHandleMovesTheSplit() {
		SimulationStudyHomeManager screen = open(tpo1()).get();
		View passage = screen.findViewById(R.id.passage_layout);
		View question = screen.findViewById(R.id.question_layout);
		int whole = screen.findViewById(R.id.simulation_study_include).getHeight();
		// Without a real layout height the half-split check would pass trivially at zero.
		assertTrue(whole > 200);
		assertEquals(whole / 2, passage.getLayoutParams().height);

		View handle = screen.findViewById(R.id.control_button);
		long t = SystemClock.uptimeMillis();
		// Moves the finger from y 300 up to 200, all on the handle view, so the passage pane
		// shrinks.
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 250, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 200, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 200, 0));
		assertTrue(passage.getLayoutParams().height < whole / 2);
		// The two panes always share the whole height, so whatever the passage loses the question
		// pane gains.
		assertEquals(whole, passage.getLayoutParams().height + question.getLayoutParams().height);
	}

	@Test
	public void sectionsComeInOrderEachWithItsOwnBudget() {
		ActivityController<SimulationStudyHomeManager> controller = open(tpo1());
		SimulationStudyHomeManager screen = controller.get();
		// The budgets are in minutes, in tab order; listening is stored under LISTENING1.
		long[] budgets = { 60, 10, 20, 30 };
		String[] keys = { "READING", "LISTENING1", "SPEAKING", "WRITING" };
		for (int i = 0; i < 4; i++) {
			if (i > 0) {
				selectTab(screen, i);
			}
			assertEquals(i, tab(screen));
			// For listening, 10 * 60 * 1000 = 600,000 ms, first shown as 10:00 and five seconds
			// later as 09:55.
			long budget = budgets[i] * 60 * 1000;
			assertShows(budget, screen);
			advance(5000);
			assertShows(budget - 5000, screen);
		}
		leave(controller);
		for (int i = 0; i < 4; i++) {
			long budget = budgets[i] * 60 * 1000;
			long left = left(keys[i]);
			// Each stored value must show at least the five seconds spent and at most three more.
			// For listening that is more than 592,000 and at most 595,000.
			assertTrue(keys[i] + " " + left, left <= budget - 5000 && left > budget - 8000);
		}
		// Only the first listening part was visited, so LISTENING2 was never saved.
		assertEquals(-1, left("LISTENING2"));
	}

	@Test
	public void pausingStopsTheClockUntilTheUserGoesOn() {
		SimulationStudyHomeManager screen = open(tpo1()).get();
		advance(10000);
		// A tap on the countdown pauses it and opens the "paused" dialog.
		screen.findViewById(R.id.count_down_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.ispaused), org.robolectric.Shadows.shadowOf(dialog).getTitle());
		long paused = left("READING");
		String shown = countDown(screen);
		// Ten seconds have run, so at least nine must be gone: less than 3,591,000 ms left.
		assertTrue(paused < 3600000 - 9000);
		advance(60000);
		// A minute later, both the text and the stored value are unchanged while the dialog is up.
		assertEquals(shown, countDown(screen));
		assertEquals(paused, left("READING"));

		// The positive button resumes, and the clock counts on from the paused value.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(3000);
		assertShows(paused - 3000, screen);
	}

	@Test
	public void aPaperResumesWhereTheUserLeftOrStartsAgain() {
		ActivityController<SimulationStudyHomeManager> first = open(tpo1());
		assertTrue(Host.await(() -> cards().size() == 9, 5000));
		// Option 1 is stored as letter "B", which the resumed check below reads back.
		choose(first.get(), 1);
		selectTab(first.get(), 1);
		choose(first.get(), 2);
		advance(20000);
		leave(first);
		PagerTestScore saved = db.getTestScore("TPO1");
		// The saved place is tab 1, passage 0 and pager position 1, after the one listening answer
		// moved the pager on.
		assertEquals(1, saved.getActionBarIndex());
		assertEquals(0, saved.getPassageIndex());
		assertEquals(1, saved.getQuestionIndex());
		long listening = left("LISTENING1");
		// After twenty seconds in listening, less than 600,000 - 19,000 = 581,000 ms may remain.
		assertTrue(listening < 600000 - 19000);

		// Go on: the same section, passage and question, the answers and the time left kept.
		ActivityController<SimulationStudyHomeManager> resumed = open(tpo1());
		SimulationStudyHomeManager again = resumed.get();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// On the prompt for a paper with saved progress, the negative button goes on from the
		// saved place.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(1, tab(again));
		assertEquals(1, questions(again).getCurrentItem());
		assertEquals(110202, shown(again).getQuestionid());
		assertEquals("B", cards().get(0).getAnswer());
		assertShows(listening, again);
		leave(resumed);

		// Start again: every answer cleared and back to the first question, each section's time whole.
		SimulationStudyHomeManager restart = open(tpo1()).get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(0, questions(restart).getCurrentItem());
		// All nine cards count as unanswered again.
		assertEquals(9, db.getNoAnswerCount("TPO1", 0, 0, false));
		assertEquals(2, cards().get(0).getAnswerState());
		assertEquals(0, db.getTestScore("TPO1").getQuestionIndex());
		assertEquals(0, db.getTestScore("TPO1").getActionBarIndex());
		selectTab(restart, 1);
		// Listening's budget is whole again: 600,000 ms.
		assertShows(600000, restart);
	}

	@Test
	public void aFullyAnsweredPaperIsMarkedComplete() {
		ActivityController<SimulationStudyHomeManager> controller = open(tpo1());
		SimulationStudyHomeManager screen = controller.get();
		assertTrue(Host.await(() -> cards().size() == 9, 5000));
		// These answers cover reading and listening in the order the pager presents the questions,
		// ending on the speaking tab.
		choose(screen, 1);
		choose(screen, 3);
		choose(screen, 0, 2);
		choose(screen, 1, 3, 5);
		choose(screen, 2);
		choose(screen, 1, 3);
		assertEquals(2, tab(screen));
		// The two recordings (the speaking answer's own test records through the screen).
		for (PagerAnswerCard card : cards()) {
			if ("SPEAKING".equals(card.getStudyState())) {
				// Marks each speaking card answered with state 3, the same state a saved essay
				// gets.
				db.updateAnswerCard("TPO1", "SPEAKING", card.getPassageId(), card.getQuestionId(), "2026-01-01 10:00:00", 3);
			}
		}
		selectTab(screen, 3);
		((EditText) question(screen).getView().findViewById(R.id.write_answer)).setText("Both speakers agree.");
		// Pausing is when the score is written, so it is read while the activity is paused and
		// then resumed.
		controller.pause();
		assertEquals("1", db.getTestScore("TPO1").getTestScore());
		controller.resume();
		leave(controller);

		// The home screen, built fresh, eventually lists the paper with the "complete" text.
		assertTrue(Host.await(() -> Host.screenText(Robolectric.buildActivity(HomeManager.class).setup().get())
				.contains(app.getString(R.string.complete)), 5000));
	}
}
