/*
 * Checks the account screens against a freshly reset stub server. The Me tab of HomeManager is
 * paused and resumed around each login or logout, and must show whoever is logged in after the
 * resume. The account screen shows the user, opens the profile and password screens, and logs out
 * after a confirmation dialog. It also loads the avatar, and logout fails both with no network and
 * for a user id the server does not know.
 */
package cn.dalsalia.com.home.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import stubserver.StubServer;
import stubserver.UserApi;

/** The account screen shows the user and logs out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterEditModifyActivityTest {

	private StubServer server;
	private Context app;

	@Before
	public void setUp() {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Taps log out, checks the confirmation text, confirms, and idles so the logout request can
	 * start.
	 */
	private static void confirmLogout(Activity account) {
		account.findViewById(R.id.withdraw_account).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(account.getString(R.string.quest_operation), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reset matters: a later wait for getLatestAlertDialog to be non-null would otherwise
		// return the confirmation at once.
		ShadowAlertDialog.reset();
		Host.idle();
	}

	@Test
	public void accountScreenShowsTheUserAndLogsOut() {
		ActivityController<HomeManager> home = Robolectric.buildActivity(HomeManager.class).setup();
		((RadioGroup) home.get().findViewById(R.id.home_manager_content)).getChildAt(2).performClick();
		TextView meName = (TextView) home.get().findViewById(R.id.center_user_name);
		// The tab reads the login state on resume, so the login happens between pause and resume.
		home.pause();
		Screens.logIn("lin@example.com", "abc12345");
		home.resume();
		assertEquals("lin@example.com", meName.getText().toString());

		home.get().findViewById(R.id.center_user_name_layout).performClick();
		home.pause();
		Activity account = Screens.openNext(PersonalCenterEditModifyActivity.class).get();
		assertEquals("lin@example.com", ((TextView) account.findViewById(R.id.user_name)).getText().toString());
		account.findViewById(R.id.edit_Profile_ll).performClick();
		// getNextStartedActivity removes the intent it returns, so the next check sees only the
		// password screen's start.
		assertEquals(PersonalCenterEditProfileActivity.class.getName(),
				shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		account.findViewById(R.id.change_password_ll).performClick();
		assertEquals(PersonalCenterChangePassword.class.getName(),
				shadowOf(account).getNextStartedActivity().getComponent().getClassName());

		confirmLogout(account);
		// Logout finishes only after the server answers; await idles the main looper until the
		// screen finishes.
		assertTrue(Host.await(account::isFinishing, 5000));
		assertEquals("", PrefHelper.getUserId(app));
		// "1002" is the id of the user who just logged out.
		assertFalse(server.area(UserApi.class).isSignedIn("1002"));
		home.resume();
		assertFalse(meName.isShown());
		assertTrue(home.get().findViewById(R.id.no_login_title_ll).isShown());

		// another user logs in: the Me tab shows that user now
		home.pause();
		Screens.logIn("demo@example.com", "abc12345");
		home.resume();
		assertEquals("demo@example.com", meName.getText().toString());
	}

	@Test
	public void accountScreenShowsTheAvatar() {
		Screens.logIn("demo@example.com", "abc12345");
		Activity account = Robolectric.buildActivity(PersonalCenterEditModifyActivity.class).setup().get();
		ImageView photo = (ImageView) account.findViewById(R.id.compile_head_photo);
		// The picture arrives later; the wait ends once a drawable of intrinsic width 16 is set.
		assertTrue(Host.await(() -> photo.getDrawable() != null
				&& photo.getDrawable().getIntrinsicWidth() == 16, 5000));
	}

	@Test
	public void logoutFailsOfflineAndForAUserTheServerDoesNotKnow() {
		Screens.logIn("demo@example.com", "abc12345");
		Activity account = Robolectric.buildActivity(PersonalCenterEditModifyActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the network can be restored for the second case.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		confirmLogout(account);
		assertEquals(app.getString(R.string.quit_fail), ShadowToast.getTextOfLatestToast());
		// A failed logout leaves the stored user id as it was.
		assertEquals("1001", PrefHelper.getUserId(app));

		shadowOf(cm).setActiveNetworkInfo(network);
		// An id the server has no session for, so the server refuses the logout.
		PrefHelper.setUserId(app, "9999");
		confirmLogout(account);
		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		assertEquals("用户未登录", Screens.dialogMessage());
		assertFalse(account.isFinishing());
		assertEquals("9999", PrefHelper.getUserId(app));
		// The logout was sent for 9999, so the real user's session is untouched.
		assertTrue(server.area(UserApi.class).isSignedIn("1001"));
	}
}
