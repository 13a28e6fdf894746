/*
 * Shows the about page with the app version from CommonUtils.getVersion after a "V " prefix, and
 * lets the up arrow close the page.
 */
package cn.dalsalia.com.home.personalcenter;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.utils.CommonUtils;

/**
 * The Class PersonalCenterSetingaboutActivity. 关于页面
 */

public class PersonalCenterSetingaboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toefl_setting_about);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		TextView versions = (TextView) findViewById(R.id.about_versions);
		// For example, a version of 2.1 shows as "V 2.1".
		versions.setText("V " + CommonUtils.getVersion(this));
		setTitle(getString(R.string.setting));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			// Other items return false without calling super, so they are reported as not handled
			// here.
			result = false;
			break;
		}
		return result;
	}
}
