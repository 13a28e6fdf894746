package cn.dalsalia.com.toefl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import cn.dalsalia.com.toefl.guide.ToeflGuideActivity;

@RunWith(RobolectricTestRunner.class)
public class ToeflWelcomeActivityTest {

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void firstRunOpensGuide() throws Exception {
		ToeflWelcomeActivity activity = Robolectric.buildActivity(ToeflWelcomeActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			next = Shadows.shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(ToeflGuideActivity.class.getName(), next.getComponent().getClassName());
	}
}
