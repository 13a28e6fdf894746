package cn.dalsalia.com.home.simulation.study;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.R;

/** Drives the study screen in the tests as a user would: open a paper, wait, tap, leave. */
public final class StudyScreen {

	private StudyScreen() {
	}

	/** The intent the paper list sends for a paper (mode 1), or my courses (mode 2). */
	public static Intent paper(String name, String classId, String productId, int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimulationStudyHomeManager.class);
		intent.putExtra("tpoNmae", name);
		intent.putExtra("TestOrMyCourseMode", mode);
		intent.putExtra("classid", classId);
		intent.putExtra("productid", productId);
		return intent;
	}

	public static Intent tpo1() {
		return paper("TPO1", "11", "101", 1);
	}

	/** Starts the screen and waits until the paper is shown with its first question page. */
	public static ActivityController<SimulationStudyHomeManager> open(Intent intent) {
		ActivityController<SimulationStudyHomeManager> controller = Robolectric
				.buildActivity(SimulationStudyHomeManager.class, intent).setup();
		final SimulationStudyHomeManager screen = controller.get();
		assertTrue(Host.await(() -> screen.findViewById(R.id.simulation_study_layout).getVisibility() == View.VISIBLE,
				5000));
		settle();
		return controller;
	}

	/** Lets the screen's timed steps run (the question pages follow a passage by 470 ms). */
	public static void settle() {
		Host.idle();
		advance(600);
	}

	/** Moves the clock on, running what falls due. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static ViewPager questions(SimulationStudyHomeManager screen) {
		return (ViewPager) screen.findViewById(R.id.question_pager);
	}

	public static ViewPager passages(SimulationStudyHomeManager screen) {
		return (ViewPager) screen.findViewById(R.id.passage_pager);
	}

	/** The page shown by a pager. */
	public static Fragment page(ViewPager pager) {
		return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
	}

	/** The question page shown. */
	public static Fragment question(SimulationStudyHomeManager screen) {
		return page(questions(screen));
	}

	/** Taps choices (0 = A) on the question shown, then lets the screen move on. */
	public static void choose(SimulationStudyHomeManager screen, int... positions) {
		ListView choices = (ListView) question(screen).getView().findViewById(R.id.answer_qustion_listview);
		for (int position : positions) {
			choices.performItemClick(choices.getChildAt(position), position, position);
		}
		settle();
	}

	/** The section tab selected. */
	public static int tab(SimulationStudyHomeManager screen) {
		return screen.getActionBar().getSelectedNavigationIndex();
	}

	/** Selects a section tab as the user does in the action bar's list. */
	public static void selectTab(SimulationStudyHomeManager screen, int tab) {
		screen.getActionBar().setSelectedNavigationItem(tab);
		settle();
	}

	/** Back: the screen saves where the user is and finishes; Android then pauses and destroys it. */
	public static void leave(ActivityController<SimulationStudyHomeManager> controller) {
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		Host.idle();
	}
}
