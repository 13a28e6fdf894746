/*
 * Tests the course catalog screen under Robolectric, against the stub server that Host sets up for
 * each test. Each test logs a user in through CourseSteps, owning the courses whose product ids it
 * passes, and opens the catalog from the study screen. It then reads the header texts, the rows
 * built through the adapter, and the download states that the app's download manager keeps by
 * course id and position. Downloads run only when the shared CourseSteps instance delivers the
 * service starts the app asked for. The pause test takes the database lock to stop the download
 * thread at chosen points, so the order of its synchronized blocks matters.
 */
package cn.dalsalia.com.home.mycourse;

import static cn.dalsalia.com.home.mycourse.CourseSteps.catalog;
import static cn.dalsalia.com.home.mycourse.CourseSteps.course;
import static cn.dalsalia.com.home.mycourse.CourseSteps.job;
import static cn.dalsalia.com.home.mycourse.CourseSteps.list;
import static cn.dalsalia.com.home.mycourse.CourseSteps.row;
import static cn.dalsalia.com.home.mycourse.CourseSteps.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.simulation.study.SimulationStudyHomeManager;
import cn.dalsalia.com.home.simulation.study.StudyScreen;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.MycourseCatalogAdapterNoDown;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.utils.FileUtils;
import stubserver.CourseApi;
import stubserver.StubServer;

/** The course catalog: cards by section, header figures, jump to a question, downloads. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseCatalogActivityTest {

	/**
	 * Base of the video URLs: URL plus a video name is the key under which the database keeps a
	 * transfer's progress, read through isHasInfors and getInfos.
	 */
	private static final String URL = "http://study.learnsite.example/";

	private StubServer server;
	private Application app;
	/**
	 * JUnit makes a new test instance for each test, so the download service controller and its
	 * start count held here begin fresh every time.
	 */
	private final CourseSteps steps = new CourseSteps();

	@Before
	public void setUp() throws Exception {
		// The returned server logs each request as "METHOD path" and holds the CourseApi area
		// whose served videos and video requests the asserts read.
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	private static String text(MyCourseCatalogActivity catalog, int id) {
		return ((TextView) catalog.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row again through the adapter, so the label shows the state at the time of the
	 * call, not when the list was last drawn.
	 */
	private static String status(MyCourseCatalogActivity catalog, int position) {
		return ((TextView) row(catalog, position).findViewById(R.id.catalogue_character_status)).getText().toString();
	}

	/**
	 * Host.idle runs after the press so the delete triggered by the positive button has run before
	 * the caller asserts on files and statuses.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	/**
	 * A copy, so later requests from the download thread don't change a list being read; each
	 * entry is a video name and, on a resumed transfer, its byte range.
	 */
	private List<String> videoRequests() {
		return new ArrayList<String>(server.area(CourseApi.class).videoRequests);
	}

	@Test
	public void showsTheCardsBySectionWithTheFiguresAndJumpsToAQuestion() throws Exception {
		// User 1001 owns course 101 only.
		CourseSteps.logIn("1001", 101);
		// the first reading question answered right in the mock test, the second wrong
		ActivityController<SimulationStudyHomeManager> test = StudyScreen.open(StudyScreen.tpo1());
		StudyScreen.choose(test.get(), 1);
		StudyScreen.choose(test.get(), 0);
		StudyScreen.leave(test);

		MyCourseCatalogActivity catalog = catalog(course("TPO1", "101"));
		assertEquals("TPO1", text(catalog, R.id.catalog_title));
		// 9 questions with 1 right gives 1 / 9 = 11.11%, the figure on the next line.
		assertEquals("共9题 / 答对1题", text(catalog, R.id.catalog_ratio));
		assertEquals("正确率：11.11%", text(catalog, R.id.catalog_accuracy));
		assertEquals("剩余空间：2GB", text(catalog, R.id.catalog_surplus_space));
		// The coursetime extra "1小时20分0秒" set by course() is shown as 01:20:00.
		assertEquals("01:20:00", text(catalog, R.id.catalogue_new_video_length));
		assertTrue(server.requests.contains("POST /api/courses/get_course_directory"));
		// The relative imageUrl "upload/course/tpo1.png" from the course intent is loaded from the
		// resources host; the wait ends once the bitmap is in the image loader's memory cache, or
		// fails after 5 s.
		assertTrue(Host.await(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(
				"http://resources.edu-site.example/upload/course/tpo1.png", ImageLoader.getInstance().getMemoryCache()).isEmpty(), 5000));

		ListView list = list(catalog);
		assertEquals(9, list.getAdapter().getCount());
		// Only the first row of each section carries its heading: 4 reading rows, 2 listening, 2
		// speaking and 1 writing make the 9 rows.
		String[] sections = { "READING", "", "", "", "LISTENING", "", "SPEAKING", "", "WRITING" };
		for (int i = 0; i < sections.length; i++) {
			String shown = Host.screenTextOf(row(catalog, i));
			// For an empty entry the check is startsWith(""), which every text passes, so only the
			// heading rows are really checked.
			assertTrue(shown, shown.startsWith(sections[i].isEmpty() ? "" : sections[i] + "\n"));
		}
		// each row with its question's right answer and the answer given
		assertTrue(Host.screenTextOf(row(catalog, 0)).endsWith("正确答案：\nB\n你的答案：\nB\n00:01:15\n"));
		// The choices 1 and 0 made above show as answers B and A.
		assertTrue(Host.screenTextOf(row(catalog, 1)).contains("正确答案：\nD\n你的答案：\nA\n00:01:30"));

		// the first listening question
		list.performItemClick(row(catalog, 4), 4, 4);
		// The catalog broadcasts close_the_study before it opens the study screen at the chosen
		// question.
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "cn.dalsalia.com.toefl.close_the_study".equals(i.getAction())));
		Intent jump = shadowOf(catalog).getNextStartedActivity();
		assertEquals(SimulationStudyHomeManager.class.getName(), jump.getComponent().getClassName());
		// Row 4 is the first listening question, so it opens on tab 1 at passage 0, question 0,
		// still in my-courses mode 2.
		assertEquals(1, jump.getIntExtra("click_studystate", -1));
		assertEquals(0, jump.getIntExtra("passage_index", -1));
		assertEquals(0, jump.getIntExtra("question_index", -1));
		assertEquals(2, jump.getIntExtra("TestOrMyCourseMode", 0));
		assertEquals("101", jump.getStringExtra("productid"));
		assertTrue(catalog.isFinishing());
		assertEquals(1, StudyScreen.tab(StudyScreen.open(jump).get()));
	}

	@Test
	public void aCourseNotOwnedDownloadsNothing() throws Exception {
		// No product ids, so course 102 below is not owned.
		CourseSteps.logIn("1001");
		MyCourseCatalogActivity catalog = catalog(course("TPO2", "102"));
		assertEquals(0, video(2, 0).getStatus());

		// The tap only shows the bug_video toast; "download all" starts no service, the status
		// stays 0 and the server gets no video request.
		steps.tapIcon(catalog, 0);
		assertEquals(app.getString(R.string.bug_video), ShadowToast.getTextOfLatestToast());
		steps.tapDownloadAll(catalog);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(0, video(2, 0).getStatus());
		assertTrue(videoRequests().isEmpty());
	}

	@Test
	public void beforeOneOfItsVideosIsShownItListsTheCardsOnly() throws Exception {
		CourseSteps.logIn("1001", 101);
		SimulationStudyHomeManager study = StudyScreen.open(course("TPO1", "101")).get();
		shadowOf(study).clickMenuItem(R.id.answer_sheet_menu);
		MyCourseCatalogActivity catalog = Robolectric.buildActivity(MyCourseCatalogActivity.class, Host.awaitStarted(1000))
				.setup().get();
		assertTrue(Host.await(() -> catalog.findViewById(R.id.mycourse_catalog_layout).getVisibility() == View.VISIBLE, 5000));
		assertTrue(list(catalog).getAdapter() instanceof MycourseCatalogAdapterNoDown);
		assertEquals(View.GONE, catalog.findViewById(R.id.mycourse_catalog_progressLayout).getVisibility());

		steps.tapDownloadAll(catalog);
		// Without that data, "download all" only shows the init_data_down toast.
		assertEquals(app.getString(R.string.init_data_down), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void pausesAndResumesWhereItStoppedThenDeletes() throws Exception {
		CourseSteps.logIn("1001", 101);
		MyCourseCatalogActivity catalog = catalog(course("TPO1", "101"));
		ToeflDBAdapter db = ToeflDBAdapter.getInstance(app);
		String first = URL + "TPO1-R-P1-Q1";
		byte[] plain = server.area(CourseApi.class).video("TPO1-R-P1-Q1");

		// Holding the database keeps the first transfer from starting (and ending) before the
		// queue is seen.
		synchronized (db) {
			steps.tapDownloadAll(catalog);
			// While the lock is held the second video can only be queued; 5 is the status it has
			// then.
			assertEquals(5, video(1, 1).getStatus());
		}
		// The first video is under way once its progress is stored (Downloader); the test holds
		// the database, which the download thread writes its progress to, so that the pause
		// comes while the transfer is half done.
		long end = System.currentTimeMillis() + 5000;
		// Polls every 10 ms, for at most 5 s, until isHasInfors for the first video turns false; a
		// timeout does not fail here, the later asserts do.
		while (db.isHasInfors(first) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// Holding the lock again blocks the download thread's next progress write, so both taps
		// below land while the first transfer is half done.
		synchronized (db) {
			assertTrue(Host.await(() -> video(1, 0).getStatus() == 6, 5000));
			assertEquals(app.getString(R.string.downing), text(catalog, R.id.catalog_down_all));
			// The queued second video goes to status 3 on its own tap; then "download all" while
			// downloading pauses the rest.
			steps.tapIcon(catalog, 1);
			assertEquals(3, video(1, 1).getStatus());
			steps.tapDownloadAll(catalog);
		}
		assertTrue(Host.await(() -> job(1, 0).getProgress() > 0, 5000));
		// Always false, so this only waits 200 ms for the download thread to make its last
		// progress write before it is read.
		Host.await(() -> false, 200);
		int done = db.getInfos(first).get(0).getCompeleteSize();
		// The stored size must lie strictly between 0 and the full length, or the pause did not
		// come mid-transfer.
		assertTrue(done + " of " + plain.length, done > 0 && done < plain.length);
		assertEquals(3, video(1, 0).getStatus());
		assertEquals(3, video(1, 8).getStatus());
		assertEquals(app.getString(R.string.catalog_down_all), text(catalog, R.id.catalog_down_all));
		assertEquals(app.getString(R.string.down), status(catalog, 0));

		steps.tapIcon(catalog, 0);
		assertTrue(Host.await(() -> video(1, 0).getStatus() == 4, 10000));
		// Resuming asks only for the rest: if 40000 of 150000 bytes were done, the last request is
		// "TPO1-R-P1-Q1 bytes=40000-149999".
		assertEquals("TPO1-R-P1-Q1 bytes=" + done + "-" + (plain.length - 1), videoRequests().get(videoRequests().size() - 1));
		File saved = new File(video(1, 0).getLocalSavePath());
		// The file is kept encoded with the device id; this call decodes the file at that path, so
		// it can be compared byte for byte with what the server sent.
		FileUtils.EnDecodeVideo(saved.getPath(), Host.DEVICE_ID);
		assertArrayEquals(plain, Files.readAllBytes(saved.toPath()));
		// Resuming the first video leaves the second paused.
		assertEquals(3, video(1, 1).getStatus());

		// delete the one, then all
		assertEquals(app.getString(R.string.delete), status(catalog, 0));
		// On a downloaded row the icon asks to delete; confirming removes the file and sets status
		// 3 again.
		steps.tapIcon(catalog, 0);
		confirm();
		assertFalse(saved.exists());
		assertEquals(app.getString(R.string.catalog_delete_successful), ShadowToast.getTextOfLatestToast());
		assertEquals(3, video(1, 0).getStatus());
		steps.tapDownloadAll(catalog);
		// Video 8 is the last of the course; the test waits for its status 4, up to 20 s.
		assertTrue(Host.await(() -> video(1, 8).getStatus() == 4, 20000));
		catalog.findViewById(R.id.catalog_delete_all).performClick();
		confirm();
		// Delete all leaves no .mp4 in the folder the first video was saved to.
		assertEquals(0, saved.getParentFile().listFiles((dir, name) -> name.endsWith(".mp4")).length);
		for (int i = 0; i < 9; i++) {
			assertEquals(3, video(1, i).getStatus());
		}
		// The row labels change only after the pending work has run.
		Host.idle();
		assertEquals(app.getString(R.string.down), status(catalog, 8));
	}

	@Test
	public void aDownloadThatFailsForWantOfSpaceLeavesNoVideo() throws Exception {
		// 1 MB free: room for a video (about 150 KB) but not for it and the 5 MB kept back
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 256, 256);
		CourseSteps.logIn("1001", 101);
		MyCourseCatalogActivity catalog = catalog(course("TPO1", "101"));

		steps.tapDownloadAll(catalog);
		// Failure on the last video, then every video checked: status 8, and no .mp4 next to the
		// temp path each was given.
		assertTrue(Host.await(() -> video(1, 8).getStatus() == 8, 10000));
		assertEquals(app.getString(R.string.down_error2), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 9; i++) {
			assertEquals(8, video(1, i).getStatus());
			assertFalse(new File(video(1, i).getLocalSavePath().replace("temp", "mp4")).exists());
		}
		// The button is back to "download all", not "downloading".
		assertEquals(app.getString(R.string.catalog_down_all), text(catalog, R.id.catalog_down_all));
	}
}
