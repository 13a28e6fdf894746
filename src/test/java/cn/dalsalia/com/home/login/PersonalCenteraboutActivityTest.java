/*
 * Opens the about screen from its settings row and checks two things: the title is the about
 * string, and the version label reads "V 1.0". Host.setUp prepares the environment, though its
 * stub server is not read here.
 */
package cn.dalsalia.com.home.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.personalcenter.PersonalCenterSettingActivity;
import cn.dalsalia.com.toefl.R;

/** The about screen shows the app's version. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenteraboutActivityTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void aboutShowsTheVersion() {
		Activity settings = Robolectric.buildActivity(PersonalCenterSettingActivity.class).setup().get();
		settings.findViewById(R.id.center_user_setting_about_rl).performClick();
		// openNext also asserts that the started intent targets the about activity.
		Activity about = Screens.openNext(PersonalCenteraboutActivity.class).get();

		assertEquals(about.getString(R.string.about), about.getTitle().toString());
		assertEquals("V 1.0", ((TextView) about.findViewById(R.id.about_versions)).getText().toString());
	}
}
