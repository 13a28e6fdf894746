/*
 * Tests the settings screen: the study reminder switch and time, the cache switch and clearing,
 * the rating link and the version. The touch helpers send raw MotionEvents, so the reminder switch
 * and the time wheels react as to a finger. assertDailyAlarmAt reads the single alarm in the
 * shadow AlarmManager and turns its delay into a clock time in GMT+8. Where a test needs saved
 * settings it writes the preferences before open, so the screen starts from them.
 */
package cn.dalsalia.com.home.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.receiver.AlarmReceiver;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.widget.WheelView;

/** The settings screen: study reminder, cache switch, clearing the cache, rating, version. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterSettingActivityTest {

	private Context app;
	private ShadowAlarmManager alarms;
	private Activity settings;

	@Before
	public void setUp() {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private void open() {
		settings = Robolectric.buildActivity(PersonalCenterSettingActivity.class).setup().get();
	}

	/** A finger's tap on the view. */
	private static void tap(View view) {
		drag(view, 0, 0);
	}

	/**
	 * A finger's drag over the view in steps of step pixels (whole pixels, as a touch screen
	 * reports them), at rest before it lifts.
	 */
	private static void drag(View view, int steps, int step) {
		// All events share the down time t; each move comes 20 ms after the last, so the steps
		// have a speed.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		long end = t + 20 * steps;
		if (steps > 0) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, end + 300, MotionEvent.ACTION_MOVE, x, y + steps * step, 0));
		}
		// With steps 0 only a down and an up 600 ms later at the centre are sent, which is all tap
		// needs.
		view.dispatchTouchEvent(MotionEvent.obtain(t, end + 600, MotionEvent.ACTION_UP, x, y + steps * step, 0));
	}

	/** Turns the wheel up with a finger, a row at a time, until it shows the item. */
	private static void turnTo(WheelView wheel, int item, int count) {
		// Rows to turn, kept in 0..count-1 since Java's % keeps the sign: from hour 15 to 7 of 24,
		// (7 - 15) % 24 is -8, plus 24 gives 16 rows.
		int rows = ((item - wheel.getCurrentItem()) % count + count) % count;
		// A negative step moves the finger up, a fifth of the wheel's height per row.
		drag(wheel, rows, -wheel.getHeight() / 5);
	}

	/** The reminder alarm: to AlarmReceiver, daily, at hour:minute in GMT+8. */
	private void assertDailyAlarmAt(int hour, int minute) {
		// Exactly one alarm, so turning the reminder on does not leave an older one behind.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The delay from now to the trigger on the elapsed clock, which must lie within one day.
		long wait = alarm.triggerAtTime - SystemClock.elapsedRealtime();
		assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
		Calendar at = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		at.setTimeInMillis(System.currentTimeMillis() + wait);
		// Minutes are not padded, so 9:00 is compared as "9:0".
		assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
	}

	private String label() {
		return ((TextView) settings.findViewById(R.id.time_select_tv)).getText().toString();
	}

	@Test
	public void reminderSwitchSetsAndCancelsTheDailyAlarm() {
		open();
		assertEquals("V 1.0", ((TextView) settings.findViewById(R.id.center_user_about_setting_version)).getText());
		assertEquals(settings.getString(R.string.remind, "9:00"), label());
		View remind = settings.findViewById(R.id.remindbutton);

		// The reminder starts on at 9:00; the first tap turns it off and cancels the alarm.
		tap(remind);
		assertFalse(PrefHelper.isLearningRemind(app));
		assertEquals(app.getString(R.string.remind_stop), ShadowToast.getTextOfLatestToast());
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		tap(remind);
		assertTrue(PrefHelper.isLearningRemind(app));
		assertEquals(app.getString(R.string.remind_start), ShadowToast.getTextOfLatestToast());
		assertDailyAlarmAt(9, 0);

		// A third tap turns it off again and cancels the alarm again.
		tap(remind);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void timePickedOnTheWheelsMovesTheAlarm() {
		open();
		settings.findViewById(R.id.notice_time_ll).performClick();
		Host.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView hours = (WheelView) dialog.findViewById(R.id.hour);
		WheelView mins = (WheelView) dialog.findViewById(R.id.mins);
		// The hour wheel starts at the current hour.
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), hours.getCurrentItem());

		turnTo(hours, 7, 24);
		turnTo(mins, 30, 60);
		assertEquals(7, hours.getCurrentItem());
		assertEquals(30, mins.getCurrentItem());
		dialog.findViewById(R.id.btn_ok).performClick();

		assertFalse(dialog.isShowing());
		// Saved padded, as "07:30".
		assertEquals("07:30", PrefHelper.getRemindLearningTime(app));
		assertEquals(settings.getString(R.string.remind, "07:30"), label());
		assertDailyAlarmAt(7, 30);
	}

	@Test
	public void savedTimeIsUsedWhenTheReminderIsTurnedOnLater() {
		PrefHelper.setRemindLearningTime(app, "06:45");
		PrefHelper.setLearningRemind(app, false);
		open();
		assertEquals(settings.getString(R.string.remind, "06:45"), label());

		settings.findViewById(R.id.remindbutton).performClick();
		assertDailyAlarmAt(6, 45);
	}

	@Test
	public void cacheSwitchAndClearingTheCache() throws Exception {
		// A file in the page cache, so clearing can be seen to remove it along with the whole
		// folder.
		File cached = new File(CommonUtils.getPageCache(ToeflEduApplication.getInstance()) + "TPO1/json.txt");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		open();

		settings.findViewById(R.id.cachebutton).performClick();
		assertFalse(PrefHelper.getCacheFlag(app));
		settings.findViewById(R.id.cachebutton).performClick();
		assertTrue(PrefHelper.getCacheFlag(app));

		settings.findViewById(R.id.eliminate_cache_rl).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.catalog_delete_cache), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(cached.exists());
		assertFalse(new File(CommonUtils.getPageCache(ToeflEduApplication.getInstance())).exists());
	}

	@Test
	public void rateOpensTheStoreOrSaysThereIsNone() {
		open();
		settings.findViewById(R.id.center_user_setting_evaluate_rl).performClick();
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

		// From here Robolectric starts only activities that can be resolved, and no store app is
		// installed, so the second tap must fall back to the toast and start nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		settings.findViewById(R.id.center_user_setting_evaluate_rl).performClick();
		assertEquals(app.getString(R.string.makert_no_found), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
