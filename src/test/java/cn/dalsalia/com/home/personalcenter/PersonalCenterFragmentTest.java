/*
 * Tests the Me tab of the home screen before and after login. The test opens home, taps the third
 * radio button and checks that the header asks the user to log in. It then pauses home, logs in
 * through the login screen with Screens and resumes, after which the tab shows the name and the
 * downloaded avatar. Last, each entry on the tab must start its own activity. pictureWidth gives
 * -1 while the view holds no bitmap, so a poll on the width can start before the picture is there.
 */
package cn.dalsalia.com.home.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.login.PersonalCenterEditModifyActivity;
import cn.dalsalia.com.home.login.PersonalCenterLoginActivity;
import cn.dalsalia.com.home.login.Screens;
import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.toefl.R;

/** The Me tab shows the login state, the user's name and avatar, and leads on. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	/** The width of the picture an image view shows. */
	static int pictureWidth(ImageView view) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	@Test
	public void meTabShowsLoginThenNameAndAvatar() {
		ActivityController<HomeManager> home = Robolectric.buildActivity(HomeManager.class).setup();
		Activity screen = home.get();
		((RadioGroup) screen.findViewById(R.id.home_manager_content)).getChildAt(2).performClick();
		Host.idle();
		View header = screen.findViewById(R.id.center_user_name_layout);
		TextView name = (TextView) screen.findViewById(R.id.center_user_name);
		ImageView avatar = (ImageView) screen.findViewById(R.id.center_user_icon);
		assertTrue(Host.screenTextOf(header).contains(screen.getString(R.string.click_login)));
		assertFalse(name.isShown());

		header.performClick();
		// Paused while the login screen runs, then resumed so the tab reads the new login state.
		home.pause();
		Screens.openNext(PersonalCenterLoginActivity.class);
		Screens.logIn("demo@example.com", "abc12345");
		home.resume();

		assertTrue(name.isShown());
		assertEquals("demo@example.com", name.getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.no_login_title_ll).getVisibility());
		// the seed user's avatar (16 px) downloaded from the server, in place of the default picture
		assertTrue(Host.await(() -> pictureWidth(avatar) == 16, 5000));

		// Once logged in, the header leads to editing the profile, not to login.
		header.performClick();
		assertEquals(PersonalCenterEditModifyActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.center_user_new_word_ll).performClick();
		assertEquals(PersonalCenterWordActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.center_user_test_result_ll).performClick();
		assertEquals(PersonalCenterTestResultActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.center_user_setting_ll).performClick();
		assertEquals(PersonalCenterSettingActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
