/*
 * Exercises the login screen against the stub server. It covers e-mail login, the local checks
 * that stop a login before any request, a server refusal, and login started from the report flow.
 * It also covers third-party login through ShareSDK's Weibo platform and the forgotten-password
 * link. Tests build the screen with loginScreen and submit with submit. Results are read from
 * PrefHelper's user id, toasts, dialogs, the server's request log and UserApi area, and the login
 * file decrypted by FileUtils.getDsecrypt. tearDown clears the Weibo platform user so one test's
 * sign-in does not carry into the next.
 */
package cn.dalsalia.com.home.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.home.simulation.study.SimulationAnswerReportManager;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import stubserver.StubServer;
import stubserver.UserApi;

/** E-mail login with its checks, third-party login, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterLoginActivityTest {

	private StubServer server;
	private Context app;

	@Before
	public void setUp() {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		ShareSDK.setPlatformUser(SinaWeibo.NAME, null, null, null);
	}

	/**
	 * Path of the stored login under CommonUtils.getLoginPath. Tests read it both raw and
	 * decrypted.
	 */
	private static String loginFile() {
		return CommonUtils.getLoginPath(ToeflEduApplication.getInstance()) + "/login.txt";
	}

	/**
	 * A null intent builds a plain launch; the report test passes its extras here instead.
	 */
	private Activity loginScreen(Intent intent) {
		return Robolectric.buildActivity(PersonalCenterLoginActivity.class, intent).setup().get();
	}

	private static void submit(Activity login, String email, String password) {
		Screens.type(login, R.id.login_id_write, email);
		Screens.type(login, R.id.login_password_write, password);
		login.findViewById(R.id.center_user_login).performClick();
	}

	@Test
	public void loginStoresTheUserEncrypted() throws Exception {
		Activity login = loginScreen(null);
		submit(login, "demo@example.com", "abc12345");

		// Login completes asynchronously; the checks below run only once the screen has finished.
		assertTrue(Host.await(login::isFinishing, 5000));
		assertEquals("1001", PrefHelper.getUserId(app));
		assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertTrue(server.area(UserApi.class).isSignedIn("1001"));
		// Read raw as UTF-8, the file must not show the e-mail, yet decrypted it holds it as a
		// JSON username field. So the content is stored encrypted.
		String stored = new String(Files.readAllBytes(new File(loginFile()).toPath()), "UTF-8");
		assertFalse(stored.contains("demo@example.com"));
		assertTrue(FileUtils.getDsecrypt(loginFile()).contains("\"username\":\"demo@example.com\""));
	}

	@Test
	public void checksStopTheLoginBeforeTheServer() {
		Activity login = loginScreen(null);
		// Checks fire in order: empty mail, mail format, empty password, then network. Each submit
		// repairs only the previous fault.
		submit(login, "", "abc12345");
		assertEquals(app.getString(R.string.null_mail), Screens.dialogMessage());
		submit(login, "demo.example.com", "abc12345");
		assertEquals(app.getString(R.string.error_mail), Screens.dialogMessage());
		submit(login, "demo@example.com", "");
		assertEquals(app.getString(R.string.null_pass), Screens.dialogMessage());
		// Without an active network the login fails with a toast, not a dialog.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit(login, "demo@example.com", "abc12345");
		assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());

		Host.idle();
		// No user/login request in the log and an empty user id show none of these attempts
		// reached the server.
		assertTrue(server.requests.stream().noneMatch(r -> r.contains("user/login")));
		assertFalse(login.isFinishing());
		assertEquals("", PrefHelper.getUserId(app));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Activity login = loginScreen(null);
		submit(login, "demo@example.com", "wrong1234");

		// The await needs both the POST to the login endpoint and a dialog, so the dialog is the
		// server's answer and not a local check.
		assertTrue(Host.await(() -> server.requests.contains("POST /api/user/login.json")
				&& ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		assertEquals("密码错误", Screens.dialogMessage());
		assertFalse(login.isFinishing());
		assertEquals("", PrefHelper.getUserId(app));
		// getDsecrypt gives null because a refused login writes no login file.
		assertNull(FileUtils.getDsecrypt(loginFile()));
	}

	@Test
	public void loginBeforeTheReportGoesOnToTheReport() {
		// commit_login with these extras makes a successful login start the report screen instead
		// of just closing. Each extra, including the key "tpoNmae" as spelled, must be passed on
		// unchanged.
		Intent intent = new Intent(app, PersonalCenterLoginActivity.class).putExtra("commit_login", true)
				.putExtra("tpoNmae", "TPO1").putExtra("classid", "11").putExtra("productid", "101")
				.putExtra("classtypeid", "1");
		Activity login = loginScreen(intent);
		submit(login, "demo@example.com", "abc12345");

		// Host.awaitStarted is given 5000 as its limit and returns the intent the screen started.
		Intent report = Host.awaitStarted(5000);
		assertEquals(SimulationAnswerReportManager.class.getName(), report.getComponent().getClassName());
		assertEquals("TPO1", report.getStringExtra("tpoNmae"));
		assertEquals("101", report.getStringExtra("productid"));
		assertEquals("11", report.getStringExtra("classid"));
		assertEquals("1", report.getStringExtra("classtypeid"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void thirdPartyLoginMakesThenFindsThePlatformsUser() {
		Activity login = loginScreen(null);
		login.findViewById(R.id.tvWeibo).performClick();
		Host.idle();
		// the sign-in service answers "cancelled": nobody is logged in
		assertFalse(login.isFinishing());
		// Cancelled sign-in sends no thirdlogin request.
		assertTrue(server.requests.stream().noneMatch(r -> r.contains("thirdlogin")));

		// With an id, nickname and icon URL set, the login creates a server user tied to thirduid
		// "wb-42" with ttype "0". That user is a different account from e-mail user 1001.
		ShareSDK.setPlatformUser(SinaWeibo.NAME, "wb-42", "微博读者", "http://tp.example/wb-42.png");
		login.findViewById(R.id.tvWeibo).performClick();
		assertTrue(Host.await(login::isFinishing, 5000));
		String userId = PrefHelper.getUserId(app);
		Map<String, Object> user = server.area(UserApi.class).user(userId);
		assertNotEquals("1001", userId);
		assertEquals("wb-42", user.get("thirduid"));
		assertEquals("0", user.get("ttype"));
		assertEquals("微博读者", user.get("nickname"));
		assertTrue(FileUtils.getDsecrypt(loginFile()).contains("微博读者"));
		// a platform's user has no e-mail: the Me tab shows the nickname
		Activity home = Robolectric.buildActivity(HomeManager.class).setup().get();
		assertEquals("微博读者", ((TextView) home.findViewById(R.id.center_user_name)).getText().toString());

		// signed in to the platform already: the same user again
		PrefHelper.setUserId(app, "");
		// The user id is cleared but the platform user stays set, so the same platform id must map
		// back to the user created above.
		Activity again = loginScreen(null);
		again.findViewById(R.id.tvWeibo).performClick();
		assertTrue(Host.await(again::isFinishing, 5000));
		assertEquals(userId, PrefHelper.getUserId(app));

		// the server refuses a platform user without an id: the stored login stays
		ShareSDK.setPlatformUser(SinaWeibo.NAME, null, null, null);
		// An empty platform id makes the server refuse the login. The dialog carries its message,
		// and the login file still holds the previous nickname, so a refusal overwrites nothing.
		ShareSDK.setPlatformUser(SinaWeibo.NAME, "", "无号读者", null);
		Activity refused = loginScreen(null);
		refused.findViewById(R.id.tvWeibo).performClick();
		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		assertEquals("第三方账号信息不全", Screens.dialogMessage());
		assertFalse(refused.isFinishing());
		assertTrue(FileUtils.getDsecrypt(loginFile()).contains("微博读者"));
	}

	@Test
	public void forgotPasswordOpensTheBrowser() {
		Activity login = loginScreen(null);
		login.findViewById(R.id.center_user_forget_password).performClick();

		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Only the path is compared, so the host of the find-password page does not affect this
		// test.
		assertEquals("/user/toFindPwd.html", browser.getData().getPath());
	}
}
