/*
 * Drives the profile editor under Robolectric against the stub server that Host.setUp returns. The
 * first test follows the app's own path: the home screen's third tab, then the account screen,
 * then the editor. It edits fields, the gender choice and the avatar, saves, and checks three
 * things: the server's record, the decrypted login file, and the avatar shown back on the Me tab.
 * The second test shows that empty, malformed or server-refused input keeps the editor open and
 * leaves the server's record unchanged. The helpers read a field's text and replay the
 * gallery-then-crop intents the editor starts.
 */
package cn.dalsalia.com.home.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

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
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import stubserver.StubServer;
import stubserver.UserApi;

/** Editing the profile, with a new avatar uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterEditProfileActivityTest {

	/**
	 * Set fresh in setUp for each test; its request log and UserApi area are what the assertions
	 * read.
	 */
	private StubServer server;
	private Context app;

	@Before
	public void setUp() {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks a picture from the gallery and crops it to a square of that size. */
	private static void pickAvatar(Activity profile, int size) {
		profile.findViewById(R.id.modify_account_photo).performClick();
		// Item 1 of the photo chooser is the gallery entry, which must start ACTION_GET_CONTENT.
		// The picked content URI must come back as the crop intent's data, so the crop works on
		// that exact picture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("content://media/external/images/media/7", crop.getDataString());
		// The crop result carries a square bitmap in its "data" extra. Its width, size, is what
		// the Me tab's avatar is later measured against: 20 in the first test.
		Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF3FA9F5);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	@Test
	public void editedProfileAndAvatarAreStoredAndShown() throws Exception {
		// Child 2 of the tab group is the Me tab. Pausing and resuming the home screen around the
		// login lets it refresh with the user who just logged in.
		ActivityController<HomeManager> home = Robolectric.buildActivity(HomeManager.class).setup();
		((RadioGroup) home.get().findViewById(R.id.home_manager_content)).getChildAt(2).performClick();
		home.pause();
		Screens.logIn("lin@example.com", "abc12345");
		home.resume();
		home.get().findViewById(R.id.center_user_name_layout).performClick();
		home.pause();
		// Each openNext builds the activity from the intent the previous screen started, so the
		// click order must follow the app's navigation.
		Activity account = Screens.openNext(PersonalCenterEditModifyActivity.class).get();
		account.findViewById(R.id.edit_Profile_ll).performClick();
		Activity profile = Screens.openNext(PersonalCenterEditProfileActivity.class).get();

		// The editor fills its fields from the logged-in account; they must match the server's
		// record before anything is changed.
		assertEquals("林一", text(profile, R.id.modify_account_name));
		assertEquals("林同学", text(profile, R.id.modify_account_nick));
		assertEquals("13900000000", text(profile, R.id.modify_account_phone));
		assertEquals("lin@example.com", text(profile, R.id.modify_account_mail));
		assertEquals(app.getString(R.string.modify_account_gril), text(profile, R.id.sex_select));

		Screens.type(profile, R.id.modify_account_nick, "小林");
		Screens.type(profile, R.id.modify_account_phone, "13911112222");
		Screens.type(profile, R.id.modify_account_mail, "lin.yi@example.com");
		profile.findViewById(R.id.modify_account_sex).performClick();
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the gender dialog gives the "other" label here and gender "n" on the server,
		// as checked below.
		shadowOf(sex).clickOnItem(2);
		assertEquals(app.getString(R.string.modify_account_other), text(profile, R.id.sex_select));
		pickAvatar(profile, 20);
		profile.findViewById(R.id.modify_account_alter_ll).performClick();

		// Saving is asynchronous. The server and the files are read only after the editor has
		// finished.
		assertTrue(Host.await(profile::isFinishing, 5000));
		assertEquals(app.getString(R.string.modify_account_success), ShadowToast.getTextOfLatestToast());
		Map<String, Object> user = server.area(UserApi.class).user("1002");
		assertEquals("小林", user.get("nickname"));
		assertEquals("13911112222", user.get("phoneNumber"));
		assertEquals("lin.yi@example.com", user.get("username"));
		assertEquals("n", user.get("gender"));
		// Birthday was not edited, so it must come through the save unchanged.
		assertEquals("1999-01-01", user.get("birthday"));
		String avatar = (String) user.get("avatar");
		assertTrue(avatar, avatar.startsWith("upload/avatar/"));
		// The login file, read through FileUtils.getDsecrypt, must now contain the new avatar
		// path, so the save rewrote the stored login data.
		assertTrue(FileUtils.getDsecrypt(CommonUtils.getLoginPath(app) + "/login.txt").contains(avatar));
		assertEquals("1002", PrefHelper.getUserId(app));

		// the uploaded picture comes back from the server to the Me tab
		File photo = new File(CommonUtils.getAPKPath(ToeflEduApplication.getInstance()), "photo.jpg");
		// photo.jpg under the APK path holds the cropped avatar. The bytes the server stored under
		// the avatar path must equal it byte for byte.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), server.area(UserApi.class).avatar(avatar));
		home.resume();
		ImageView meAvatar = (ImageView) home.get().findViewById(R.id.center_user_icon);
		// Resuming reloads the Me tab, which fetches the avatar from the server. An intrinsic
		// width of 20 shows it displays the uploaded 20-pixel crop.
		assertTrue(Host.await(() -> meAvatar.getDrawable().getIntrinsicWidth() == 20, 5000));
	}

	@Test
	public void badMailOrPhoneAndRefusalsKeepTheScreen() {
		Screens.logIn("lin@example.com", "abc12345");
		// Built directly, after logging in, so the fields start filled and only the checks differ.
		Activity profile = Robolectric.buildActivity(PersonalCenterEditProfileActivity.class).setup().get();
		for (int id : new int[] { R.id.modify_account_name, R.id.modify_account_nick, R.id.modify_account_phone,
				R.id.modify_account_mail, R.id.modify_account_performance }) {
			// Every listed field is cleared so the empty-field check is the first to fire.
			Screens.type(profile, id, "");
		}
		profile.findViewById(R.id.modify_account_alter_ll).performClick();
		assertEquals(app.getString(R.string.modify_null), Screens.dialogMessage());
		// The checks run in a fixed order: empty fields, then mail format, then phone format. Each
		// step repairs the previous fault so the next check is reached.
		Screens.type(profile, R.id.modify_account_mail, "lin.example.com");
		profile.findViewById(R.id.modify_account_alter_ll).performClick();
		assertEquals(app.getString(R.string.error_mail), Screens.dialogMessage());
		Screens.type(profile, R.id.modify_account_mail, "lin@example.com");
		Screens.type(profile, R.id.modify_account_phone, "2222");
		profile.findViewById(R.id.modify_account_alter_ll).performClick();
		assertEquals(app.getString(R.string.error_phone), Screens.dialogMessage());
		Host.idle();
		// After Host.idle, the absence of any modifyMsg request shows all three refusals happened
		// on the device.
		assertTrue(server.requests.stream().noneMatch(r -> r.contains("modifyMsg")));

		// the server no longer knows the user
		PrefHelper.setUserId(app, "9999");
		// With a stored user id the server does not know, the save reaches the server and fails
		// there. The server's message appears in a dialog and the editor stays open.
		Screens.type(profile, R.id.modify_account_phone, "13911112222");
		profile.findViewById(R.id.modify_account_alter_ll).performClick();
		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		assertEquals("用户未登录", Screens.dialogMessage());
		assertFalse(profile.isFinishing());
		// The phone of user 1002 keeps its old value, so the refused save wrote nothing.
		assertEquals("13900000000", server.area(UserApi.class).user("1002").get("phoneNumber"));
	}
}
