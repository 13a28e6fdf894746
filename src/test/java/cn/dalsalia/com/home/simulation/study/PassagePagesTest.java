/*
 * Tests the four passage web pages of the study screen and the listening question's play button,
 * using TPO1 from the stub server. html reads the last HTML loaded into a section's web view on
 * the current passage page and checks it was loaded against the asset folder. Tests switch
 * sections with selectTab and inspect each page's HTML. They also check that a phone-state
 * broadcast runs a script on the speaking page, that offline listening points at the cached audio,
 * and that the play button toggles its drawable.
 */
package cn.dalsalia.com.home.simulation.study;

import static cn.dalsalia.com.home.simulation.study.StudyScreen.open;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.page;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.passages;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.question;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.selectTab;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.tpo1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.utils.CommonUtils;

/** The four passage pages, their assets, and the listening question audio. */
@RunWith(RobolectricTestRunner.class)
public class PassagePagesTest {

	/**
	 * Script and style assets the reading page must reference; each must also exist in the app's
	 * assets and be non-empty.
	 */
	private static final String[] ASSETS = { "css/audioslidershow.style.css", "js/mootools-core-1.3.2-full-nocompat.js",
			"js/jquery-1.10.2.min.js", "js/jquery.jplayer.js", "js/jquery.audioslideshow.js" };

	private Application app;

	@Before
	public void setUp() {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	private static ShadowWebView.LoadDataWithBaseURL html(SimulationStudyHomeManager screen, int webView) {
		View view = page(passages(screen)).getView();
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) view.findViewById(webView))
				.getLastLoadDataWithBaseURL();
		// With the asset folder as base URL, the relative asset paths in the page resolve to the
		// files shipped with the app.
		assertEquals("file:///android_asset/", loaded.baseUrl);
		assertEquals("text/html", loaded.mimeType);
		return loaded;
	}

	@Test
	public void eachSectionShowsItsPassageWithTheShippedScripts() throws Exception {
		SimulationStudyHomeManager screen = open(tpo1()).get();
		String reading = html(screen, R.id.reading_webview).data;
		for (String asset : ASSETS) {
			assertTrue(asset, reading.contains("=\"" + asset + "\""));
			InputStream in = app.getAssets().open(asset);
			// read() returns -1 for an empty asset, so a first byte above 0 shows the asset has
			// content.
			assertTrue(asset, in.read() > 0);
			in.close();
		}
		assertTrue(reading.contains("<h3>Groundwater</h3>"));
		assertTrue(reading.contains("<img src=\"/upload/tpo/1/reading/r1.png\"/>"));
		// The page's script builds full image URLs by prefixing a relative src, such as the r1.png
		// path, with the resource host.
		assertTrue(reading.contains("'http://resources.edu-site.example'+ src"));

		selectTab(screen, 1);
		String listening = html(screen, R.id.listening_webview).data;
		assertTrue(listening.contains("<div id=\"audioFile\">/upload/tpo/1/listening/l1.mp3</div>"));
		assertTrue(listening.contains("function initVoidePlayQuestionDiv()"));

		selectTab(screen, 2);
		String speaking = html(screen, R.id.speaking_webview).data;
		assertTrue(speaking.contains("<p>Describe a place you like to study.</p><p>Prepare 15 seconds, speak 45 seconds.</p>"));
		// a phone call pauses the page's audio
		WebView speakingView = (WebView) page(passages(screen)).getView().findViewById(R.id.speaking_webview);
		// Loading a blank page first means the last loaded URL afterwards can only come from the
		// broadcast.
		speakingView.loadUrl("about:blank");
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		Host.idle();
		assertEquals("javascript:initVoidePlayQuestionDiv()", shadowOf(speakingView).getLastLoadedUrl());

		selectTab(screen, 3);
		String writing = html(screen, R.id.writing_webview).data;
		assertTrue(writing.contains("<p>Read the passage and listen to the lecture.</p><p>Summarize the points made in the lecture.</p>"));
	}

	@Test
	public void offlineTheListeningPageUsesTheCachedAudio() {
		open(tpo1());
		// Opening TPO1 online downloads the listening audio into the page cache; the wait ends
		// once that file has content.
		final File audio = new File(CommonUtils.getPageCache(app) + "TPO1/listening/l1.mp3");
		assertTrue(Host.await(() -> audio.length() > 0, 5000));

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SimulationStudyHomeManager screen = open(tpo1()).get();
		selectTab(screen, 1);
		String listening = html(screen, R.id.listening_webview).data;
		// Offline, the audio element holds the cached file's path instead of the server path seen
		// online.
		assertTrue(listening.contains("<div id=\"audioFile\">" + audio.getParent() + "/l1.mp3</div>"));
	}

	@Test
	public void aListeningQuestionPlaysItsAudio() {
		SimulationStudyHomeManager screen = open(tpo1()).get();
		// The play button is hidden on a reading question and shown on a listening one.
		assertEquals(View.GONE, question(screen).getView().findViewById(R.id.answer_question_read).getVisibility());
		selectTab(screen, 1);
		View play = question(screen).getView().findViewById(R.id.answer_question_read);
		assertEquals(View.VISIBLE, play.getVisibility());
		ClassQuestion shown = (ClassQuestion) question(screen).getArguments().getSerializable("question");
		// The question's audio path is stored as a full URL on the resource host.
		assertEquals("http://resources.edu-site.example/upload/tpo/1/listening/q1.mp3", shown.getAudioFile());

		// Each tap switches the button background between the on and off drawables, so two taps
		// return it to off.
		play.performClick();
		assertEquals(R.drawable.study_center_listen_play_question_on, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		assertEquals(R.drawable.study_center_listen_play_question_off, shadowOf(play.getBackground()).getCreatedFromResId());
		assertNotNull(shown.getText());
	}
}
