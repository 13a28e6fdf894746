package cn.dalsalia.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): runs the app as Android would, on the stub server. The
 * application is up; the launcher activity of the manifest starts, every activity it starts
 * is started in turn, and each screen reached is printed with its visible text. Where the app
 * waits for the user, the taps of -Dstart.taps (labels of buttons, comma-separated; by
 * default the first-run guide's buttons) are made. Then the app is launched a second time,
 * as after the first run (the first-run flag is stored by then).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static final long WAIT = 4000;

	@Test
	public void start() {
		Host.setUp();
		Deque<String> taps = new ArrayDeque<String>();
		String given = System.getProperty("start.taps");
		if (given == null) {
			given = label("nav_desc") + "," + label("nav_desc") + "," + label("start_guride");
		}
		for (String t : given.split(",")) {
			if (!t.trim().isEmpty()) {
				taps.add(t.trim());
			}
		}
		System.out.println("=== Run 1");
		run(taps);
		System.out.println("=== Run 2");
		run(new ArrayDeque<String>());
	}

	private static String label(String name) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	private void run(Deque<String> taps) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Intent intent = main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity screen = null;
		Dialog shown = null;
		while (intent != null) {
			if (intent.getComponent() == null) {
				System.out.println("--- Intent to another app: " + intent);
				return;
			}
			screen = open(intent);
			print(screen);
			intent = Host.awaitStarted(WAIT);
			while (intent == null) {
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog != shown && dialog.isShowing()) {
					shown = dialog;
					print(dialog);
				}
				if (taps.isEmpty() || !tap(screen, dialog, taps.poll())) {
					return;
				}
				intent = Host.awaitStarted(WAIT);
			}
		}
	}

	private static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean tap(Activity screen, Dialog dialog, String label) {
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
		View target = find(root, label);
		System.out.println("--- Tap: " + label + (target == null ? " (not on the screen)" : ""));
		if (target == null) {
			return false;
		}
		target.performClick();
		Host.idle();
		return true;
	}

	private static View find(View view, String label) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
		if (view.isClickable() && (label.contentEquals(text == null ? "" : text)
				|| label.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void print(Activity activity) {
		Host.await(() -> false, 1500);
		System.out.println("--- Screen: " + activity.getClass().getSimpleName()
				+ (activity.getTitle() != null ? " (" + activity.getTitle() + ")" : ""));
		System.out.print(Host.screenText(activity));
	}

	private static void print(Dialog dialog) {
		System.out.println("--- Dialog");
		System.out.print(Host.screenTextOf(dialog.getWindow().getDecorView()));
	}
}
