/*
 * Runs the path from buying an owned course to its imported TPO package against the stub server.
 * setUp logs user 1001 in; downloadFromTheDetail lists the TPOs, opens the course detail, taps its
 * price button until it reads left_buyed, taps once more and runs the DownloadService that tap
 * started. The tests then wait until the zip is gone and check the TPO row and the imported
 * sections through ToeflDBAdapter. Two tests break the import, once with a section that does not
 * parse and once with a resources path that can't be created, and expect the TPO left not
 * downloaded and no components stored.
 */
package cn.dalsalia.com.toefl.smallclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.service.DownloadService;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.Component;
import cn.dalsalia.com.toefl.domain.Passage;
import cn.dalsalia.com.toefl.domain.PassagePicture;
import cn.dalsalia.com.toefl.domain.Question;
import cn.dalsalia.com.toefl.domain.QuestionChoice;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import stubserver.StubServer;

/**
 * The TPO package of an owned course, downloaded from the course detail, unzipped,
 * decrypted, parsed and imported into the database. The TPO list (table toefl_top) is stored as
 * the paper list of tab 0 loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class TpoPackageTest {

	private StubServer server;
	private Application app;
	private ToeflDBAdapter db;

	@Before
	public void setUp() {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
		// One adapter for the application, shared with the screens under test, so the tests read
		// what the app wrote.
		db = ToeflDBAdapter.getInstance(app);
		// Writes the encrypted login answer and user id, so the shop screens act for user 1001.
		ShopSteps.logIn(server, "1001");
	}

	/** Opens the home screen, whose tab 0 lists the TPOs. */
	private static void listTheTpos() {
		ListView papers = (ListView) Robolectric.buildActivity(HomeManager.class).setup().get().findViewById(R.id.simulation_list);
		// Waits only for an adapter to be set, not for rows; the tests read the stored TPO list
		// from the database instead.
		assertTrue(Host.await(() -> papers.getAdapter() != null, 5000));
	}

	/** Lists the TPOs, buys the (free) course and taps the owned course's button once more. */
	private void downloadFromTheDetail(String tpoId, String subject, long productId, String fkid) throws Exception {
		// Listing first stores the TPO rows that getTpoEntityByName reads later.
		listTheTpos();

		CourseParticularInfo detail = ShopSteps.openCourse(productId, subject, fkid);
		TextView price = (TextView) detail.findViewById(R.id.smallclass_course_price);
		// The detail's title equals the subject once its data has loaded; the taps wait for that.
		assertTrue(Host.await(() -> subject.equals(((TextView) detail.findViewById(R.id.course_title_tv)).getText().toString()),
				10000));
		// Two taps, each past the half-second double-click guard through ShopSteps.tap; only the
		// state after both is checked.
		ShopSteps.tap(detail.findViewById(R.id.smallclass_course_price_rl));
		ShopSteps.tap(detail.findViewById(R.id.smallclass_course_price_rl));
		assertTrue(Host.await(() -> detail.getString(R.string.left_buyed).equals(price.getText().toString()), 10000));

		ShopSteps.tap(detail.findViewById(R.id.smallclass_course_price_rl));
		// Robolectric records a started service without running it, so the intent is taken from
		// the shadow and run by hand below.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		// The entry id is an int extra; the TPO id "3" must arrive as 3.
		assertEquals(Integer.parseInt(tpoId), started.getIntExtra(DownloadService.DOWN_ENTRY_ID, -1));
		// Creates the service with the recorded intent and delivers one start command with flags 0
		// and start id 1.
		Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void anOwnedCoursesPackageIsDownloadedAndImported() throws Exception {
		downloadFromTheDetail("3", "TPO3", 103, "13");
		File zip = new File(CommonUtils.getTPOPath(app), "TPO3.zip");
		// Both must hold within 20000 ms: the TPO row marked downloaded and the zip deleted.
		assertTrue(Host.await(() -> db.getTpoEntityByName("TPO3").isDownloaded() && !zip.exists(), 20000));
		assertTrue(server.requests.contains("GET /packages_android/TPO3.zip"));
		// listed again, each TPO once, the package still downloaded
		listTheTpos();
		assertEquals(4, db.getAllTpo().size());
		assertTrue(db.getTpoEntityByName("TPO3").isDownloaded());

		List<String> sections = new ArrayList<String>();
		for (Component c : db.getAllComponent()) {
			sections.add(c.getId() + " " + c.getName() + " " + c.getTimeLength());
		}
		// Component ids, names and time lengths in seconds, in stored order.
		assertEquals("[1 READING 3600, 2 LISTENING 3000]", sections.toString());

		List<Passage> reading = db.getAllPassageByComponentId(1, "TPO3");
		assertEquals(1, reading.size());
		assertEquals("Coral Reefs", reading.get(0).getName());
		List<Question> questions = db.getAllQuestion(301, "TPO3");
		assertEquals(2, questions.size());
		// The second question's right answer is kept as the comma-joined choices "1,3".
		assertEquals("1,3", questions.get(1).getRightAnswer());
		List<QuestionChoice> choices = db.getAllQuestionChoice(3011, "TPO3");
		assertEquals(2, choices.size());
		assertTrue(choices.get(1).isAnswer() && !choices.get(0).isAnswer());
		// the media of the package, unpacked beside its sections
		List<PassagePicture> pictures = db.getPassagePictures(301, "TPO3");
		// The stored picture name is a full path, so isFile shows the media was unpacked to disk.
		assertTrue(new File(pictures.get(0).getPictureName()).isFile());
		Passage listening = db.getAllPassageByComponentId(2, "TPO3").get(0);
		assertTrue(new File(listening.getAudioFile()).isFile());
	}

	@Test
	public void aPackageThatFailsToImportIsNotMarkedDownloaded() throws Exception {
		downloadFromTheDetail("4", "TPO4", 104, "14");
		File zip = new File(CommonUtils.getTPOPath(app), "TPO4.zip");
		// its section does not parse: the import stops, and the package is done with
		assertTrue(Host.await(() -> server.requests.contains("GET /packages_android/TPO4.zip") && !zip.exists()
				&& new File(CommonUtils.getTPOPath(app), "TPO4").isDirectory(), 20000));

		assertFalse(db.getTpoEntityByName("TPO4").isDownloaded());
		// No components at all, so nothing of the failed section stayed half imported.
		assertTrue(db.getAllComponent().isEmpty());
		assertTrue(db.getAllPassageByComponentId(1, "TPO4").isEmpty());
	}

	@Test
	public void aPackageThatDoesNotUnpackWholeIsNotImported() throws Exception {
		// a file where the package's resources folder goes: its pictures and audio can't be written
		File unpacked = new File(CommonUtils.getTPOPath(app), "TPO3");
		// A plain file named resources stands where the package's resources folder would be
		// created.
		unpacked.mkdirs();
		assertTrue(new File(unpacked, "resources").createNewFile());
		downloadFromTheDetail("3", "TPO3", 103, "13");
		File zip = new File(CommonUtils.getTPOPath(app), "TPO3.zip");
		assertTrue(Host.await(() -> server.requests.contains("GET /packages_android/TPO3.zip") && !zip.exists()
				&& new File(unpacked, "Reading.plist").isFile(), 20000));
		Host.idle();

		assertFalse(db.getTpoEntityByName("TPO3").isDownloaded());
		assertTrue(db.getAllComponent().isEmpty());
	}
}
