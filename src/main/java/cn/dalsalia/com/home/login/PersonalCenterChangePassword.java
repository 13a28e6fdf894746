/*
 * Lets a signed-in user change their password. A click on the submit button hides the keyboard and
 * runs modification, which checks the three password fields in order and shows a dialog for the
 * first problem it finds. If every check passes, sendModifRequest posts the old and new password
 * to the server. While the request runs, a progress overlay is shown. On a success code the screen
 * closes with a toast; otherwise the server's message is shown and the screen stays open.
 */
package cn.dalsalia.com.home.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class PersonalCenterChangePassword extends Activity implements View.OnClickListener{

	private EditText mOriginPassText;
	private EditText mNewPassText;
	private EditText mNewRepePassText;
	private RelativeLayout mSubmitButtontv;
	/**
	 * Copies of the three field values, taken by modification and read later by sendModifRequest,
	 * so modification must run before any request is sent.
	 */
	private String originPass;
	private String newPass;
	private String newRepePass;
	/**
	 * Progress overlay shown between onStart and onFinish of the request; waitTextView is its
	 * label inside the same layout.
	 */
	private View waitView;
	private TextView waitTextView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_change_password);
		initView();
		initActionBar();
	}
	private void initActionBar() {
		setTitle(getString(R.string.change_password));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			b = true;
			break;
		}
		return b;
	}

	private void initView() {
		mOriginPassText = (EditText) findViewById(R.id.old_password);
		mNewPassText = (EditText) findViewById(R.id.new_password);
		mNewRepePassText = (EditText) findViewById(R.id.new_again_password);
		mSubmitButtontv = (RelativeLayout) findViewById(R.id.modif_sumbit);
		waitView = findViewById(R.id.course_password_progressbar);
		waitTextView = (TextView) waitView.findViewById(R.id.loadingmsg);
		mSubmitButtontv.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modif_sumbit:
			// The keyboard is closed before validating, so a validation dialog or the progress
			// overlay appears with the soft keyboard already out of the way.
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSubmitButtontv.getWindowToken(), 0);
			modification();
			break;
		}
	}
	/**
	 * Checks run in a fixed order and stop at the first failure, so only one dialog appears per
	 * click. For example, a filled old password and a new password rejected by
	 * CommonUtils.isPassword show error_pass, and the repeat field is never checked.
	 */
	private void modification() {
		originPass = mOriginPassText.getText().toString();
		newPass = mNewPassText.getText().toString();
		newRepePass = mNewRepePassText.getText().toString();
		if(originPass == null || "".equals(originPass)){
			CommonUtils.showSystemDialog(getText(R.string.null_origin_pass).toString(), this);
		}else if (newPass == null || "".equals(newPass)) {
			CommonUtils.showSystemDialog(getText(R.string.null_new_pass).toString(), this);
		}else if(newPass != null && !"".equals(newPass) && !CommonUtils.isPassword(newPass)){
			CommonUtils.showSystemDialog(getText(R.string.error_pass).toString(), this);
		}else if (newRepePass == null || "".equals(newRepePass)) {
			CommonUtils.showSystemDialog(getText(R.string.null_new_repe_pass).toString(), this);
		}else if (!newPass.equals(newRepePass)) {
			CommonUtils.showSystemDialog(getText(R.string.impart_origin_pass).toString(), this);
			// On a mismatch both new-password fields are cleared so the user types them again; the
			// old password is kept.
			mNewPassText.setText("");
			mNewRepePassText.setText("");
		}else{
			sendModifRequest();
		}
	}
	private void sendModifRequest() {
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this,true);
		RequestParams params = new RequestParams();
		params.put("oldPwd", originPass);
		params.put("password",newPass);
		// confirmpassword is sent from newPass, which at this point equals newRepePass because
		// modification only calls this method after the equality check.
		params.put("confirmpassword",newPass);
		// The handler is called as onStart (overlay shown), then onSuccess or onFailure, then
		// onFinish (overlay hidden).
		DalsaLiaEduProjectClient.post("user/modifyPwd.json", params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				waitView.setVisibility(View.VISIBLE);
				waitTextView.setText(R.string.string_seting_perfect_progressbar);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				waitView.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String resultString = new String(response);
				JSONObject json = (JSONObject) com.alibaba.fastjson.JSON
						.parse(resultString);
				// An errorCode of "0" means the change succeeded. Any other code shows the
				// server's message in a dialog and keeps the screen open, so the user can retry
				// without retyping everything.
				if (((String) json.get("errorCode")).equals("0")) {
					Toast.makeText(PersonalCenterChangePassword.this, getText(R.string.modify_success).toString(),
							Toast.LENGTH_LONG).show();
					finish();
				}else{
					String errorMessage = (String) json.get("message");
					CommonUtils.showSystemDialog(errorMessage,PersonalCenterChangePassword.this);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				// Network or HTTP failures only show a generic toast; the fields keep their
				// contents.
				Toast.makeText(PersonalCenterChangePassword.this, getText(R.string.paid_failed_to_remind).toString(),
						Toast.LENGTH_LONG).show();
				waitView.setVisibility(View.GONE);
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When the screen is torn down, the keyboard is hidden and the window is set to keep it
		// hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSubmitButtontv.getWindowToken(), 0);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
