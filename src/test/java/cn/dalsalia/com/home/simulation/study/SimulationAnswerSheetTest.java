/*
 * Opens TPO1, answers the first reading question, and opens the answer sheet from the study
 * screen's options menu. It then checks the sheet's grid: each section is numbered from 1,
 * listening starts on its own row, and an answered card shows its letter on a blue mark while a
 * blank card is grey. A tap on a listening card must close both the sheet and the old study
 * screen. It must also start a fresh study screen at that card's tab and page.
 */
package cn.dalsalia.com.home.simulation.study;

import static cn.dalsalia.com.home.simulation.study.StudyScreen.choose;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.open;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.question;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.questions;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.tab;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.tpo1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassQuestion;

/** The answer sheet of the paper, and a tap on a card that opens its question. */
@RunWith(RobolectricTestRunner.class)
public class SimulationAnswerSheetTest {

	/** The grid's question cards on screen, in order (header rows and fillers left out). */
	private static List<View> cells(GridView grid) {
		// Only children currently attached to the grid are read, so the list holds the cards laid
		// out on screen, not every adapter item.
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View child = grid.getChildAt(i);
			// A child counts as a card only if it is visible and holds the index view; headers and
			// filler cells fail one test or the other.
			if (child.getVisibility() == View.VISIBLE && child.findViewById(R.id.answer_sheet_choice_index) != null) {
				cells.add(child);
			}
		}
		return cells;
	}

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	@Test
	public void aCardOfTheSheetOpensItsQuestion() {
		// The host must be set up before the database adapter is fetched and the screen opened.
		Host.setUp();
		final ToeflDBAdapter db = ToeflDBAdapter.getInstance(RuntimeEnvironment.getApplication());
		SimulationStudyHomeManager screen = open(tpo1()).get();
		// The nine blank round-0 cards are written asynchronously; choosing before they exist
		// would leave nothing to update.
		assertTrue(Host.await(() -> db.getAllAnswerCard("TPO1", 0, 0).size() == 9, 5000));
		choose(screen, 1);

		// The PopupMenu only supplies a real Menu for the activity to inflate into; selecting the
		// item starts the sheet, which is caught as the next started activity.
		Menu menu = new PopupMenu(screen, screen.findViewById(R.id.question_pager)).getMenu();
		screen.onCreateOptionsMenu(menu);
		screen.onMenuItemSelected(0, menu.findItem(R.id.answer_sheet_menu));
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(SimulationAnswerSheet.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("classtypeid"));

		SimulationAnswerSheet sheet = Robolectric.buildActivity(SimulationAnswerSheet.class, open).setup().get();
		GridView grid = (GridView) sheet.findViewById(R.id.answer_sheet_grid);
		List<View> cells = cells(grid);
		// On screen: the four reading cards, then the two listening cards, each section numbered.
		assertEquals(6, cells.size());
		// Card 4 is the last reading card; the fifth card sitting lower shows listening begins a
		// new row.
		assertEquals("4", text(cells.get(3), R.id.answer_sheet_choice_index));
		assertTrue(cells.get(4).getTop() > cells.get(3).getTop());
		assertEquals("1", text(cells.get(0), R.id.answer_sheet_choice_index));
		assertEquals("B", text(cells.get(0), R.id.answer_sheet_choice));
		assertEquals(R.drawable.answer_card_blue,
				shadowOf(cells.get(0).findViewById(R.id.answer_sheet_choice_index).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.answer_card_gray,
				shadowOf(cells.get(1).findViewById(R.id.answer_sheet_choice_index).getBackground()).getCreatedFromResId());

		// The second listening question: the sheet and the old study screen close, a new one opens there.
		View cell = cells.get(5);
		assertEquals("2", text(cell, R.id.answer_sheet_choice_index));
		// performItemClick needs an adapter position, so the child's index is offset by the first
		// visible position.
		grid.performItemClick(cell, grid.indexOfChild(cell) + grid.getFirstVisiblePosition(), 0);
		Host.idle();
		assertTrue(screen.isFinishing());
		assertTrue(sheet.isFinishing());
		Intent jump = shadowOf(sheet).getNextStartedActivity();
		// Tab 1 and page 1 together name the second listening question, id 110202.
		assertEquals(1, jump.getIntExtra("click_studystate", -1));
		SimulationStudyHomeManager there = open(jump).get();
		assertEquals(1, tab(there));
		assertEquals(1, questions(there).getCurrentItem());
		assertEquals(110202, ((ClassQuestion) question(there).getArguments().getSerializable("question")).getQuestionid());
	}
}
