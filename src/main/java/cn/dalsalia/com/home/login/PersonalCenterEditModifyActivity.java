/*
 * Account-settings screen that shows the logged-in user's name and avatar and links to profile
 * editing, password change and logout. On every resume it rereads the stored user id and the
 * decrypted login file to fill the header. Choosing withdraw account opens a confirm dialog.
 * Confirming checks the network, then posts a logout request. A success code clears downloaded
 * data, blanks the stored user id and closes the screen.
 */
package cn.dalsalia.com.home.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.NewUserEntity;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.DownLoadPhotoTask;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class PersonalCenterEditModifyActivity extends Activity implements
View.OnClickListener {

	/**
	 * Appended to the login root path; the file holds the login response, which onResume decrypts
	 * and parses.
	 */
	private static final String FILE_NAME = "/login.txt";
	private LinearLayout mEditProfileLl;
	private LinearLayout mChangePasswordLl;
	private RelativeLayout mWithdrawAccount;
	private DownloadManager mDownloadManager;
	private String rootPath;
	private ToeflEduApplication mEduApplication;
	private String filePath;
	private ImageView mCompileHeadPhoto;
	private NewUserEntity user;
	private TextView mUserName;
	/**
	 * An empty string marks that no user is logged in; logout writes "" here through PrefHelper.
	 */
	private String userId;
	private View waitView;

	/**
	 * 修改用户名和用户密码布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_edit_profile);
		mDownloadManager = ToeflEduApplication.getInstance().getDownloadManager();
		rootPath = CommonUtils.getLoginPath(mEduApplication);
		filePath = rootPath + FILE_NAME;
		initView();
		initDate();
		initActionBar();
	}

	private void initDate() {
		userId = PrefHelper.getUserId(this);
		
	}

	private void initActionBar() {
		setTitle(getString(R.string.change_info));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, for example after coming back from profile editing
		// or password change, so the header is rebuilt from current stored data each time.
		userId = PrefHelper.getUserId(this);
		String resultString = FileUtils.getDsecrypt(filePath);
		// A user is loaded only when the id is non-empty and the file has content. The JSON's
		// "msgBody" string is mapped to NewUserEntity. Otherwise the header keeps whatever it
		// showed before.
		if (!userId.equals("") && resultString != null && !"".equals(resultString)) {
			user = JSON.parseObject(((JSONObject) JSON
					.parse(resultString)).getString("msgBody"),
					NewUserEntity.class);
			setStateUserLogin();
		}		
		super.onResume();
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
		waitView = findViewById(R.id.edit_profile_quit_progressbar);
		mEditProfileLl = (LinearLayout) findViewById(R.id.edit_Profile_ll);
		mChangePasswordLl = (LinearLayout) findViewById(R.id.change_password_ll);
		mWithdrawAccount = (RelativeLayout)findViewById(R.id.withdraw_account);
		mCompileHeadPhoto = (ImageView) findViewById(R.id.compile_head_photo);
		mUserName = (TextView) findViewById(R.id.user_name);
		mEditProfileLl.setOnClickListener(this);
		mChangePasswordLl.setOnClickListener(this);
		mWithdrawAccount.setOnClickListener(this);
		
	}
	/**
	 * 将状态保持为登入状态
	 */
	private void setStateUserLogin() {
		String mailString = user.getUsername();
		String photoUrl = user.getAvatar();
		// 设置用户昵称或者邮箱
		if (mailString != null) {
			mUserName.setText(mailString);// 如果邮箱不为null，设置邮箱。
		} else {
			mUserName.setText(user.getNickname());// 如果邮箱等于null，设置昵称。
		}
		// 设置用户头像
		if (photoUrl != null && !"".equals(photoUrl)) {
			String phoUrl = user.getAvatar();
			String imageUrl = CommonUtils.getImageUrl(phoUrl);
			new DownLoadPhotoTask(mCompileHeadPhoto).execute(imageUrl);
		}else {
			mCompileHeadPhoto
					.setBackgroundResource(R.drawable.left_menu_no_login_photo);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_Profile_ll:
			Intent ProfileIntent = new Intent(this,
					PersonalCenterEditProfileActivity.class);
			startActivity(ProfileIntent);
			break;
		case R.id.change_password_ll:
			Intent intent = new Intent(this,
					PersonalCenterChangePassword.class);
			startActivity(intent);
			break;
		case R.id.withdraw_account:
			promptDialog();
			break;
		}
	}
	/**
	 * Only the positive button starts logout; the negative button just closes the dialog.
	 */
	private void promptDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(getString(R.string.quest_operation));
		builder.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						questOperation();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	/**
	 * 退出当前用户
	 */
	private void questOperation() {
		// With no connection, no request is sent and only a quit_fail toast is shown.
		boolean networkConnection = CommonUtils.isNetworkConnection(this);
		if(networkConnection){
			sendQuitRequest();
		}else {
			Toast.makeText(this, R.string.quit_fail, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 发送退出当前用户请求
	 * 
	 */
	private void sendQuitRequest() {
		AsyncHttpResponseHandler  httpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The overlay's label is set and brought to the front so it covers the rest of the
				// layout while the logout request runs.
				TextView mloadingmsg = (TextView) waitView.findViewById(R.id.loadingmsg);
	    		mloadingmsg.setText(getString(R.string.string_seting_perfect_progressbar));
	    		mloadingmsg.setTextColor(Color.WHITE);
				waitView.setVisibility(View.VISIBLE);
				waitView.bringToFront();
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
				accountOutSuccess(resultString);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				Toast.makeText(PersonalCenterEditModifyActivity.this, R.string.quit_fail, Toast.LENGTH_SHORT).show();
			}
		};
		// Headers are added to the shared client before posting, as the password screen also does.
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this,true);
		DalsaLiaEduProjectClient.post("user/logout.json", httpResponseHandler);
		
	}
	/**
	 * 退出当前用户成功后操作
	 * @param resultString
	 */
	private void accountOutSuccess(String resultString) {
		JSONObject json = (JSONObject) com.alibaba.fastjson.JSON
				.parse(resultString);
		// On errorCode "0", downloaded directory data is cleared and the user id is blanked before
		// finishing. Because onResume treats an empty id as logged out, reopening this screen
		// loads no user.
		if (((String) json.get("errorCode")).equals("0")) {
			mDownloadManager.clearAllDirectoryData();
			PrefHelper.setUserId(this, "");
			finish();
		}else{
			// Any other code leaves the user logged in and shows the server's message in a dialog.
			String errorMessage = (String) json.get("message");
			CommonUtils.showSystemDialog(errorMessage,this);
		}		
	}
}
