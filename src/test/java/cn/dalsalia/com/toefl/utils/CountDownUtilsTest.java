/*
 * Checks CountDownUtils with a main-looper Handler that collects the texts it posts, advancing
 * Robolectric's paused clock instead of waiting. A 62-second countdown at one-second steps posts
 * "01:02" and "01:01" in its first second; saveCurTime then stores 61000 under the section key.
 * After 61 more seconds the last text is "00:00" and the stored time left is 0.
 */
package cn.dalsalia.com.toefl.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalsalia.com.Host;

/** The Handler countdown of a section: mm:ss messages, the time left kept per section. */
@RunWith(RobolectricTestRunner.class)
public class CountDownUtilsTest {

	/**
	 * The default zone is read when the test instance is built, before the test changes it;
	 * restoreZone puts it back because the default is shared by the whole JVM.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void postsEachSecondAndKeepsTheTimeLeft() {
		Host.setUp();
		// A zone half an hour off UTC, where the minutes once came out wrong.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		Application app = RuntimeEnvironment.getApplication();
		final List<Object> shown = new ArrayList<Object>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Only countdown messages are kept; their obj is the mm:ss text.
				if (msg.arg1 == Constants.SEND_COUNT_DOWN_MESSAGE) {
					shown.add(msg.obj);
				}
			}
		};
		// 62000 ms in all, a tick each 1000 ms, time left kept under "READINGTPO1".
		CountDownUtils countDown = new CountDownUtils(62000, 1000, handler, app, "READINGTPO1");
		countDown.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		countDown.saveCurTime();

		// 62000 ms shows as 01:02 at start; one tick later 61000 ms shows as 01:01.
		assertEquals(Arrays.asList("01:02", "01:01"), shown);
		assertEquals(61000, PrefHelper.getCurStudyCountDown("READINGTPO1", app));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61000));
		assertEquals("00:00", shown.get(shown.size() - 1));
		// The 0 is stored with no second saveCurTime call.
		assertEquals(0, PrefHelper.getCurStudyCountDown("READINGTPO1", app));
	}
}
