package cn.dalsalia.com;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.db.ToeflDictionaryDBAdapter;
import stubserver.StubServer;

/**
 * The host's part, done for the app as a device would: the stub server behind the proxy
 * properties, mounted external storage with free space, the manifest's permissions, and
 * media info for whatever the media player is handed. Plus waiting on the main looper.
 */
public final class Host {

	/** The device's id (IMEI) as the telephony service reports it. */
	public static final String DEVICE_ID = "860000000000001";

	private Host() {
	}

	/** Prepares the host for one test or run; the server starts from its data again. */
	public static StubServer setUp() {
		StubServer server = StubServer.start();
		server.reset();
		// A spinner (the action bar's list navigation) reports a new selection once, after
		// layout, as Android does; Robolectric's own shortcut reports it at once as well.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The app's database singletons keep the path of the storage they first met; each
		// test has storage of its own, as a fresh install would.
		forget(ToeflDBAdapter.class, "dbAdapter");
		forget(ToeflDictionaryDBAdapter.class, "dbAdapter");
		return server;
	}

	private static void forget(Class<?> type, String field) {
		try {
			Field f = type.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds; false after the time is up. */
	public static boolean await(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Waits for the next activity start that the app asks for; null if none came. */
	public static Intent awaitStarted(long millis) {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/** The visible text of a screen, one line per shown text view, in layout order. */
	public static String screenText(Activity activity) {
		return screenTextOf(activity.getWindow().getDecorView());
	}

	/** The visible text under a view, one line per shown text view. */
	public static String screenTextOf(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				sb.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
