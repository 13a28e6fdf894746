/*
 * Covers two speaking-tab flows. In the first, a record tap shows a prepare overlay, recording
 * then runs until the time limit, and the card stores a timestamp. Play and delete work from the
 * page; delete clears the card after a confirm dialog. The second opens a paper built by
 * paper("TPO1", "11", "101", 2) and shows the student-work panel through the options menu. Its
 * comment audio goes out as a started-service intent, which the test runs by hand through
 * MusicService before sending a completion broadcast.
 */
package cn.dalsalia.com.home.simulation.study;

import static cn.dalsalia.com.home.simulation.study.StudyScreen.advance;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.open;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.paper;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.question;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.selectTab;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.tpo1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.service.MusicService;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;

/** A speaking answer recorded after the ready count, played, deleted; the comment audio. */
@RunWith(RobolectricTestRunner.class)
public class SimulationSpeakingAnswerFragmentTest {

	private Application app;
	private ToeflDBAdapter db;

	@Before
	public void setUp() {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		db = ToeflDBAdapter.getInstance(app);
	}

	/**
	 * A missing question id fails with that id rather than yielding null.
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
	 * Returns the drawable resource the view's background was created from, so icon changes can be
	 * compared by id.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void recordsWithinTheTimeThenPlaysAndDeletes() {
		SimulationStudyHomeManager screen = open(tpo1()).get();
		assertTrue(Host.await(() -> db.getAllAnswerCard("TPO1", 0, 0).size() == 9, 5000));
		selectTab(screen, 2);
		final View page = question(screen).getView();
		// The prepare overlay lives on the activity layout, not the page, so it is looked up on
		// the screen.
		page.findViewById(R.id.speak_record).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.speak_record_prepare).getVisibility());
		assertEquals(app.getString(R.string.record_prpare),
				((TextView) screen.findViewById(R.id.speak_record_prepare_count)).getText().toString());

		// Three, two, one: then it records, for 45 seconds at most (the first two tasks).
		assertTrue(Host.await(() -> page.findViewById(R.id.speak_record_count).getVisibility() == View.VISIBLE, 10000));
		// The overlay must be gone once the record count shows.
		assertEquals(View.GONE, screen.findViewById(R.id.speak_record_prepare).getVisibility());
		// At 44 s past the count no answer is stored yet; by 47 s the limit has passed and the
		// recording is saved.
		advance(44000);
		assertEquals("", card(110311).getAnswer());
		advance(3000);
		String recorded = card(110311).getAnswer();
		// The stored answer is a "yyyy-MM-dd HH:mm:ss"-shaped time, not a path; state 3 marks it
		// as recorded.
		assertTrue(recorded, recorded.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(3, card(110311).getAnswerState());
		assertEquals(recorded, ((TextView) page.findViewById(R.id.speak_record_time)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.speak_record_layout).getVisibility());

		View play = page.findViewById(R.id.speak_record_play);
		// Each tap flips the play control's background between the pause and play drawables.
		play.performClick();
		assertEquals(R.drawable.study_center_write_pause, background(play));
		play.performClick();
		assertEquals(R.drawable.study_center_write_play, background(play));

		// Deleting asks first; only the dialog's positive button clears the card.
		page.findViewById(R.id.speak_record_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(app.getString(R.string.delete_successful), ShadowToast.getTextOfLatestToast());
		assertEquals("", card(110311).getAnswer());
		// After deletion the answer is empty and the state is 2, the same as the untouched round-0
		// cards in the report test.
		assertEquals(2, card(110311).getAnswerState());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.speak_record_layout).getVisibility());
	}

	@Test
	public void aStudentWorkPanelPlaysItsCommentThroughTheMusicService() {
		SimulationStudyHomeManager screen = open(paper("TPO1", "11", "101", 2)).get();
		selectTab(screen, 2);
		Menu menu = new PopupMenu(screen, screen.findViewById(R.id.question_pager)).getMenu();
		screen.onCreateOptionsMenu(menu);
		// The first student-work item must be visible before it is selected.
		MenuItem first = menu.findItem(R.id.simulation_menu2);
		assertTrue(first.isVisible());
		screen.onMenuItemSelected(0, first);
		View page = question(screen).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.speak_record_student_layout).getVisibility());

		// A tap on the progress control starts the music service with the comment's URL and
		// play_mode 0.
		page.findViewById(R.id.speak_answer_reading_progress).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("cn.dalsalia.com.toefl.music_service", started.getAction());
		assertEquals("http://study.learnsite.example/data/courses/TPO/1/TPO1-S-Q1-SW1.mp3",
				started.getStringExtra("music_url"));
		assertEquals(0, started.getIntExtra("play_mode", -1));
		// Robolectric records the start without running the service, so it is created and given
		// the intent directly.
		Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
		Host.idle();
		// Once the service has started and the looper idles, the seek bar's maximum is 60000.
		assertEquals(60000, ((SeekBar) page.findViewById(R.id.study_listening_seekBar)).getMax());

		// Played to its end, the comment plays again at the next tap.
		app.sendBroadcast(new Intent("cn.dalsalia.com.toefl.music_completion"));
		Host.idle();
		page.findViewById(R.id.speak_answer_reading_progress).performClick();
		assertEquals(0, shadowOf(app).getNextStartedService().getIntExtra("play_mode", -1));

		page.findViewById(R.id.speak_answer_reading_progress).performClick();
		// A second tap during play sends play_mode 2.
		assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("play_mode", -1));
	}
}
