/*
 * Sends an explicit broadcast to the reminder receiver and checks what it leaves behind through
 * Robolectric's shadows: the vibrator running, a notification with id 0 whose text is one of the
 * lines of the assets file prompt.txt, and a content intent aimed at the home screen.
 */
package cn.dalsalia.com.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.toefl.utils.FileUtils;

/** The daily study reminder. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void alarmVibratesAndPostsAReminderThatOpensHome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		// The broadcast is only delivered when the main looper runs, so idling comes before any
		// shadow is read.
		Host.idle();

		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertNotNull(reminder);
		// The file is split on CRLF only, so a prompt.txt saved with bare LF endings would become
		// one entry and fail the size check below.
		List<String> prompts = Arrays.asList(FileUtils.readFileFromAssets(app, "prompt.txt").split("\r\n"));
		assertTrue(prompts.size() > 1);
		assertTrue(prompts.contains(shadowOf(reminder).getContentText().toString()));
		assertEquals(HomeManager.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
