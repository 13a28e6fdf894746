package cn.dalsalia.com.home.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.simulation.study.SimulationStudyHomeManager;
import cn.dalsalia.com.home.simulation.study.StudyScreen;
import cn.dalsalia.com.service.DownloadService;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.MycourseCatalogAdapter;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.ClassVideo;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;

/** Steps the my-courses and download tests share; one instance per test (it runs the download service). */
public final class CourseSteps {

	private ServiceController<DownloadService> service;
	private int starts;

	/** The user logged in, with the courses (free ones) ordered, so owned. */
	public static void logIn(String userId, long... free) throws Exception {
		PrefHelper.setUserId(RuntimeEnvironment.getApplication(), userId);
		for (long productId : free) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://pay.vendor.example/getAndroidOrderno.json")
					.openConnection();
			c.setDoOutput(true);
			String prod = "{\"userid\":\"" + userId + "\",\"consumeInfoList\":[{\"courseid\":\"" + productId + "\"}]}";
			try (OutputStream out = c.getOutputStream()) {
				out.write(("prodJson=" + URLEncoder.encode(prod, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, c.getResponseCode());
			c.getInputStream().close();
		}
	}

	/** The study screen of a course as my courses opens it (mode 2). */
	public static Intent course(String name, String productId) {
		return StudyScreen.paper(name, null, productId, 2).putExtra("imageUrl", "upload/course/tpo1.png")
				.putExtra("coursetime", "1小时20分0秒");
	}

	/** The study screen of a course, its first explanation video shown, then its catalog from the menu. */
	public static MyCourseCatalogActivity catalog(Intent course) {
		SimulationStudyHomeManager study = StudyScreen.open(course).get();
		// the course's buy state, which the catalog's "download all" reads, comes back first
		assertTrue(Host.await(() -> ToeflEduApplication.getInstance().getDetailInfoEntity() != null, 5000));
		shadowOf(study).clickMenuItem(R.id.simulation_menu1);
		StudyScreen.advance(1000);
		shadowOf(study).clickMenuItem(R.id.answer_sheet_menu);
		Intent open = Host.awaitStarted(1000);
		assertEquals(MyCourseCatalogActivity.class.getName(), open.getComponent().getClassName());
		MyCourseCatalogActivity catalog = Robolectric.buildActivity(MyCourseCatalogActivity.class, open).setup().get();
		assertTrue(Host.await(() -> list(catalog).getAdapter() instanceof MycourseCatalogAdapter, 5000));
		return catalog;
	}

	public static ListView list(MyCourseCatalogActivity catalog) {
		return (ListView) catalog.findViewById(R.id.catalog__directory);
	}

	/** A row of the catalog as the list shows it. */
	public static View row(MyCourseCatalogActivity catalog, int position) {
		ListView list = list(catalog);
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row's download icon. */
	public void tapIcon(MyCourseCatalogActivity catalog, int position) {
		row(catalog, position).findViewById(R.id.catalog_item_down).performClick();
		deliver();
	}

	/** Taps "download all" (taps less than half a second apart count once). */
	public void tapDownloadAll(MyCourseCatalogActivity catalog) throws InterruptedException {
		Thread.sleep(510);
		catalog.findViewById(R.id.catalog_down_all).performClick();
		deliver();
	}

	/** Runs the download service for what the app asked of it, as the system does. */
	public void deliver() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent() != null && DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				if (service == null) {
					service = Robolectric.buildService(DownloadService.class, intent).create();
				}
				service.withIntent(intent).startCommand(0, ++starts);
			}
		}
	}

	/** A course's download job, by its place in the course's videos. */
	public static DownloadJob job(int courseId, int position) {
		return ToeflEduApplication.getInstance().getDownloadManager().getDirectoryData(courseId).getDownloadJobs()
				.get(position);
	}

	public static ClassVideo video(int courseId, int position) {
		return job(courseId, position).getmDownEntry().getVideoEntity();
	}
}
