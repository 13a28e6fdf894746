/*
 * Runs a registration screen that reads an email account, a password with its repeat, a phone
 * number and optional nickname, name, address and avatar, then posts them as a form to
 * "user/appReg.json". The avatar path goes from a dialog to the camera or gallery, then through a
 * crop activity to getImageToView, which shows a round copy, saves photo.jpg and fills photoByte.
 * register checks the fields in a fixed order and calls sendRequest only if all checks pass and
 * the network is up. On errorCode "0", registerMessageProcessing stores the encrypted response and
 * the user id, broadcasts, and closes the screen; on any other code it shows the server's message.
 */
package cn.dalsalia.com.home.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.NewUserEntity;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PictureToRound;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class PersonalCenterRegisterActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Form values copied from the EditTexts by register; sendRequest reads these fields later, so
	 * register must run first.
	 */
	private String account, nick, name, telephone, address, pass, repeatPass;

	/**
	 * mail gets the account only after it passes the email check, and sendRequest sends it as
	 * "username"; number is set to "".
	 */
	private String mail, number;

	private EditText mAccount, mNickName, mPassWord, mRepeat, mName,
			mTelephone, mAddress;

	private TextView mRegisterButton, waitTextView;
	private ImageView mRegisterIcon;

	/**
	 * Tag passed to every logHelper.logd call in this class.
	 */
	private static final String THIS_FILE = "ToeflRegisterActivity";

	/**
	 * PNG bytes of the last cropped avatar; sendRequest treats non-null as "an avatar was chosen"
	 * but uploads the saved photo.jpg file, not these bytes.
	 */
	private byte[] photoByte;

	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "photo.jpg";

	/* 请求码 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * Request codes that onActivityResult uses to tell results apart: 0 is gallery, 1 is camera, 2
	 * is crop.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	private View waitView;

	private RelativeLayout mEditPhoto, mRegisterLogion;

	/**
	 * File URI of photo.jpg in the APK path: the camera writes here and the crop step then reads
	 * it.
	 */
	private Uri imageUri;

	private String rootPath, filePath;

	private LogHelper logHelper;

	private ToeflEduApplication mEduApplication;

	/**
	 * Starts with a slash because it is appended directly to rootPath.
	 */
	private static final String FILE_NAME = "/login.txt";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_register);
		initView();
		initActionBar();
		initDate();

		mEduApplication = (ToeflEduApplication) getApplication();

		// Both paths are used only after a successful registration, to write the encrypted
		// response file.
		rootPath = CommonUtils.getLoginPath(mEduApplication);
		filePath = rootPath + FILE_NAME;
	}

	private void initDate() {
		logHelper = LogHelper.getInstance();

		// The same photo.jpg that getImageToView overwrites with the cropped bitmap and
		// sendRequest uploads.
		imageUri = Uri.fromFile(new File(CommonUtils.getAPKPath(this),
				IMAGE_FILE_NAME));
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		setTitle(getString(R.string.register));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen; other items return false so the framework can handle
		// them.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		waitView = findViewById(R.id.course_login_progress);
		waitTextView = (TextView) waitView.findViewById(R.id.loadingmsg);
		mAccount = (EditText) findViewById(R.id.register_account);
		mNickName = (EditText) findViewById(R.id.register_nickname);
		mPassWord = (EditText) findViewById(R.id.register_passwords);
		mName = (EditText) findViewById(R.id.register_name);
		mTelephone = (EditText) findViewById(R.id.register_telephone);
		mAddress = (EditText) findViewById(R.id.register_address);
		mRepeat = (EditText) findViewById(R.id.register_repeat);
		mRegisterButton = (TextView) findViewById(R.id.register_btn);
		mEditPhoto = (RelativeLayout) findViewById(R.id.edit_photo);
		mRegisterIcon = (ImageView) findViewById(R.id.register_user_icon);
		mRegisterLogion = (RelativeLayout) findViewById(R.id.register_logion);

		mRegisterLogion.setOnClickListener(this);
		mRegisterButton.setOnClickListener(this);
		mEditPhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch first hides the soft keyboard, using the register button's window token.
		switch (v.getId()) {
		case R.id.edit_photo:
			InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imms.hideSoftInputFromWindow(mRegisterButton.getWindowToken(), 0); // 强制隐藏键盘
			headPortraitsDialog();
			break;

		case R.id.register_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mRegisterButton.getWindowToken(), 0); // 强制隐藏键盘

			register();
			break;

		case R.id.register_logion:
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(mRegisterButton.getWindowToken(), 0); // 强制隐藏键盘
			// 登录界面
			Intent intent = new Intent(this, PersonalCenterLoginActivity.class);
			startActivity(intent);
			// Finishing here means Back from the login screen does not return to this form.
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 编辑头像对话选择框
	 */
	private void headPortraitsDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.setting_photo))
				.setItems(
						new String[] { getString(R.string.take_picture),
								getString(R.string.choose_gallery) },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// id is the index in the items array: 0 is take_picture and 1 is
								// choose_gallery.
								switch (id) {
								case 0:// 拍照
									takePicture();
									break;
								case 1:// 选择照片
									chooseGallery();
									break;
								}
							}
						}).show();
	}

	/**
	 * 拍照
	 */
	private void takePicture() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		String state = Environment.getExternalStorageState();
		// EXTRA_OUTPUT is set only when external storage is mounted, so only then does the
		// full-size capture go to imageUri.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		} else {
			Toast.makeText(this, getString(R.string.sdcard_no),
					Toast.LENGTH_LONG).show();
		}

		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 用户没有进行有效的设置操作时不处理结果
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery returns a content URI in data, and that URI is what gets cropped.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The camera result is read from imageUri, where the capture was written, not
					// from data.
					startPhotoZoom(imageUri);
				} else {
					Toast.makeText(this, getString(R.string.sdcard_no),
							Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				// The crop result carries the bitmap in its extras because "return-data" is true.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从相册当中获取图片
	 */
	private void chooseGallery() {
		Intent intentFromGallery = new Intent();
		// 设置文件类型
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		// The cropped result comes back to onActivityResult under RESULT_REQUEST_CODE.
		startActivityForResult(intent, RESULT_REQUEST_CODE);

	}

	/**
	 * 数据回来对图片重新显示在ImageView界面
	 * 
	 * @param picdata
	 */
	private void getImageToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The round copy is only for display; the square original is what gets saved and
			// compressed.
			Bitmap roundPhoto = PictureToRound.toRoundBitmap(photo);
			mRegisterIcon.setImageBitmap(roundPhoto);

			try {
				// Saving comes before compressing, so if saving throws, photoByte keeps its
				// previous value.
				FileUtils.saveBitmapToFile(photo, CommonUtils.getAPKPath(this) + "/"
						+ IMAGE_FILE_NAME);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect here.
				photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
				photoByte = baos.toByteArray();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注册用户
	 */
	private void register() {

		account = mAccount.getText().toString();
		nick = mNickName.getText().toString();
		pass = mPassWord.getText().toString();
		repeatPass = mRepeat.getText().toString();

		name = mName.getText().toString();
		telephone = mTelephone.getText().toString();
		address = mAddress.getText().toString();
		
		// Checks run in this order: account (empty, then email format), password (empty, then
		// format), repeat (empty), phone (empty, then mobile format), and finally password match.
		// The first failure shows a dialog and returns. For example, a valid email and password
		// with an empty repeat shows null_repeat_pass, and the phone is never checked.
		if(account != null && !"".equals(account)){
			if (CommonUtils.isEmailNo(account)) {
				mail = account;
				number = "";
			} else {
				CommonUtils.showSystemDialog(getText(R.string.error_mail).toString(), this);
				return;
			}
		} else {
			CommonUtils.showSystemDialog(getText(R.string.null_mail).toString(), this);
			return;
		}

		if (pass != null && !"".equals(pass)) {

			if (!CommonUtils.isPassword(pass)) {

				CommonUtils.showSystemDialog(getText(R.string.error_pass).toString(), this);
				return;

			}

		} else {

			CommonUtils.showSystemDialog(getText(R.string.null_pass).toString(), this);
			return;
		}

		if (repeatPass == null || "".equals(repeatPass)) {

			CommonUtils.showSystemDialog(getText(R.string.null_repeat_pass).toString(), this);
			return;
		}

		if (telephone != null && !"".equals(telephone)) {
			if (!CommonUtils.isMobileNO(telephone)) {
				CommonUtils.showSystemDialog(getText(R.string.error_phone).toString(), this);
				return;
			}
		} else {
			CommonUtils.showSystemDialog(getText(R.string.null_phone).toString(), this);
			return;
		}

		// The match test comes after the phone checks, so a mismatch together with a bad phone
		// number reports the phone error.
		if (!pass.equals(repeatPass)) {
			CommonUtils.showSystemDialog(getText(R.string.pass_mismatches).toString(), this);
			return;
		}

		// Without a connection the user sees register_fail and no request is sent.
		if (CommonUtils.isNetworkConnection(this)) {
			sendRequest();
		} else {
			Toast.makeText(this, R.string.register_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 发送请求
	 */
	private void sendRequest() {

		// Headers are added to the shared client before each post.
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, false);

		RequestParams params = new RequestParams();

		// The validated email goes as "username"; nickname, real_name and address are sent even
		// when empty.
		params.put("username", mail);
		params.put("nickname", nick);
		params.put("password", pass);
		params.put("usercom", "2");
		params.put("phoneNumber", telephone);
		params.put("real_name", name);
		params.put("address", address);
		params.put("market_type", "YL");
		// The avatar picked and cropped here goes along as avatarFile, as the profile screen sends
		// it; photoByte is set only once photo.jpg was saved.
		if (photoByte != null) {
			try {
				params.put("avatarFile", new File(CommonUtils.getAPKPath(this) + "/"
						+ IMAGE_FILE_NAME));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		DalsaLiaEduProjectClient.post("user/appReg.json", params,
				new AsyncHttpResponseHandler() {

					// onStart shows the wait view and onFinish hides it; onFailure hides it as
					// well.
					@Override
					public void onStart() {
						// 开始执行前
						super.onStart();
						logHelper.logd(THIS_FILE, "onStart");
						// 这里进度条
						waitView.setVisibility(View.VISIBLE);
						waitTextView
								.setText(R.string.string_seting_perfect_progressbar);
					}

					@Override
					public void onFinish() {
						// 完成后调用，失败，成功，都要调用

						super.onFinish();
						logHelper.logd(THIS_FILE, "onFinish");

						waitView.setVisibility(View.GONE);
					}

					/**
					 * 成功
					 */
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBytes) {
						// The response bytes are decoded with the platform's default charset
						// before JSON parsing.
						String responseStr = new String(responseBytes);
						registerMessageProcessing(responseStr);
					}

					/**
					 * 失败
					 */
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBytes, Throwable error) {

						// Every failure shows the same timeout message, whatever the status code.
						Toast.makeText(PersonalCenterRegisterActivity.this,
								R.string.register_timeout, Toast.LENGTH_SHORT)
								.show();
						logHelper.logd(THIS_FILE, "onFailure");
						waitView.setVisibility(View.GONE);
					}
				});

	}

	/**
	 * 注册信息处理
	 * 
	 * @param registerMessage
	 */
	private void registerMessageProcessing(String registerMessage) {

		logHelper.logd(THIS_FILE, "onSuccess");
		JSONObject jsonObject = (JSONObject) JSON.parse(registerMessage);

		// errorCode is cast to String, so success requires the server to send the string "0".
		String errorCode = (String) jsonObject.get("errorCode");
		if (errorCode.equals("0")) {

			// The full response JSON is stored encrypted at rootPath + "/login.txt".
			FileUtils.saveEncryptFile(registerMessage, filePath, rootPath);

			NewUserEntity userMsg = JSON.parseObject(
					jsonObject.getString("msgBody"), NewUserEntity.class);

			// 拿到用户的Id进行存储
			PrefHelper.setUserId(this, userMsg.getUserid());

			String headPictureAddress = userMsg.getAvatar();

			// The relative avatar path becomes a full URL: for a value "a.png" the result is
			// BASE_URL_DOWN_URL + "a.png".
			userMsg.setAvatar(DalsaLiaEduProjectClient.BASE_URL_DOWN_URL
					+ headPictureAddress);

			/**
			 * 发送注册成功的信息，进行相应的处理
			 */
			Intent closeIntent = new Intent("cn.dalsalia.com.toefl.login");
			// This broadcast carries action "cn.dalsalia.com.toefl.login" so that listeners can react
			// to the completed registration.
			sendBroadcast(closeIntent);

			Toast.makeText(this, R.string.register_success, Toast.LENGTH_SHORT)
					.show();
			// The screen closes only after the broadcast and the success toast.
			finish();
		} else {
			// For any nonzero code the server's "message" is shown and the form stays open so it
			// can be corrected.
			String message = (String) jsonObject.get("message");
			CommonUtils.showSystemDialog(message, this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
