package cn.dalsalia.com.home.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.R;

/** What the account tests do on the screens: start the screen the app asked for, type, read dialogs. */
public final class Screens {

	private Screens() {
	}

	/** Starts the screen of the intent the app sent, as Android would. */
	public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		assertNotNull("no screen was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Starts the screen of the next intent the app sent. */
	public static <T extends Activity> ActivityController<T> openNext(Class<T> type) {
		return open(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The message of the newest dialog, which the test then closes. */
	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.dismiss();
		ShadowAlertDialog.reset();
		return message;
	}

	/** Logs in on the login screen, which must close on success. */
	public static void logIn(String email, String password) {
		Activity login = Robolectric.buildActivity(PersonalCenterLoginActivity.class).setup().get();
		type(login, R.id.login_id_write, email);
		type(login, R.id.login_password_write, password);
		login.findViewById(R.id.center_user_login).performClick();
		assertTrue("login did not finish", Host.await(login::isFinishing, 5000));
	}
}
