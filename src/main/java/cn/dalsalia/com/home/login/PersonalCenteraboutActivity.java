/*
 * Shows the about screen: the version label reads "V " followed by CommonUtils.getVersion, the
 * title is the about string, and the action-bar up arrow closes the screen.
 */
package cn.dalsalia.com.home.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.utils.CommonUtils;

/**
 * 我的主页面，关于，显示版本号
 */
public class PersonalCenteraboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toefl_setting_about);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);

		TextView versions = (TextView) findViewById(R.id.about_versions);
		versions.setText("V " + CommonUtils.getVersion(this));
		setTitle(getString(R.string.about));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home (up) item is handled; other items return false so the framework can
		// process them.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return false;
	}
}
