/*
 * Feedback screen. On start it fills the phone and email fields from the encrypted login file when
 * a user id is stored, and leaves them empty otherwise. Tapping the submit row hides the keyboard
 * and requires non-empty feedback text and a network connection. It then posts the text, an
 * "Android" marker, the email and the phone to user/userFeedbacks.json. Any server reply shows a
 * toast and closes the screen; a transport failure shows a toast and keeps it open.
 */
package cn.dalsalia.com.home.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.NewUserEntity;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class PersonalCenterIdeabackActivity extends Activity implements
		View.OnClickListener {
	private EditText mTicklingopinion, mTicklingphone;
	private RelativeLayout mIdeaFeedback;
	private TextView mTicklingemail;
	private View waitView;
	private TextView waitTextView;
	private NewUserEntity user;
	private String userId;
	private String filePath;
	private String rootPath;
	private ToeflEduApplication mEduApplication;
	private String mIdea, mEmail, mPhone;

	private static final String THIS_FILE = "ToeflSetingaboutActivity";
	/**
	 * Same login file name as the profile screen, joined to the login root path to form filePath.
	 */
	private final static String FILE_NAME = "/login.txt";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toefl_setting_idea_feedback);
		mEduApplication = (ToeflEduApplication) getApplication();
		rootPath = CommonUtils.getLoginPath(mEduApplication);
		// filePath must be set before initData, which decrypts the file at that path.
		filePath = rootPath + FILE_NAME;
		initView();
		initActionBar();
		initData();

	}

	// init actionbar
	private void initActionBar() {
		setTitle(getString(R.string.view_feedback));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imms.hideSoftInputFromWindow(waitView.getWindowToken(), 0);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initData() {
		userId = PrefHelper.getUserId(this); // 获取用户Id
		// An empty stored id is treated as signed out, and the login file is then not read.
		if (!userId.equals("")) { // 判断是否已经登陆

			// 获取手机号
			String s = FileUtils.getDsecrypt(filePath);
			// The login file's msgBody holds the user record as a JSON string, parsed a second
			// time into NewUserEntity.
			JSONObject jason = (JSONObject) JSON.parse(s);

			user = JSON.parseObject(jason.getString("msgBody"),
					NewUserEntity.class);
			String phoneString = user.getPhoneNumber();
			if (phoneString != null) {
				mTicklingphone.setText(phoneString);
			}

			// 获取邮箱
			String mailString = user.getUsername();
			if (mailString != null) {
				mTicklingemail.setText(mailString);
			}
		} else {
			mTicklingphone.setText(""); // 未登陆情况下电话和邮箱均为空字符串
			mTicklingemail.setText("");
		}

	}

	private void initView() {
		mTicklingopinion = (EditText) findViewById(R.id.toefl_tickling_opinion);
		mTicklingemail = (TextView) findViewById(R.id.tofel_tickling_email);
		mTicklingphone = (EditText) findViewById(R.id.tofel_tickling_phone);
		waitView = findViewById(R.id.course_ideaback_progressbar);
		waitTextView = (TextView) waitView.findViewById(R.id.loadingmsg);
		mIdeaFeedback = (RelativeLayout) findViewById(R.id.seting_idea_feedback_ll);
		mIdeaFeedback.setOnClickListener(this);

	}

	private void submitFeedbackIdea() {
		mIdea = mTicklingopinion.getText().toString();
		mEmail = mTicklingemail.getText().toString();
		mPhone = mTicklingphone.getText().toString();
		// getText().toString() does not return null here, so only empty feedback text is refused.
		// Offline, a go_idea_fail toast is shown and nothing is sent.
		if (mIdea != null && !"".equals(mIdea)) {
			if (CommonUtils.isNetworkConnection(this)) {
				sendFeedbackIdea();
			} else {
				Toast.makeText(PersonalCenterIdeabackActivity.this,
						R.string.go_idea_fail, Toast.LENGTH_SHORT).show();
			}

		} else {
			CommonUtils.showSystemDialog(
					getText(R.string.null_idea).toString(),
					PersonalCenterIdeabackActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the window to keep the soft keyboard hidden as the screen is torn down.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void sendFeedbackIdea() {
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),
				this, true);

		RequestParams params = new RequestParams();
		params.put("feedbackText", mIdea);
		params.put("appmark", "Android");
		// Email and phone are sent as currently shown, so they may be empty strings.
		params.put("userEmailAddr", mEmail);
		params.put("userPhoneNumber", mPhone);

		DalsaLiaEduProjectClient.post("user/userFeedbacks.json", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();

						waitView.setVisibility(View.VISIBLE);
						waitTextView
								.setText(R.string.string_seting_perfect_progressbar);

					}

					@Override
					public void onFinish() {
						// Hides the progress overlay after success or failure.
						waitView.setVisibility(View.GONE);
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// 成功后返回的JSON
						String s = new String(responseBody);
						JSONObject jason = (JSONObject) JSON.parse(s);
						// The reply's errorCode is read as a string; "0" means the feedback was
						// accepted.
						String resultCode = (String) jason.get("errorCode");

						if (resultCode.equals("0")) {

							Toast.makeText(
									PersonalCenterIdeabackActivity.this,
									getText(R.string.go_idea_back).toString(),
									Toast.LENGTH_LONG).show();
							finish();

						} else {
							Toast.makeText(
									PersonalCenterIdeabackActivity.this,
									getText(R.string.go_idea_fail).toString(),
									Toast.LENGTH_LONG).show();
							// A rejected submission also closes the screen, after the failure
							// toast.
							finish();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A transport failure keeps the screen open with the text intact, so the
						// user can submit again.
						Toast.makeText(
								PersonalCenterIdeabackActivity.this,
								getText(R.string.go_idea_fail).toString(),
								Toast.LENGTH_LONG).show();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seting_idea_feedback_ll:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard using the overlay's window token, then validates and sends
			// the feedback.
			imm.hideSoftInputFromWindow(waitView.getWindowToken(), 0);
			submitFeedbackIdea();
		default:
			break;

		}
	}
}
