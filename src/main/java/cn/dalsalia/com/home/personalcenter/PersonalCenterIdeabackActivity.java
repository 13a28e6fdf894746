/*
 * Lets a user send feedback text together with a phone number and email to the server. On creation
 * it looks up the stored user by the id kept in preferences and, when a non-empty session string
 * is stored, pre-fills the phone and email fields from that record. Tapping the submit row hides
 * the keyboard, checks that the feedback is not empty and that the network is up, then posts the
 * three fields. While the request runs, a wait overlay is shown; on success a toast appears and
 * the page closes, while on failure the page stays open with the text kept.
 */
package cn.dalsalia.com.home.personalcenter;

import android.app.ActionBar;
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
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.UserEntity;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * The Class PersonalCenterIdeabackActivity. 意见反馈页面
 */

public class PersonalCenterIdeabackActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Log tag passed to logHelper when tracing the user id read from preferences.
	 */
	private static final String THIS_FILE = "ToeflSetingaboutActivity";


	private ToeflDBAdapter dbAdapter;
	private String userId;
	private LogHelper logHelper;

	private String mIdea;
	private EditText mTicklingopinion;
	private EditText mTicklingphone;
	private TextView mTicklingemail;
	private String mEmail;
	private String mPhone;
	private RelativeLayout logincommit;
	private View waitView;
	private TextView waitTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toefl_setting_idea_feedback);
		logHelper = LogHelper.getInstance();
		dbAdapter = ToeflDBAdapter.getInstance(PersonalCenterIdeabackActivity.this);		
		userId = PrefHelper.getUserId(this);
		logHelper.logd(THIS_FILE, "userId " + userId);
		// The record may be null if no user with this id is stored locally; initData checks for
		// that and then leaves the fields blank.
		UserEntity oldUser = dbAdapter.getToeflUserById(userId);
		
		// initView must run before initData, because initData writes into the field references
		// that initView looks up.
		initView();
		initData(oldUser);
		
		setTitle(getString(R.string.setting));
		ActionBar actionBar = getActionBar();
		// Turns on the action bar's up arrow, which arrives in onOptionsItemSelected as
		// android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			InputMethodManager imms=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// Any view in the window can supply the token, so waitView's token is used to close
			// the keyboard before the page finishes.
			imms.hideSoftInputFromWindow(waitView.getWindowToken(), 0);
			finish();
			break;
		default:
			// Other menu items go to the framework, and its answer becomes the return value.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	private void initData(UserEntity oldUser) {
		// Fields are pre-filled only when a non-empty session string is stored; otherwise both
		// contact fields stay blank for the user to type in.
		if(!PrefHelper.getUserSession(this).equals("")){
			if(oldUser != null){
				String phoneString = oldUser.getPhone_number();
				if(phoneString !=null)
				mTicklingphone.setText(phoneString);
				// The email field is filled from the record's username, not from a separate email
				// value.
				String mailString = oldUser.getUsername();
				if(mailString != null)
				mTicklingemail.setText(mailString);
			}
		}
	}

	private void initView() {
		mTicklingopinion = (EditText) findViewById(R.id.toefl_tickling_opinion);
		mTicklingemail = (TextView) findViewById(R.id.tofel_tickling_email);
		mTicklingphone = (EditText) findViewById(R.id.tofel_tickling_phone);
		waitView = findViewById(R.id.course_ideaback_progressbar);
		// The loading text is looked up inside waitView, so setting it changes the message on the
		// wait overlay itself.
		waitTextView = (TextView) waitView.findViewById(R.id.loadingmsg);
		
		
		logincommit = (RelativeLayout) findViewById(R.id.seting_idea_feedback_ll);
		// The whole row acts as the submit button, and onClick tells it apart by its id.
		logincommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.seting_idea_feedback_ll:
			InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard first so the wait overlay and any dialog are not covered.
			imm.hideSoftInputFromWindow(logincommit.getWindowToken(), 0);
			submitFeedbackIdea();
			break;
		}
	}

	private void submitFeedbackIdea() {
		mIdea = mTicklingopinion.getText().toString();
		mEmail = mTicklingemail.getText().toString();
		mPhone = mTicklingphone.getText().toString();
		// Only the feedback text is required; phone and email are sent even when empty. For
		// example, "" opens the null_idea dialog, while "hi" with no network shows the
		// go_idea_fail toast and sends nothing.
		if(mIdea != null && !"".equals(mIdea))
		{
			if (CommonUtils.isNetworkConnection(this)) {
				sendFeedbackIdea();
			} else {
				Toast.makeText(this, R.string.go_idea_fail, Toast.LENGTH_SHORT).show();
			}
		}else{
			CommonUtils.showSystemDialog(getText(R.string.null_idea).toString(), PersonalCenterIdeabackActivity.this);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
	}
	private void sendFeedbackIdea() {
		// Request headers are set on the shared client before each post, so they apply to this
		// request.
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, true);
		RequestParams params = new RequestParams();
		// The server reads the three values under these names, so they must match what the
		// endpoint expects.
		params.put("feedback_text", mIdea);
		params.put("email_addr", mEmail);
		params.put("phone_number", mPhone);

		DalsaLiaEduProjectClient.post("user/update_user_feedback", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Shows the overlay when the request starts; onFinish hides it again.
						waitView.setVisibility(View.VISIBLE);
						waitTextView.setText(R.string.string_seting_perfect_progressbar);
					}

					// 完成后调用，失败，成功，都要调用
					@Override
					public void onFinish() {
						waitView.setVisibility(View.GONE);

						super.onFinish();
					}

					// 成功时调用
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resoultsByte) {

						Toast.makeText(PersonalCenterIdeabackActivity.this, getText(R.string.go_idea_back).toString(),
								Toast.LENGTH_LONG).show();
						// Closes the page only on success. On failure the typed text stays so the
						// user can retry.
						PersonalCenterIdeabackActivity.this.finish();
						
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] resBytes, Throwable arg3) {
						Toast.makeText(PersonalCenterIdeabackActivity.this, R.string.go_idea_fail,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
