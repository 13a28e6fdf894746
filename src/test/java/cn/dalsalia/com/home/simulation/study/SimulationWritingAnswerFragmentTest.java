/*
 * Robolectric tests cover the writing tab. An essay typed into the answer box is stored on the
 * ninth card by the time the screen is left, and it fills the box again on the next opening.
 * Opened with mode 2 instead of 1, the tab hides the box and shows a sample essay image,
 * downloaded first, drawn with a matrix scale type.
 */
package cn.dalsalia.com.home.simulation.study;

import static cn.dalsalia.com.home.simulation.study.StudyScreen.leave;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.open;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.paper;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.question;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.selectTab;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.tpo1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.utils.CommonUtils;

/** The essay kept as the answer; in review mode the sample essay, downloaded and zoomable. */
@RunWith(RobolectricTestRunner.class)
public class SimulationWritingAnswerFragmentTest {

	private Application app;

	@Before
	public void setUp() {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void theEssayIsSavedAndComesBack() {
		ActivityController<SimulationStudyHomeManager> controller = open(tpo1());
		final ToeflDBAdapter db = ToeflDBAdapter.getInstance(app);
		// Waits for all nine cards, since the essay is written onto the last of them.
		assertTrue(Host.await(() -> db.getAllAnswerCard("TPO1", 0, 0).size() == 9, 5000));
		selectTab(controller.get(), 3);
		((EditText) question(controller.get()).getView().findViewById(R.id.write_answer))
				.setText("The lecturer doubts each point.");
		leave(controller);
		// The writing card is the last one, at index 8.
		PagerAnswerCard essay = db.getAllAnswerCard("TPO1", 0, 0).get(8);
		assertEquals("The lecturer doubts each point.", essay.getAnswer());
		// State 3 marks a written answer; unanswered cards hold 2.
		assertEquals(3, essay.getAnswerState());

		SimulationStudyHomeManager again = open(tpo1()).get();
		selectTab(again, 3);
		assertEquals("The lecturer doubts each point.",
				((EditText) question(again).getView().findViewById(R.id.write_answer)).getText().toString());
	}

	@Test
	public void reviewShowsTheSampleEssay() {
		// The last argument is 2 here, where the other tests open the paper with 1.
		SimulationStudyHomeManager screen = open(paper("TPO1", "11", "101", 2)).get();
		selectTab(screen, 3);
		View page = question(screen).getView();
		assertEquals(View.GONE, page.findViewById(R.id.write_answer).getVisibility());
		final File sample = new File(CommonUtils.getPDFPath(app) + "/TPO1-W-T1-SW1.jpg");
		// The sample image is fetched in the background, so this waits until the file has bytes.
		assertTrue(Host.await(() -> sample.length() > 0, 5000));
		ImageView image = (ImageView) page.findViewById(R.id.write_student_exercise);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertTrue(image.getDrawable() != null);
		// MATRIX scaling is what lets the image be zoomed and moved through its matrix.
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
	}
}
