/*
 * Drives the app from the home screen to a course's catalog, taps "download all" and checks the
 * whole queue. While the database adapter's monitor is held, the first video must be in status 7
 * or 6 and the other eight in status 5. Once the monitor is released, the last video must reach
 * status 4 within 20 seconds. Each of the nine videos must then have a video_complete broadcast in
 * catalog order, a progress equal to the server's byte count and a database record. Its file must
 * be stored encoded, with no .temp file beside it.
 */
package cn.dalsalia.com.service;

import static cn.dalsalia.com.home.mycourse.CourseSteps.catalog;
import static cn.dalsalia.com.home.mycourse.CourseSteps.job;
import static cn.dalsalia.com.home.mycourse.CourseSteps.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.home.mycourse.CourseSteps;
import cn.dalsalia.com.home.mycourse.MyCourseCatalogActivity;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.widget.CustomViewPager;
import stubserver.CourseApi;
import stubserver.StubServer;

/**
 * The download service fetches the videos of a course the user owns one after another, as
 * the catalog asks, and keeps them for this device.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Test
	public void downloadsTheVideosInTurnAndKeepsThemForThisDevice() throws Exception {
		StubServer server = Host.setUp();
		Application app = RuntimeEnvironment.getApplication();
		CourseSteps steps = new CourseSteps();
		CourseSteps.logIn("1001", 101);
		// from the start: home, my courses, the course, its first video, its catalog
		HomeManager home = Robolectric.buildActivity(HomeManager.class).setup().get();
		((CustomViewPager) home.findViewById(R.id.home_manager_pager)).setCurrentItem(1);
		ListView courses = (ListView) home.findViewById(R.id.mycourse_list);
		// The list fills asynchronously, so the click waits until the adapter holds exactly one
		// owned course; clicking earlier would find an empty or missing adapter.
		assertTrue(Host.await(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 1, 5000));
		courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
		// The tap only records a started intent; CourseSteps.catalog receives that intent and
		// yields the catalog activity that the rest of the test taps.
		MyCourseCatalogActivity catalog = catalog(shadowOf(home).getNextStartedActivity());

		// Holding the database keeps the first transfer from ending before the queue is seen.
		synchronized (ToeflDBAdapter.getInstance(app)) {
			steps.tapDownloadAll(catalog);
			// Either status is accepted for the first video because its transfer may have moved on
			// by the time of the check; the other eight must all still be in status 5.
			assertTrue(video(1, 0).getStatus() == 7 || video(1, 0).getStatus() == 6);
			for (int i = 1; i < 9; i++) {
				assertEquals(5, video(1, i).getStatus());
			}
		}
		// Up to 20 seconds are allowed because the nine transfers run one after another.
		assertTrue(Host.await(() -> video(1, 8).getStatus() == 4, 20000));

		List<String> done = new ArrayList<String>();
		for (Intent each : shadowOf(app).getBroadcastIntents()) {
			if ("cn.dalsalia.com.toefl.video_complete".equals(each.getAction())) {
				done.add(each.getStringExtra("video_name"));
			}
		}
		assertEquals(9, done.size());
		ToeflDBAdapter db = ToeflDBAdapter.getInstance(app);
		for (int i = 0; i < 9; i++) {
			String name = video(1, i).getMarkKey();
			// Completion order follows catalog order: the i-th broadcast names the i-th video's
			// mark key under the study site's address.
			assertEquals("http://study.learnsite.example/" + name, done.get(i));
			byte[] plain = server.area(CourseApi.class).video(name);
			assertEquals(plain.length, job(1, i).getProgress());
			assertTrue(db.isHasInfors(done.get(i)));
			File saved = new File(video(1, i).getLocalSavePath());
			assertEquals(name + ".mp4", saved.getName());
			assertFalse(new File(saved.getParent(), name + ".temp").exists());
			// kept encoded for this device: the player decodes it with the device id
			assertFalse(new String(Files.readAllBytes(saved.toPath()), 4, 4, "ISO-8859-1").equals("ftyp"));
			// EnDecodeVideo rewrites the file at the same path, and one pass with the device id
			// must yield exactly the bytes the server sent.
			FileUtils.EnDecodeVideo(saved.getPath(), Host.DEVICE_ID);
			assertArrayEquals(plain, Files.readAllBytes(saved.toPath()));
		}

		// everything is here: another "download all" fetches nothing
		int asked = server.area(CourseApi.class).videoRequests.size();
		steps.tapDownloadAll(catalog);
		Host.idle();
		assertEquals(asked, server.area(CourseApi.class).videoRequests.size());
		assertEquals(4, video(1, 0).getStatus());
	}
}
