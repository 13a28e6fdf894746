/*
 * Checks the feedback screen reached from settings. Logged in, it fills e-mail and phone from the
 * account, posts the typed text with those contacts to the stub server's UserApi area, then closes
 * with a toast. Logged out, it leaves the contacts empty; empty text raises a dialog and a missing
 * network gives a failure toast, and in both cases nothing is sent.
 */
package cn.dalsalia.com.home.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.personalcenter.PersonalCenterSettingActivity;
import cn.dalsalia.com.toefl.R;
import stubserver.StubServer;
import stubserver.UserApi;

/** Feedback from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterIdeabackActivityTest {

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

	@Test
	public void feedbackIsSentWithTheUsersContacts() {
		Screens.logIn("demo@example.com", "abc12345");
		Activity settings = Robolectric.buildActivity(PersonalCenterSettingActivity.class).setup().get();
		settings.findViewById(R.id.center_user_setting_feedback_rl).performClick();
		// openNext builds the activity from the intent settings started, so this also proves the
		// settings row leads here.
		Activity feedback = Screens.openNext(PersonalCenterIdeabackActivity.class).get();
		assertEquals("demo@example.com", text(feedback, R.id.tofel_tickling_email));
		assertEquals("13800000000", text(feedback, R.id.tofel_tickling_phone));

		Screens.type(feedback, R.id.toefl_tickling_opinion, "听力题的音频希望能调速");
		feedback.findViewById(R.id.seting_idea_feedback_ll).performClick();

		// Sending is asynchronous, so the server is read only after the screen has finished.
		assertTrue(Host.await(feedback::isFinishing, 5000));
		assertEquals(app.getString(R.string.go_idea_back), ShadowToast.getTextOfLatestToast());
		// get(0) is the first feedback the stub server recorded. appmark is fixed to "Android",
		// and userid is that of the logged-in account.
		Map<String, String> sent = server.area(UserApi.class).feedbacks().get(0);
		assertEquals("听力题的音频希望能调速", sent.get("feedbackText"));
		assertEquals("Android", sent.get("appmark"));
		assertEquals("demo@example.com", sent.get("userEmailAddr"));
		assertEquals("13800000000", sent.get("userPhoneNumber"));
		assertEquals("1001", sent.get("userid"));
	}

	@Test
	public void emptyTextOrNoNetworkSendsNothing() {
		Activity feedback = Robolectric.buildActivity(PersonalCenterIdeabackActivity.class).setup().get();
		// logged out: no contacts to fill in
		assertEquals("", text(feedback, R.id.tofel_tickling_email));
		feedback.findViewById(R.id.seting_idea_feedback_ll).performClick();
		assertEquals(app.getString(R.string.null_idea), Screens.dialogMessage());

		// Clearing the active network makes the send fail with a toast before any request is made.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Screens.type(feedback, R.id.toefl_tickling_opinion, "很好用");
		feedback.findViewById(R.id.seting_idea_feedback_ll).performClick();
		assertEquals(app.getString(R.string.go_idea_fail), ShadowToast.getTextOfLatestToast());
		// Host.idle lets pending work run, so the empty feedback list shows nothing reached the
		// server.
		Host.idle();
		assertFalse(feedback.isFinishing());
		assertTrue(server.area(UserApi.class).feedbacks().isEmpty());
	}
}
