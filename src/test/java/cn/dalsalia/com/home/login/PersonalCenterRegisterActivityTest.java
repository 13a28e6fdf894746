/*
 * Tests the registration screen against the stub server. It covers a full registration opened from
 * the login screen, the ordered local checks, and a refusal for an e-mail already in use. It also
 * covers an avatar taken with the camera, cropped and sent with the registration. fill types every
 * field and presses the register button, so each call is one complete submit. Results are read
 * from PrefHelper's user id, toasts, dialogs, the server's request log and UserApi area, and the
 * Me tab of a freshly built home screen.
 */
package cn.dalsalia.com.home.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RadioGroup;

import java.io.File;
import java.util.Map;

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
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import stubserver.StubServer;
import stubserver.UserApi;

/** Registering from the login screen, its checks, and the avatar picked for it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterRegisterActivityTest {

	private StubServer server;
	private Context app;

	@Before
	public void setUp() {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	private static Activity registerScreen() {
		return Robolectric.buildActivity(PersonalCenterRegisterActivity.class).setup().get();
	}

	/**
	 * Only e-mail, password, repeat and phone vary. Nickname, name and address are fixed so each
	 * check below fails on one field at a time.
	 */
	private static void fill(Activity register, String email, String password, String repeat, String phone) {
		Screens.type(register, R.id.register_account, email);
		Screens.type(register, R.id.register_passwords, password);
		Screens.type(register, R.id.register_repeat, repeat);
		Screens.type(register, R.id.register_nickname, "小托");
		Screens.type(register, R.id.register_name, "王小托");
		Screens.type(register, R.id.register_telephone, phone);
		Screens.type(register, R.id.register_address, "北京");
		register.findViewById(R.id.register_btn).performClick();
	}

	@Test
	public void registeringLogsInAndClosesTheLoginScreen() {
		Activity login = Robolectric.buildActivity(PersonalCenterLoginActivity.class).setup().get();
		login.findViewById(R.id.center_user_register).performClick();
		Activity register = Screens.openNext(PersonalCenterRegisterActivity.class).get();
		// an address on a sub-domain is a valid one
		fill(register, "new@mail.example.com", "pass12345", "pass12345", "13912345678");

		// Registration is asynchronous. After it finishes, Host.idle lets the login screen react
		// and close as well.
		assertTrue(Host.await(register::isFinishing, 5000));
		assertEquals(app.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
		Host.idle();
		assertTrue(login.isFinishing());
		// The id is whatever the server assigned and the app stored in PrefHelper; the server
		// record is looked up by it.
		String userId = PrefHelper.getUserId(app);
		Map<String, Object> user = server.area(UserApi.class).user(userId);
		assertEquals("new@mail.example.com", user.get("username"));
		assertEquals("pass12345", user.get("password"));
		assertEquals("小托", user.get("nickname"));
		assertEquals("13912345678", user.get("phoneNumber"));
		// the new account signs in with its password
		Screens.logIn("new@mail.example.com", "pass12345");
		// Logging in with the new credentials must give back the same id.
		assertEquals(userId, PrefHelper.getUserId(app));
	}

	@Test
	public void checksComeBeforeTheServer() {
		Activity register = registerScreen();
		// The order runs: empty mail, mail format, empty password, password length, empty repeat,
		// empty phone, phone format, mismatch. "short" (five characters) fails on length before
		// the mismatch check. pass54321 passes every earlier check, so only the mismatch remains.
		fill(register, "", "pass12345", "pass12345", "13912345678");
		assertEquals(app.getString(R.string.null_mail), Screens.dialogMessage());
		fill(register, "new.example.com", "pass12345", "pass12345", "13912345678");
		assertEquals(app.getString(R.string.error_mail), Screens.dialogMessage());
		fill(register, "new@example.com", "", "pass12345", "13912345678");
		assertEquals(app.getString(R.string.null_pass), Screens.dialogMessage());
		fill(register, "new@example.com", "short", "short", "13912345678");
		assertEquals(app.getString(R.string.error_pass), Screens.dialogMessage());
		fill(register, "new@example.com", "pass12345", "", "13912345678");
		assertEquals(app.getString(R.string.null_repeat_pass), Screens.dialogMessage());
		fill(register, "new@example.com", "pass12345", "pass12345", "");
		assertEquals(app.getString(R.string.null_phone), Screens.dialogMessage());
		fill(register, "new@example.com", "pass12345", "pass12345", "12345");
		assertEquals(app.getString(R.string.error_phone), Screens.dialogMessage());
		fill(register, "new@example.com", "pass12345", "pass54321", "13912345678");
		assertEquals(app.getString(R.string.pass_mismatches), Screens.dialogMessage());

		Host.idle();
		// No appReg request and no stored user id show all eight refusals stayed on the device.
		assertTrue(server.requests.stream().noneMatch(r -> r.contains("appReg")));
		assertEquals("", PrefHelper.getUserId(app));
	}

	@Test
	public void aTakenNameIsRefused() {
		Activity register = registerScreen();
		fill(register, "demo@example.com", "pass12345", "pass12345", "13912345678");

		// The server answers that the e-mail is taken, and the dialog shows its message.
		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		assertEquals("该邮箱已被注册", Screens.dialogMessage());
		assertFalse(register.isFinishing());
		assertEquals("", PrefHelper.getUserId(app));
		// User 1001 keeps its password, so the refused registration did not overwrite the existing
		// account.
		assertEquals("abc12345", server.area(UserApi.class).user("1001").get("password"));
	}

	@Test
	public void anAvatarIsPickedCroppedAndRegistered() {
		Activity register = registerScreen();
		register.findViewById(R.id.edit_photo).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the chooser is the gallery entry; item 0, clicked next, is the camera.
		assertEquals(app.getString(R.string.choose_gallery), shadowOf(choose).getItems()[1].toString());

		shadowOf(choose).clickOnItem(0);
		Intent camera = shadowOf(register).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write into the EXTRA_OUTPUT URI. That URI must come back as the
		// crop intent's data so the crop reads the captured shot.
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(shot);

		// The camera result carries no intent; the screen still goes on to crop the URI it chose
		// itself.
		shadowOf(register).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(register).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(shot, crop.getData());
		// outputX of 320 is the size the screen asks the crop to produce.
		assertEquals(320, crop.getIntExtra("outputX", 0));

		Bitmap cropped = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		// The bitmap from the crop's "data" extra is shown in the icon at its 24-pixel width and
		// written to photo.jpg under the APK path.
		shadowOf(register).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ImageView icon = (ImageView) register.findViewById(R.id.register_user_icon);
		assertEquals(24, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		assertTrue(new File(CommonUtils.getAPKPath(ToeflEduApplication.getInstance()), "photo.jpg").length() > 0);

		// the avatar goes with the registration and the Me tab downloads it from the server
		fill(register, "pic@example.com", "pass12345", "pass12345", "13912345678");
		// Once the registration with the avatar is done, the home screen's Me tab (child 2) is
		// opened.
		assertTrue(Host.await(register::isFinishing, 5000));
		Activity home = Robolectric.buildActivity(HomeManager.class).setup().get();
		((RadioGroup) home.findViewById(R.id.home_manager_content)).getChildAt(2).performClick();
		ImageView meAvatar = (ImageView) home.findViewById(R.id.center_user_icon);
		// A 24-pixel intrinsic width shows the Me tab displays the picture the server received
		// with the registration.
		assertTrue(Host.await(() -> meAvatar.getDrawable().getIntrinsicWidth() == 24, 5000));
	}
}
