/*
 * Shows the personal center: the user's name and avatar when logged in, otherwise a not-logged-in
 * layout, and sends taps to login, profile edit, word notebook, test result and settings screens.
 * Login state needs two things together: a non-empty user id from PrefHelper and a non-empty
 * string returned by FileUtils.getDsecrypt for login.txt under the login folder. The msgBody of
 * that string is parsed into the NewUserEntity shown. onResume rereads both, so changes made in
 * other screens appear on return.
 */
package cn.dalsalia.com.home.personalcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalsalia.com.home.login.PersonalCenterEditModifyActivity;
import cn.dalsalia.com.home.login.PersonalCenterLoginActivity;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.NewUserEntity;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.DownLoadPhotoTask;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

	private LinearLayout mNewWord;
	private LinearLayout mTestResult;
	private LinearLayout mUserSeting;

	/**
	 * Created once per view and reused; keys put by earlier clicks stay in it.
	 */
	private Bundle mBundle;
	private TextView mUserName;
	private ImageView mUserIcon;
	private Uri imageUri;
	private String userId;

	private static final String IMAGE_FILE_NAME = "photo.jpg";
	private RelativeLayout mCenterUserNameLayout;
	private LinearLayout mNotLoginLayout;
	private ToeflEduApplication mEduApplication;
	private String rootPath;
	/**
	 * Appended to the login folder path from CommonUtils.getLoginPath to form filePath.
	 */
	private static final String FILE_NAME = "/login.txt";
	private String filePath;
	private String resultString;
	private NewUserEntity user;
	/**
	 * Only assigned in its declaration in this class, so onResume takes the reread branch while it
	 * stays false.
	 */
	private boolean mark = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageUri = Uri.fromFile(new File(CommonUtils
				.getAPKPath(getActivity()), IMAGE_FILE_NAME));
		userId = PrefHelper.getUserId(getActivity());
		mEduApplication = (ToeflEduApplication) getActivity().getApplication();
		// 存储登陆信息文件夹路径
		this.rootPath = CommonUtils.getLoginPath(mEduApplication);
		// 存储登陆信息的文件路径
		this.filePath = this.rootPath + FILE_NAME;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.personal_center_fragment, null);
		initView(view);
		mBundle = new Bundle();
		// On first creation resultString is still null, so this shows the not-logged-in state
		// until onResume reads the login file.
		setStateUserLogin();
		return view;
	}

	public void onResume() {
		super.onResume();
		// Reread on each resume so a login or logout done in another activity is picked up.
		userId = PrefHelper.getUserId(getActivity());
		if(!mark){
			userId = PrefHelper.getUserId(getActivity());
			resultString = FileUtils.getDsecrypt(filePath);
			// 未登录或登录信息文件为空
			if (userId.equals("") || resultString == null || ""
					.equals(resultString)) {
				mNotLoginLayout.setVisibility(View.VISIBLE);
				mUserName.setVisibility(View.GONE);
				mUserIcon.setImageResource(R.drawable.left_menu_no_login_photo);
			} else {
				// The file content is expected to be a JSON object whose msgBody holds the user
				// JSON.
				JSONObject json = (JSONObject) JSON.parse(resultString);
				String text = json.getString("msgBody");
				user = JSON.parseObject(text, NewUserEntity.class);
				setStateUserLogin();
			}	
		
		}else
		     setStateUserLogin();		
	}
	
	/**
	 * Uses the same three-part test as onResume; the name shown is the username, or the nickname
	 * when username is null, and the avatar is downloaded only for a non-empty URL. When user is
	 * null the name view is shown with its text unchanged.
	 */
	private void setStateUserLogin() {
		if ("".equals(userId) || resultString == null || ""
				.equals(resultString)) {
			mNotLoginLayout.setVisibility(View.VISIBLE);
			mUserName.setVisibility(View.GONE);
			mUserIcon.setImageResource(R.drawable.left_menu_no_login_photo);
		} else {
			mNotLoginLayout.setVisibility(View.GONE);
			mUserName.setVisibility(View.VISIBLE);
			if(user != null){
				String mailString = user.getUsername();
				String photoUrl = user.getAvatar();
				if(mailString != null){
					mUserName.setText(mailString);	
				}
				else
					mUserName.setText(user.getNickname());
				if (photoUrl != null && !"".equals(photoUrl)) {
					String imageUrl = CommonUtils
							.getImageUrl(photoUrl);
					new DownLoadPhotoTask(mUserIcon).execute(imageUrl);
				}else{
					mUserIcon.setImageResource(R.drawable.left_menu_no_login_photo);
				}				
			}	
			
		}
	}
	/**
	 * 绑定控件
	 */
	private void initView(View view) {
		// The four layouts bound here all report taps to onClick below.
		mCenterUserNameLayout = (RelativeLayout) view
				.findViewById(R.id.center_user_name_layout);
		mNotLoginLayout = (LinearLayout) view
				.findViewById(R.id.no_login_title_ll);
		mUserSeting = (LinearLayout) view
				.findViewById(R.id.center_user_setting_ll);
		mUserName = (TextView) view.findViewById(R.id.center_user_name);
		mUserIcon = (ImageView) view.findViewById(R.id.center_user_icon);
		mNewWord = (LinearLayout) view
				.findViewById(R.id.center_user_new_word_ll);
		mTestResult = (LinearLayout) view
				.findViewById(R.id.center_user_test_result_ll);
		//设置点击监听
		mNewWord.setOnClickListener(this);
		mTestResult.setOnClickListener(this);
		mUserSeting.setOnClickListener(this);
		mCenterUserNameLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_user_name_layout:

			// Not logged in opens the login screen with a return title; logged in passes the
			// parsed user as a Serializable extra to the edit screen.
			if ("".equals(userId) || resultString == null || ""
					.equals(resultString)) {
				Intent intentLogin = new Intent(getActivity(),
						PersonalCenterLoginActivity.class);
				mBundle.putString("returntitle", getString(R.string.left_personage));
				intentLogin.putExtras(mBundle);
				startActivity(intentLogin);
			} else {
				Intent intentEditModify = new Intent(getActivity(),
						PersonalCenterEditModifyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("usermessage", user);
				intentEditModify.putExtras(bundle);
				startActivity(intentEditModify);
			}
			break;
		case R.id.center_user_new_word_ll:
			Intent intentword = new Intent(getActivity(),
					PersonalCenterWordActivity.class);
			// Each screen gets its title string under its own key in the shared bundle.
			mBundle.putString("mywordsnote", getString(R.string.left_notebook));
			intentword.putExtras(mBundle);
			startActivity(intentword);
			break;
		case R.id.center_user_test_result_ll:
			Intent intentresult = new Intent(getActivity(),
					PersonalCenterTestResultActivity.class);
			mBundle.putString("intentresult", getString(R.string.test_result));
			intentresult.putExtras(mBundle);
			startActivity(intentresult);
			break;
		case R.id.center_user_setting_ll:
			Intent intentSeting = new Intent(getActivity(),
					PersonalCenterSettingActivity.class);
			// The settings screen is started with no extras.
			startActivity(intentSeting);
			break;
		default:
			break;
		}
	}
}
