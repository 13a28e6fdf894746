/*
 * Checks the change-password screen against a freshly reset stub server, with the demo user logged
 * in before the screen is built. submit fills the three fields and taps submit without waiting, so
 * each test waits itself. The tests cover three cases: a good change stores the new password on
 * the server, local checks answer in a dialog before any request is sent, and the server's refusal
 * of a wrong old password keeps the screen open.
 */
package cn.dalsalia.com.home.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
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
import cn.dalsalia.com.toefl.R;
import stubserver.StubServer;
import stubserver.UserApi;

/** Changing the password, with its checks and the server's check of the old one. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterChangePasswordTest {

	/**
	 * Kept to read the stored user record and the logged requests.
	 */
	private StubServer server;
	private Context app;
	private Activity screen;

	@Before
	public void setUp() {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
		Screens.logIn("demo@example.com", "abc12345");
		screen = Robolectric.buildActivity(PersonalCenterChangePassword.class).setup().get();
	}

	private void submit(String old, String password, String repeat) {
		Screens.type(screen, R.id.old_password, old);
		Screens.type(screen, R.id.new_password, password);
		Screens.type(screen, R.id.new_again_password, repeat);
		screen.findViewById(R.id.modif_sumbit).performClick();
	}

	@Test
	public void newPasswordIsStoredAndLogsIn() {
		submit("abc12345", "fresh2024", "fresh2024");

		// await idles the main looper until the screen finishes, for up to five seconds, because
		// the server's reply comes back later.
		assertTrue(Host.await(screen::isFinishing, 5000));
		assertEquals(app.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
		// User "1001" is the record the demo login uses.
		assertEquals("fresh2024", server.area(UserApi.class).user("1001").get("password"));
		Screens.logIn("demo@example.com", "fresh2024");
	}

	@Test
	public void checksComeBeforeTheServer() {
		// Each submit trips exactly one check, which also shows the order of the checks: empty old
		// password, empty new password, too-short new password, empty repeat, then a repeat that
		// does not match.
		submit("", "fresh2024", "fresh2024");
		assertEquals(app.getString(R.string.null_origin_pass), Screens.dialogMessage());
		submit("abc12345", "", "fresh2024");
		assertEquals(app.getString(R.string.null_new_pass), Screens.dialogMessage());
		submit("abc12345", "short", "short");
		assertEquals(app.getString(R.string.error_pass), Screens.dialogMessage());
		submit("abc12345", "fresh2024", "");
		assertEquals(app.getString(R.string.null_new_repe_pass), Screens.dialogMessage());
		submit("abc12345", "fresh2024", "fresh2025");
		assertEquals(app.getString(R.string.impart_origin_pass), Screens.dialogMessage());
		// both new fields are emptied for another try; the old one stays
		assertEquals("", ((TextView) screen.findViewById(R.id.new_password)).getText().toString());
		assertEquals("", ((TextView) screen.findViewById(R.id.new_again_password)).getText().toString());
		assertEquals("abc12345", ((TextView) screen.findViewById(R.id.old_password)).getText().toString());

		// Idling first lets any queued request run before checking that none was sent to
		// modifyPwd.
		Host.idle();
		assertTrue(server.requests.stream().noneMatch(r -> r.contains("modifyPwd")));
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		submit("nope12345", "fresh2024", "fresh2024");

		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		// The server's message is compared as literal text, not as a string resource.
		assertEquals("原密码错误", Screens.dialogMessage());
		assertFalse(screen.isFinishing());
		assertEquals("abc12345", server.area(UserApi.class).user("1001").get("password"));
	}
}
