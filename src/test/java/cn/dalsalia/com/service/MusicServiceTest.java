/*
 * Starts the music service through an action-only intent carrying a URL, a play mode and a
 * progress, and records every total-time, current-time and completion broadcast with a receiver
 * registered before each test. One service controller is created on the first start and reused, so
 * later commands reach the same player. The test sends mode 0, then 2, then 0 again, then 3 with
 * progress 50000. It advances the main looper's clock between commands and judges the player only
 * from the broadcasts it sends.
 */
package cn.dalsalia.com.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.dalsalia.com.Host;

/** The background audio player, started by its action as the study screens start it. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

	private static final String URL = "http://study.learnsite.example/data/courses/TPO/comment.mp3";

	/**
	 * Broadcasts are kept in arrival order, which lastTime relies on to find the newest position.
	 */
	private final List<Intent> heard = new ArrayList<Intent>();
	private Application app;
	private ServiceController<MusicService> service;

	@Before
	public void setUp() {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.dalsalia.com.toefl.music_totaltime");
		filter.addAction("cn.dalsalia.com.toefl.music_currenttime");
		filter.addAction("cn.dalsalia.com.toefl.music_completion");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, filter);
	}

	/** Starts the service the way the code does: an intent with the service's action only. */
	private void send(int mode, int progress) {
		Intent intent = new Intent();
		intent.setAction("cn.dalsalia.com.toefl.music_service");
		intent.putExtra("music_url", URL);
		intent.putExtra("play_mode", mode);
		intent.putExtra("progress", progress);
		app.startService(intent);
		// The started intent has no component, so the package manager must resolve it to
		// MusicService; this checks the manifest's action filter before the test builds the
		// service itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		// Creating the service only once keeps its player between commands; a new controller on
		// each call would lose the paused position.
		if (service == null) {
			service = Robolectric.buildService(MusicService.class, started).create();
		}
		service.withIntent(started).startCommand(0, 1);
		Host.idle();
	}

	private int count(String action) {
		int n = 0;
		for (Intent i : heard) {
			if (i.getAction().equals(action)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Returns -1 when no current-time broadcast has arrived yet; the same -1 is the fallback for a
	 * missing extra.
	 */
	private int lastTime() {
		int time = -1;
		for (Intent i : heard) {
			if (i.getAction().equals("cn.dalsalia.com.toefl.music_currenttime")) {
				time = i.getIntExtra("cn.dalsalia.com.toefl.music_currenttime", -1);
			}
		}
		return time;
	}

	@Test
	public void playsPausesSeeksAndReportsTheEnd() {
		send(0, -1);
		// The first broadcast heard must be the total time, 60000 ms for the served audio.
		assertEquals(60000, heard.get(0).getIntExtra("cn.dalsalia.com.toefl.music_totaltime", -1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(lastTime() >= 4500);

		send(2, -1);
		// After a mode 2 command, the count of current-time broadcasts must not grow over five
		// more seconds of clock.
		int paused = count("cn.dalsalia.com.toefl.music_currenttime");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(paused, count("cn.dalsalia.com.toefl.music_currenttime"));

		send(0, -1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Resumed from about 5000 ms, the position one second later must lie between 5000 and
		// 9000; a restart from zero would fall below 5000.
		assertTrue(lastTime() >= 5000 && lastTime() < 9000);

		send(3, 50000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(lastTime() >= 50000);
		assertEquals(0, count("cn.dalsalia.com.toefl.music_completion"));
		// From a seek to 50000 of 60000 ms plus two seconds, fifteen more seconds pass the end, so
		// exactly one completion broadcast must have arrived.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(1, count("cn.dalsalia.com.toefl.music_completion"));
	}
}
