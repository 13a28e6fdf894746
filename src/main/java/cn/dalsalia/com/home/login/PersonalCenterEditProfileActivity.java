/*
 * Lets a signed-in user edit their profile. On start it decrypts the login file, reads the user
 * record nested under msgBody, and fills the form from it. The sex row opens a three-choice
 * dialog. The photo row starts a camera or gallery pick, followed by a 320x320 square crop; the
 * result is shown round, saved as photo.jpg, and flagged for upload. The save row checks the
 * fields and posts them to user/modifyMsg.json. On errorCode "0" it overwrites the encrypted login
 * file with the server reply and closes the screen.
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
import android.view.WindowManager;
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
import cn.dalsalia.com.toefl.utils.DownLoadPhotoTask;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.PictureToRound;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.Header;

public class PersonalCenterEditProfileActivity extends Activity implements
		View.OnClickListener {

	private ImageView mModifyHeadPhoto;
	private RelativeLayout mModifyPhoto, mModifyAlterLl, mModifySex;
	private EditText mModifyName, mModifyNick, mModifyPhone, mModifyMail,
			mModifyPerformance;
	private TextView mSexSelect;
	/**
	 * Appended to the login root path to form filePath; the same file is read when the screen
	 * opens and rewritten after a successful save.
	 */
	private final static String FILE_NAME = "/login.txt";
	private View waitView;
	private TextView waitTextView;
	private String rootPath;
	private String filePath;
	private String userId;
	private NewUserEntity user;

	/**
	 * Request codes that tell onActivityResult which step returned: gallery pick, camera shot, or
	 * crop.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Set only after a cropped image has been written to photo.jpg; sendModifyQuest attaches that
	 * file only when this is true.
	 */
	private boolean whether_set_avatar;
	private byte[] photoByte;
	/**
	 * Index of the preselected row in the sex dialog, kept in step with gender: 0, 1 or 2 in the
	 * order of the dialog's three strings.
	 */
	private int mGenderSign; // 1.女 0.男 2.未知
	/**
	 * The gender code sent to the server: "f", "m" or "n" once chosen in the dialog, otherwise
	 * whatever the stored record held.
	 */
	private String gender;
	private ToeflEduApplication mEduApplication;
	private String name, nick, phone, mail, score, birthday;
	private static final String IMAGE_FILE_NAME = "photo.jpg";
	/**
	 * The camera writes its full photo here and the crop step reads it back; it points at
	 * photo.jpg, the same file the crop result later overwrites.
	 */
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_edit_account_info);
		initview();
		mEduApplication = (ToeflEduApplication) getApplication();
		rootPath = CommonUtils.getLoginPath(mEduApplication);
		filePath = rootPath + FILE_NAME;
		// initData runs last because it reads filePath and writes into the views that initview has
		// already looked up.
		initActionBar();
		initData();

	}

	// init actionbar
	private void initActionBar() {
		setTitle(getString(R.string.edit_profile));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	// acitonbar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return false;

		}
	}

	private void initData() {

		imageUri = Uri.fromFile(new File(CommonUtils.getAPKPath(this),
				IMAGE_FILE_NAME)); // 获取裁减后的头像信息
		userId = PrefHelper.getUserId(this); // 获取登录Id

		// 解密login文件读取用户数据信息
		String s = FileUtils.getDsecrypt(filePath);
		// The login file is a JSON object whose msgBody holds the user record as a string, so it
		// is parsed a second time into NewUserEntity.
		JSONObject jason = (JSONObject) JSON.parse(s);

		user = JSON.parseObject(jason.getString("msgBody"),
				NewUserEntity.class);

		// With no stored user id the form stays empty and mGenderSign keeps its default of 0.
		if (userId != null) { // 判断用户是否登陆

			// 获取头像的URL
			String photoUrl = user.getAvatar();
			if (photoUrl != null) {
				String imageUrl = CommonUtils.getImageUrl(photoUrl);
				// The avatar is downloaded asynchronously and set into the head image view when it
				// arrives.
				new DownLoadPhotoTask(mModifyHeadPhoto).execute(imageUrl);
			}

			// 获取手机号
			String phoneString = user.getPhoneNumber();
			if (phoneString != null) {
				mModifyPhone.setText(phoneString);
			}

			// 获取名字
			String nameString = user.getRealName();
			if (nameString != null) {
				mModifyName.setText(nameString);
			}

			// 获取昵称
			String nickString = user.getNickname();
			if (nickString != null) {
				mModifyNick.setText(nickString);
			}

			// 获取邮箱
			String mailString = user.getUsername();
			// The mail field is filled from the account's username, and sendModifyQuest sends it
			// back under that key.
			if (mailString != null) {
				mModifyMail.setText(mailString);
			}
			// 获取性别
			String sex = user.getGender();

			if (sex != null) {
				gender = sex;
				// "f" maps to index 0 with the modify_account_boy text, "m" to index 1 with
				// modify_account_gril, and any other code to index 2. These are the same pairs
				// setSexDialog writes, so reopening the dialog preselects the row shown.
				if (sex.equals("f")) {

					mSexSelect.setText(getString(R.string.modify_account_boy));
					mGenderSign = 0;

				} else if (sex.equals("m")) {

					mSexSelect.setText(getString(R.string.modify_account_gril));
					mGenderSign = 1;

				} else {

					mSexSelect.setText(getString(R.string.modify_account_other));
					mGenderSign = 2;
				}

			} else {

				// When the record has no gender, row 1 is preselected but gender stays null, so
				// null is sent unless the user picks a row.
				mSexSelect.setText("女");
				mGenderSign = 1;
			}

		}
	}

	/**
	 * Looks up the form views and registers this activity as the click handler for the photo, sex
	 * and save rows; the loading label is found inside the waitView overlay.
	 */
	private void initview() {
		mModifyPhoto = (RelativeLayout) findViewById(R.id.modify_account_photo);
		mModifyNick = (EditText) findViewById(R.id.modify_account_nick);
		mModifyName = (EditText) findViewById(R.id.modify_account_name);
		mModifyPhone = (EditText) findViewById(R.id.modify_account_phone);
		mModifyHeadPhoto = (ImageView) findViewById(R.id.modify_head_photo);
		mSexSelect = (TextView) findViewById(R.id.sex_select);
		mModifyMail = (EditText) findViewById(R.id.modify_account_mail);
		mModifyPerformance = (EditText) findViewById(R.id.modify_account_performance);
		mModifyAlterLl = (RelativeLayout) findViewById(R.id.modify_account_alter_ll);
		mModifySex = (RelativeLayout) findViewById(R.id.modify_account_sex);
		waitView = findViewById(R.id.course_login_progress);
		waitTextView = (TextView) waitView.findViewById(R.id.loadingmsg);

		mModifyPhoto.setOnClickListener(this);
		mModifySex.setOnClickListener(this);
		mModifyAlterLl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_account_photo:
			// Hides the soft keyboard before the dialog opens; both dialog cases use the photo
			// row's window token, since all rows share one window.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mModifyPhoto.getWindowToken(), 0);
			headPortraitsDialog(); // 选择拍照或者图库获取图片
			break;

		case R.id.modify_account_sex:
			InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imms.hideSoftInputFromWindow(mModifyPhoto.getWindowToken(), 0);
			setSexDialog(); // 设置性别对话框
			break;

		case R.id.modify_account_alter_ll:
			checkTextValue();
			break;

		default:
			break;
		}
	}

	/*
	 * 设置性别弹出框
	 */
	private void setSexDialog() {

		// mGenderSign preselects the current row. Picking a row updates the label, the gender code
		// and the index together, then dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.gender))
				.setSingleChoiceItems(
						new String[] { getString(R.string.modify_account_boy),
								getString(R.string.modify_account_gril),
								getString(R.string.modify_account_other)},
						mGenderSign, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								switch (which) {
								case 0:
									mSexSelect
											.setText(getString(R.string.modify_account_boy));
									gender = "f";
									mGenderSign = 0;
									break;

								case 1:
									mSexSelect
											.setText(getString(R.string.modify_account_gril));
									gender = "m";
									mGenderSign = 1;
									break;

								case 2:
									mGenderSign = 2;
									mSexSelect
											.setText(getString(R.string.modify_account_other));
									gender = "n";

									break;

								default:
									break;
								}
								dialog.dismiss();
							}
						}).show();
	}

	/*
	 * 选择拍照或图库获取头像
	 */
	private void headPortraitsDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.setting_photo))
				.setItems(
						new String[] { getString(R.string.take_picture),
								getString(R.string.choose_gallery) },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// Row 0 launches the camera and row 1 the gallery; both results
								// come back through onActivityResult.
								switch (which) {
								case 0:// 拍照
									takePicture();
									break;

								case 1: // 相册
									chooseGallery();
									break;

								default:
									break;
								}

							}
						}).show();

	}

	private void checkTextValue() {
		// The phone text is also copied into birthday, but the request sends the stored
		// user.getBirthday() instead.
		birthday = phone = mModifyPhone.getText().toString(); // 个人信息

		name = mModifyName.getText().toString();
		nick = mModifyNick.getText().toString();
		mail = mModifyMail.getText().toString();
		score = mModifyPerformance.getText().toString();

		// getText().toString() does not return null here, so these checks come down to emptiness.
		// The dialog appears only when all five fields are empty; for example, a filled nickname
		// alone lets the save continue.
		if ((phone == null || "".equals(phone)) && (name == null
				|| "".equals(name)) && (nick == null || "".equals(nick))
				&& (mail == null || "".equals(mail)) && (score == null
				|| "".equals(score))) {

			CommonUtils.showSystemDialog(getText(R.string.modify_null)
					.toString(), PersonalCenterEditProfileActivity.this);
			return;

		}
		// Email format is checked before phone, and only non-empty values are checked. The first
		// invalid field shows its dialog and nothing is sent.
		if (mail != null && !"".equals(mail) && !CommonUtils.isEmailNo(mail)) {

			CommonUtils.showSystemDialog(getText(R.string.error_mail)
					.toString(), PersonalCenterEditProfileActivity.this);

		} else if (phone != null && !"".equals(phone)
				&& !CommonUtils.isMobileNO(phone)) {

			CommonUtils.showSystemDialog(getText(R.string.error_phone)
					.toString(), PersonalCenterEditProfileActivity.this);

		} else {

			sendModifyQuest(); // 发送修改信息的请求

		}

	}

	/**
	 * 修改个人信息请求网络请求
	 */

	private void sendModifyQuest() {

		// Adds the request headers to the shared client before this post.
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),
				this, true);
		RequestParams params = new RequestParams();
		try {
            // photo.jpg is attached only after a crop succeeded on this screen.
            if(whether_set_avatar){
                params.put("avatarFile",
                        new File(CommonUtils.getAPKPath(this) + "/"
                                + PersonalCenterEditProfileActivity.IMAGE_FILE_NAME));
            }
			params.put("phoneNumber", phone);
			params.put("realName", name);
			params.put("nickname", nick);
			// The mail field shows the account name, which registration sends as username. A
			// platform's user has none, and an empty field leaves it unset.
			if (!"".equals(mail)) {
				params.put("username", mail);
			}
			// Birthday comes from the stored record and gender from the current selection, not
			// from form text.
			params.put("birthday", user.getBirthday());
			params.put("gender", gender);
			params.put("score", score);

		} catch (Exception e1) {

			e1.printStackTrace();
		}

		DalsaLiaEduProjectClient.post("user/modifyMsg.json", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();

						// The progress overlay is shown for the whole request and hidden again in
						// onFinish.
						waitView.setVisibility(View.VISIBLE);
						waitTextView
								.setText(R.string.string_seting_perfect_progressbar);

					}

					@Override
					public void onFinish() {

						super.onFinish();
						waitView.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {

						// Decodes the reply with the platform default charset before handing it
						// on.
						String s = new String(response); // 修改信息成功

						informationModifySentSuccessfully(s);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {

						Toast.makeText(PersonalCenterEditProfileActivity.this,
								getText(R.string.paid_failed_to_remind)
										.toString(), Toast.LENGTH_LONG).show();
						waitView.setVisibility(View.GONE);

					}
				});

	}

    /*
    * 信息修改成功
    */
	private void informationModifySentSuccessfully(String s) {

		// 加密存入本地

		JSONObject jason = (JSONObject) JSON.parse(s); // json服务器端返回的文档
		// The reply's errorCode is read as a string; only "0" counts as success.
		String resultCode = (String) jason.get("errorCode");

		if (resultCode.equals("0")) {

			// The whole reply is stored encrypted as the new login file, so the next screen that
			// decrypts it reads the updated record from its msgBody.
			FileUtils.saveEncryptFile(s, filePath, rootPath);
			NewUserEntity user = JSON.parseObject(jason.getString("msgBody"), // 解析用户信息
					NewUserEntity.class);
			// The stored user id is refreshed from the returned record.
			PrefHelper.setUserId(this, user.getUserid()); // 存入id

			Toast.makeText(this,
					getText(R.string.modify_account_success).toString(),
					Toast.LENGTH_LONG).show();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			finish();

		} else {

			// On a non-zero code the server's message is shown and the screen stays open so the
			// fields can be corrected.
			String errorMessage = (String) jason.get("message");
			CommonUtils.showSystemDialog(errorMessage,
					PersonalCenterEditProfileActivity.this);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		}

	}

	/*
	 * 拍照获取头像
	 */
	private void takePicture() {

		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// With storage mounted, the camera is told to write the photo to imageUri.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		} else {

			Toast.makeText(this, getString(R.string.sdcard_no),
					Toast.LENGTH_LONG).show();
		}
		// Without mounted storage a toast is shown, and the camera is still launched, with no
		// output location.
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	/*
	 * Activty 运行监听
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored. Gallery and camera results each lead into the crop, and
		// the crop result leads into getImageToView.
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE: // 相册

				// The gallery returns the chosen image's content Uri in the result intent.
				startPhotoZoom(data.getData());
				break;

			case CAMERA_REQUEST_CODE: // 拍照
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					// The camera result is read from imageUri, because EXTRA_OUTPUT told the
					// camera to write there.
					startPhotoZoom(imageUri);
				} else {
					Toast.makeText(this, getString(R.string.sdcard_no),
							Toast.LENGTH_LONG).show();
				}
				break;

			case RESULT_REQUEST_CODE: // 裁减完之后
				// The crop returns its bitmap in the result intent because return-data is true.
				if (data != null) {
					getImageToView(data);
				}

				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/*
	 * 图库获取图片
	 */
	private void chooseGallery() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	/*
	 * 裁减图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop scaled to 320x320 pixels, returned as a bitmap in the result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);

	}

	/*
	 * 将bitmap转化成圆形图像
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// Only the displayed copy is made round; the saved file and PNG bytes use the square
			// bitmap.
			Bitmap round = PictureToRound.toRoundBitmap(photo);
			mModifyHeadPhoto.setImageBitmap(round);

			try { // 将数据保存到文件中

				FileUtils.saveBitmapToFile(photo, CommonUtils.getAPKPath(this)
						+ "/" + IMAGE_FILE_NAME);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
				photoByte = baos.toByteArray();
				// Set only after both the save and the compression finish; if either throws, the
				// flag keeps its previous value.
				whether_set_avatar = true;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
