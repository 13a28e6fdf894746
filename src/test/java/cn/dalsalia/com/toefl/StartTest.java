/*
 * Launches the welcome activity against the test server and follows where it leads. With the
 * first-login flag still set it opens the guide; when the server publishes version 1.0 it goes
 * home; otherwise it shows an update dialog. laterRun clears the flag for the tests that must skip
 * the guide. The dialog's negative button lets an optional update wait but quits on a forced one,
 * and its positive button downloads the APK and starts a package-archive view intent. The last
 * test walks the three guide pages by hand and checks when the first-login flag is cleared.
 */
package cn.dalsalia.com.toefl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.toefl.guide.ToeflGuideActivity;
import cn.dalsalia.com.toefl.guide.ToeflGuideActivity2;
import cn.dalsalia.com.toefl.guide.ToeflGuideActivity3;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import stubserver.AppApi;
import stubserver.StubServer;

/** The splash with the device record, the update check and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = Host.setUp();
	}

	/**
	 * setup takes the activity through create, start and resume, so the splash's timers and
	 * requests are already under way when it returns.
	 */
	private static Activity launch() {
		return Robolectric.buildActivity(ToeflWelcomeActivity.class).setup().get();
	}

	/**
	 * Without this the splash would open the guide, as in the first-run test, rather than go home
	 * or show the update dialog.
	 */
	private static void laterRun() {
		PrefHelper.setFirstLogin(RuntimeEnvironment.getApplication(), false);
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void firstRunRecordsTheDeviceAndOpensTheGuide() {
		Activity welcome = launch();
		assertTrue(welcome.findViewById(R.id.welcome_bg).getBackground() instanceof BitmapDrawable);

		Intent next = Host.awaitStarted(5000);
		assertEquals(ToeflGuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Host.await(welcome::isFinishing, 5000));
		// The splash records the device with the server; the entry stored under this device's id
		// must carry appmark WKT-Android.
		assertEquals("WKT-Android", server.area(AppApi.class).devices
				.get(CommonUtils.getDeviceId(welcome)).get("appmark"));
	}

	@Test
	public void withoutStorageItWarnsAndQuits() {
		// With external storage reported as removed, the splash must show the examine_storage
		// toast, finish, and start no activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity welcome = launch();

		assertTrue(Host.await(welcome::isFinishing, 5000));
		assertEquals(text(R.string.examine_storage), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void sameVersionGoesHome() {
		laterRun();
		// Publishing version 1.0 leads straight to home, with no alert dialog ever shown.
		server.area(AppApi.class).publish("1.0", true, "<p>当前版本。</p>");
		launch();

		Intent next = Host.awaitStarted(5000);
		assertEquals(HomeManager.class.getName(), next.getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static AlertDialog awaitUpdateDialog() {
		// The update check answers asynchronously, so the dialog is waited for rather than read at
		// once.
		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void optionalUpdateCanWait() {
		laterRun();
		Activity welcome = launch();
		AlertDialog dialog = awaitUpdateDialog();
		// The release notes come as the dialog's list items, two of them by default.
		CharSequence[] notes = shadowOf(dialog).getItems();
		assertEquals("新增每日学习提醒", notes[0].toString());
		assertEquals("修复已知问题", notes[1].toString());

		assertEquals(text(R.string.no_update_immediately), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertEquals(HomeManager.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void forcedUpdateOnlyQuits() {
		laterRun();
		// Publishing 2.0 turns the negative button into quit, which finishes the splash without
		// starting any activity.
		server.area(AppApi.class).publish("2.0", true, "<p>必须更新。</p>");
		Activity welcome = launch();
		AlertDialog dialog = awaitUpdateDialog();

		assertEquals(text(R.string.quit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void updateNowDownloadsTheApkAndOpensTheInstaller() throws Exception {
		laterRun();
		Activity welcome = launch();
		AlertDialog dialog = awaitUpdateDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		// Tapping update shows a progress dialog while the APK downloads; once the installer
		// intent has started, that dialog must no longer be showing.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		Intent install = Host.awaitStarted(5000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(CommonUtils.getAPKPath(welcome), "weiketang.apk"), apk);
		// Opening the file as a zip and finding version.txt shows that the downloaded bytes form a
		// readable archive.
		try (ZipFile zip = new ZipFile(apk)) {
			assertNotNull(zip.getEntry("version.txt"));
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void guideGoesThroughThreePagesToHomeOnce() {
		Activity guide = Robolectric.buildActivity(ToeflGuideActivity.class).setup().get();
		guide.findViewById(R.id.guide_down).performClick();
		Intent second = shadowOf(guide).getNextStartedActivity();
		assertEquals(ToeflGuideActivity2.class.getName(), second.getComponent().getClassName());

		Activity guide2 = Robolectric.buildActivity(ToeflGuideActivity2.class, second).setup().get();
		guide2.findViewById(R.id.guide_right).performClick();
		Intent third = shadowOf(guide2).getNextStartedActivity();
		assertEquals(ToeflGuideActivity3.class.getName(), third.getComponent().getClassName());

		Activity guide3 = Robolectric.buildActivity(ToeflGuideActivity3.class, third).setup().get();
		// The flag is still set on the third page, so neither earlier page cleared it; the start
		// tap must clear it.
		assertTrue(PrefHelper.getFirstLogin(guide3));
		View start = guide3.findViewById(R.id.guideBg3);
		((android.view.ViewGroup) start).getChildAt(0).performClick();
		assertEquals(HomeManager.class.getName(),
				shadowOf(guide3).getNextStartedActivity().getComponent().getClassName());
		assertFalse(PrefHelper.getFirstLogin(guide3));
		// Starting home from the third page must finish all three guide pages, the first two
		// included.
		assertTrue(guide.isFinishing() && guide2.isFinishing() && guide3.isFinishing());
	}
}
