/*
 * Starts the feedback and about screens directly, as a caller would, against the stub server. The
 * feedback test first checks that an empty form shows an alert. It then sends filled-in text and
 * checks the toast, that the screen finishes, and the fields the server received. The about test
 * checks the version text and title, and that the home menu item finishes the screen.
 */
package cn.dalsalia.com.home.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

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
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import stubserver.UserApi;
import stubserver.StubServer;

/** The second copies of the feedback and about screens, started as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class SecondCopiesTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = Host.setUp();
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() {
		// The user id must be stored before sending, since the server receives it as the userid
		// field.
		PrefHelper.setUserId(RuntimeEnvironment.getApplication(), "1001");
		PersonalCenterIdeabackActivity screen = Robolectric.buildActivity(PersonalCenterIdeabackActivity.class)
				.setup().get();
		// With both fields empty, the click shows the null_idea alert instead of sending.
		screen.findViewById(R.id.seting_idea_feedback_ll).performClick();
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.null_idea), shadowOf(empty).getMessage().toString());

		((EditText) screen.findViewById(R.id.toefl_tickling_opinion)).setText("请增加听力练习");
		((EditText) screen.findViewById(R.id.tofel_tickling_phone)).setText("13800000000");
		screen.findViewById(R.id.seting_idea_feedback_ll).performClick();

		// The screen finishes only after the send, so the toast and the server's record can be
		// checked next.
		assertTrue(Host.await(screen::isFinishing, 5000));
		assertEquals(screen.getString(R.string.go_idea_back), ShadowToast.getTextOfLatestToast());
		// Index 0 is the one feedback this test sent.
		Map<String, String> sent = server.area(UserApi.class).feedbacks().get(0);
		assertEquals("请增加听力练习", sent.get("feedback_text"));
		assertEquals("13800000000", sent.get("phone_number"));
		assertEquals("1001", sent.get("userid"));
	}

	@Test
	public void aboutShowsTheVersionAndHomeCloses() {
		PersonalCenterSetingaboutActivity screen = Robolectric.buildActivity(PersonalCenterSetingaboutActivity.class)
				.setup().get();

		assertEquals("V 1.0", ((TextView) screen.findViewById(R.id.about_versions)).getText().toString());
		assertEquals(screen.getString(R.string.setting), screen.getTitle());
		// android.R.id.home is the action bar's up item.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());
	}
}
