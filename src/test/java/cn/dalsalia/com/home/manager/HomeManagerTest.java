/*
 * Tests the home screen's tab bar, pager, options menu and exit on back. setUp builds the activity
 * and keeps the RadioGroup of tabs and the CustomViewPager; the tests drive each side to show the
 * two stay in step. The menu test rebuilds the menu after a page change, since visibility depends
 * on the current page. The exit test installs a SecurityManager whose checkExit throws, so the
 * second back press's exit can be caught and checked instead of ending the test run.
 */
package cn.dalsalia.com.home.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.smallclass.SmallClassHomeNewActivity;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.widget.CustomViewPager;

/** The home screen's three tabs, its tab-1 menu and back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeManagerTest {

	private HomeManager home;
	private RadioGroup tabs;
	private CustomViewPager pager;

	@Before
	public void setUp() {
		Host.setUp();
		home = Robolectric.buildActivity(HomeManager.class).setup().get();
		tabs = (RadioGroup) home.findViewById(R.id.home_manager_content);
		pager = (CustomViewPager) home.findViewById(R.id.home_manager_pager);
	}

	@Test
	public void tabsAndPagesStayInStep() {
		assertEquals(3, tabs.getChildCount());
		assertEquals(home.getString(R.string.left_simulation_test), ((RadioButton) tabs.getChildAt(0)).getText());
		assertEquals(home.getString(R.string.left_personage), ((RadioButton) tabs.getChildAt(2)).getText());

		tabs.getChildAt(2).performClick();
		// Clicking the third tab moves the pager to page 2.
		assertEquals(2, pager.getCurrentItem());

		pager.setCurrentItem(1);
		Host.idle();
		// The page change reaches the tabs only after Host.idle. The checked id must then be 1, so
		// the second button's id is 1.
		assertEquals(1, tabs.getCheckedRadioButtonId());
	}

	@Test
	public void shopMenuOnlyOnMyCourses() {
		// PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill. On page 0 the
		// shop item stays hidden.
		Menu menu = new PopupMenu(home, pager).getMenu();
		home.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.smallclass_item).isVisible());

		pager.setCurrentItem(1);
		Host.idle();
		menu = new PopupMenu(home, pager).getMenu();
		home.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.smallclass_item).isVisible());
		assertTrue(menu.findItem(R.id.myCourse_category).isVisible());

		// Selecting the shop item must start SmallClassHomeNewActivity.
		home.onOptionsItemSelected(menu.findItem(R.id.smallclass_item));
		assertEquals(SmallClassHomeNewActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@SuppressWarnings("removal")
	@Test
	public void backTwiceExits() {
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns with a toast.
		assertEquals(home.getString(R.string.two_quit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// checkPermission does nothing, so setting the previous manager back in finally is
			// allowed.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reaching this line means no exit was requested.
			throw new AssertionError("the second back press did not exit");
		} catch (SecurityException expected) {
			// The exit must request status 0; the original manager is put back whatever happens.
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Exiting also leaves the isUpdateTpo flag set in PrefHelper.
		assertTrue(PrefHelper.isUpdateTpo(home));
	}
}
