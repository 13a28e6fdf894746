/*
 * Each test opens TPO1 and waits for the nine blank round-0 cards. It then drives choices through
 * the study screen and reads the stored answer and answer state back from the database by question
 * id. Expected states come from the assertions: 0 after a right choice, 1 after a wrong one. A
 * last test drags across the section boundary.
 */
package cn.dalsalia.com.home.simulation.study;

import static cn.dalsalia.com.home.simulation.study.StudyScreen.choose;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.open;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.question;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.questions;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.settle;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.tpo1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;

/** Reading and listening answers stored in the answer cards, marked right or wrong. */
@RunWith(RobolectricTestRunner.class)
public class SimulationRLAnswerFragmentTest {

	private ToeflDBAdapter db;
	private SimulationStudyHomeManager screen;

	@Before
	public void setUp() {
		Host.setUp();
		db = ToeflDBAdapter.getInstance(RuntimeEnvironment.getApplication());
		screen = open(tpo1()).get();
		assertTrue(Host.await(() -> db.getAllAnswerCard("TPO1", 0, 0).size() == 9, 5000));
	}

	/**
	 * Linear search of round 0; a missing id fails the test with that id instead of returning
	 * null.
	 */
	private PagerAnswerCard card(long questionId) {
		for (PagerAnswerCard card : db.getAllAnswerCard("TPO1", 0, 0)) {
			if (card.getQuestionId() == questionId) {
				return card;
			}
		}
		throw new AssertionError(questionId);
	}

	/**
	 * settle lets the pager build the page, so question(screen).getView() refers to the page just
	 * selected.
	 */
	private void at(int questionIndex) {
		questions(screen).setCurrentItem(questionIndex);
		settle();
	}

	@Test
	public void aChosenAnswerIsStoredAndShown() {
		ListView choices = (ListView) question(screen).getView().findViewById(R.id.answer_qustion_listview);
		assertEquals(4, choices.getCount());
		choose(screen, 1);
		assertEquals("B", card(110101).getAnswer());
		assertEquals(0, card(110101).getAnswerState());

		// Choosing a single answer moves to the next page, so the first page is brought back
		// before its row colour is read.
		at(0);
		choices = (ListView) question(screen).getView().findViewById(R.id.answer_qustion_listview);
		int chosen = RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorblu_1);
		assertEquals(chosen, ((ColorDrawable) choices.getChildAt(1).findViewById(R.id.answer_center_layout)
				.getBackground()).getColor());
	}

	@Test
	public void singleAndMultipleAnswersAreMarkedRightOrWrong() {
		choose(screen, 1);
		choose(screen, 0);
		assertEquals(0, card(110101).getAnswerState());
		assertEquals("A", card(110102).getAnswer());
		assertEquals(1, card(110102).getAnswerState());

		// Two letters right, in whatever order they were tapped; one tap stays on the question.
		choose(screen, 2);
		assertEquals("C", card(110103).getAnswer());
		assertEquals(1, card(110103).getAnswerState());
		assertEquals(2, questions(screen).getCurrentItem());
		// The same letter tapped again is not added twice and is not a second pick.
		choose(screen, 2);
		assertEquals("C", card(110103).getAnswer());
		assertEquals(2, questions(screen).getCurrentItem());
		// Tapped C then A, the answer is stored sorted as "A,C", judged right, and the pager moves
		// on once both picks exist.
		choose(screen, 0);
		assertEquals("A,C", card(110103).getAnswer());
		assertEquals(0, card(110103).getAnswerState());
		assertEquals(3, questions(screen).getCurrentItem());

		// Question 110104 takes three picks, so all three letters are needed before it is judged.
		choose(screen, 1, 3, 4);
		assertEquals("B,D,E", card(110104).getAnswer());
		assertEquals(1, card(110104).getAnswerState());

		// Answered again, the new answer replaces the old one.
		StudyScreen.selectTab(screen, 0);
		at(3);
		// Picks 5, 3, 1 are stored sorted as "B,D,F", replacing "B,D,E", and the state becomes 0.
		choose(screen, 5, 3, 1);
		assertEquals("B,D,F", card(110104).getAnswer());
		assertEquals(0, card(110104).getAnswerState());
	}

	@Test
	public void swipingBackFromListeningLandsOnTheLastReadingQuestion() {
		StudyScreen.selectTab(screen, 1);
		// A drag to the right on the first listening question.
		long t = SystemClock.uptimeMillis();
		for (int x = 40; x <= 400; x += 20) {
			int action = x == 40 ? MotionEvent.ACTION_DOWN : x == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			questions(screen).dispatchTouchEvent(MotionEvent.obtain(t, t + x, action, x, 100, 0));
		}
		settle();
		// The drag past the first listening page crosses into reading and lands on its last page,
		// index 3.
		assertEquals(0, StudyScreen.tab(screen));
		assertEquals(3, questions(screen).getCurrentItem());
	}
}
