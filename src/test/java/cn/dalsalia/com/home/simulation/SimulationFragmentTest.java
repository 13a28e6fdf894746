/*
 * Tests the paper list on tab 0 of the home screen against the stub server. Each test builds a new
 * HomeManager, so the list is loaded again from the network or from its local copy. Helpers wait
 * for the four-paper list, read row text and tap rows. offline() clears the active network the app
 * checks. Tests cover paper status after a visit, the encoded offline copy, retry after a failed
 * connection or no network, which papers need a login, and opening a paper offline only from its
 * cache.
 */
package cn.dalsalia.com.home.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.login.PersonalCenterLoginActivity;
import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.home.simulation.study.SimulationStudyHomeManager;
import cn.dalsalia.com.home.simulation.study.StudyScreen;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import stubserver.StubServer;

/** The paper list of tab 0, its offline copy and retry, and opening a paper. */
@RunWith(RobolectricTestRunner.class)
public class SimulationFragmentTest {

	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The list counts as ready only when it is visible, its adapter holds the four papers and more
	 * than one row is laid out, so rows 0 and 1 can be read.
	 */
	private static ListView list(HomeManager home) {
		final ListView list = (ListView) home.findViewById(R.id.simulation_list);
		assertTrue(Host.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& list.getAdapter().getCount() == 4 && list.getChildCount() > 1, 5000));
		return list;
	}

	private static String row(ListView list, int i) {
		return Host.screenTextOf(list.getChildAt(i));
	}

	private static void tap(ListView list, int i) {
		list.performItemClick(list.getChildAt(i), i, i);
	}

	private void offline() {
		// A null active network info is what the app treats as no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void listsThePapersWithTheirStatus() {
		ListView list = list(Robolectric.buildActivity(HomeManager.class).setup().get());
		// Logged out, TPO1 is unlocked and TPO2 locked, each row showing its status and how many
		// have taken it.
		assertEquals("未开始\n已解锁\nTPO1\n1286人已考\n", row(list, 0));
		assertEquals("未开始\n未解锁\nTPO2\n934人已考\n", row(list, 1));

		// Opened and left: the paper was started today and is not complete.
		tap(list, 0);
		// Opening and leaving the study screen is enough for TPO1 to count as started but not
		// complete.
		StudyScreen.leave(StudyScreen.open(Host.awaitStarted(1000)));

		list = list(Robolectric.buildActivity(HomeManager.class).setup().get());
		// The row shows the last attempt's date in yyyy-MM-dd form, so it is compared with
		// today's.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("未完成\n已解锁\nTPO1\n1286人已考\n上次模考：" + today + "\n", row(list, 0));
	}

	@Test
	public void anOfflineListComesFromItsEncryptedCopy() throws IOException {
		list(Robolectric.buildActivity(HomeManager.class).setup().get());
		File copy = new File(CommonUtils.getTestPagerPath(app) + "/testpager.txt");
		// The copy exists after one online load, but the paper name cannot be found in its raw
		// text, so it is not stored in plain form.
		assertFalse(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).contains("TPO1"));

		offline();
		// Requests before this index belong to the online load, so only later ones are checked for
		// a list request.
		int asked = server.requests.size();
		ListView list = list(Robolectric.buildActivity(HomeManager.class).setup().get());
		assertTrue(row(list, 1).contains("TPO2"));
		assertFalse(server.requests.subList(asked, server.requests.size()).toString().contains("testpaper/list"));
	}

	@Test
	public void aFailedListOffersARetry() throws IOException {
		// Binding port 0 takes a free port, and closing it leaves a port nothing listens on, so
		// the client's requests through that proxy fail.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		DalsaLiaEduProjectClient.getClient().setProxy("127.0.0.1", closed.getLocalPort());
		HomeManager home;
		try {
			home = Robolectric.buildActivity(HomeManager.class).setup().get();
			View noData = home.findViewById(R.id.simulation_noDataLayout);
			assertTrue(Host.await(() -> noData.getVisibility() == View.VISIBLE, 10000));
		} finally {
			// The finally block points the client back at the stub server even when the wait
			// fails, so the retry and any later requests can reach it.
			DalsaLiaEduProjectClient.getClient().setProxy("127.0.0.1", server.port());
		}
		// The retry button inside the no-data layout reloads the list, now through the working
		// proxy.
		home.findViewById(R.id.simulation_noDataLayout).findViewById(R.id.load_timeout_ll).performClick();
		assertTrue(row(list(home), 0).contains("TPO1"));
	}

	@Test
	public void offlineWithNoCopyTheErrorViewRetries() {
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the real network info so it can be restored before the retry.
		NetworkInfo online = network.getActiveNetworkInfo();
		offline();
		HomeManager home = Robolectric.buildActivity(HomeManager.class).setup().get();
		View error = home.findViewById(R.id.simulation_errorLayout);
		// Offline with no list copy written yet, the error layout appears in place of the list.
		assertTrue(Host.await(() -> error.getVisibility() == View.VISIBLE, 5000));

		shadowOf(network).setActiveNetworkInfo(online);
		error.findViewById(R.id.load_timeout_ll).performClick();
		assertTrue(row(list(home), 0).contains("TPO1"));
	}

	@Test
	public void paperZeroOpensLoggedOutTheOthersAskForLogin() {
		HomeManager home = Robolectric.buildActivity(HomeManager.class).setup().get();
		ListView list = list(home);
		// Logged out, a locked paper starts the login screen instead of the paper.
		tap(list, 1);
		assertEquals(PersonalCenterLoginActivity.class.getName(), Host.awaitStarted(1000).getComponent().getClassName());

		tap(list, 0);
		Intent open = Host.awaitStarted(1000);
		assertEquals(SimulationStudyHomeManager.class.getName(), open.getComponent().getClassName());
		// The study screen takes the paper name under the key tpoNmae, mode 1 for an attempt, and
		// the class and product ids from the list.
		assertEquals("TPO1", open.getStringExtra("tpoNmae"));
		assertEquals(1, open.getIntExtra("TestOrMyCourseMode", 0));
		assertEquals("11", open.getStringExtra("classid"));
		assertEquals("101", open.getStringExtra("productid"));

		// With a user id set, a rebuilt list shows TPO2 unlocked, and it opens with its own
		// product id, 102.
		PrefHelper.setUserId(app, "1001");
		list = list(Robolectric.buildActivity(HomeManager.class).setup().get());
		assertTrue(row(list, 1).contains("已解锁"));
		tap(list, 1);
		open = Host.awaitStarted(1000);
		assertEquals("TPO2", open.getStringExtra("tpoNmae"));
		assertEquals("102", open.getStringExtra("productid"));
	}

	@Test
	public void offlineAPaperOpensOnlyFromItsCachedCopy() {
		PrefHelper.setUserId(app, "1001");
		ListView list = list(Robolectric.buildActivity(HomeManager.class).setup().get());
		// Opening TPO1 while online leaves a cached copy of the paper for the offline part.
		tap(list, 0);
		StudyScreen.leave(StudyScreen.open(Host.awaitStarted(1000)));

		offline();
		tap(list, 1);
		// TPO2 was never opened, so offline nothing starts within 300 ms and the network toast
		// shows.
		assertNull(Host.awaitStarted(300));
		assertEquals(app.getString(R.string.network_not_user), ShadowToast.getTextOfLatestToast());

		tap(list, 0);
		SimulationStudyHomeManager study = StudyScreen.open(Host.awaitStarted(1000)).get();
		// Offline, TPO1 still opens from its cache with its title and four sections in the action
		// bar navigation.
		assertEquals("TPO1", study.getActionBar().getTitle());
		assertEquals(4, study.getActionBar().getNavigationItemCount());
	}
}
