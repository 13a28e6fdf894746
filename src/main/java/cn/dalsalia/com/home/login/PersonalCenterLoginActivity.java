/*
 * Signs a user in, either with an e-mail and password or through a ShareSDK social platform, and
 * posts the resulting credentials to the server through DalsaLiaEduProjectClient. Both routes end
 * in the same response handling: an errorCode of "0" saves the raw response text to the login
 * file, records the user id and closes the screen, and any other code shows the server's message
 * in a dialog. Social sign-in either reuses a platform's stored authorization or asks ShareSDK for
 * the user's info. The results arrive through the PlatformActionListener callbacks and are relayed
 * as messages to mUIHandler or to this activity's handleMessage. A broadcast with the login action
 * closes the screen from elsewhere.
 */
package cn.dalsalia.com.home.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.dalsalia.com.home.simulation.study.SimulationAnswerReportManager;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.NewUserEntity;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

public class PersonalCenterLoginActivity extends Activity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
    /**
     * Message codes. The ones sent through ShareSDK's UIHandler with this activity as callback
     * reach handleMessage below, which acts only on the four error codes. MSG_AUTH_CANCEL and
     * MSG_AUTH_SUCESS go to mUIHandler instead. No handler has a case for MSG_USERID_FOUND,
     * MSG_LOGIN or MSG_AUTH_COMPLETE, so sending them has no visible effect.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    @SuppressWarnings("unused")
    private static final int MSG_AUTH_ERROR_SINA_WEIBO = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private static final int MSG_AUTH_ERROR_RENREN = 6;
    private static final int MSG_AUTH_ERROR_TENCENT_WEIBO = 7;
    private static final int MSG_AUTH_ERROR_QQ = 8;
    private static final int MSG_AUTH_SUCESS = 10;
    /**
     * Appended to rootPath in onCreate to form filePath; the leading slash supplies the path
     * separator.
     */
    private static final String FILE_NAME = "/login.txt";

    private RelativeLayout mRegister;
    private EditText mUserNameText;
    private EditText mPassWordText;
    private TextView mLoginButton;
    private TextView mForgetPassword;
    private String userName;
    private String passWord;

    /**
     * Read from the "commit_login" extra; when true, logInSuccess forwards the four extras below
     * to SimulationAnswerReportManager.
     */
    private boolean commitLoginFlag;
    private DownloadManager mDownloadManager;
    private ToeflEduApplication mEduApplication;
    private String tpoName;        //考试名称
    private String mClassId;        //班级id
    private String mProductid;         //产品id
    private String mClassTypeId;  //班级类型id
    private String rootPath;//跟路径
    private String filePath;//文件路径

    @SuppressWarnings("unused")
    private int courseId;
    /**
     * Third-party user info. authorize creates it when a stored authorization has a user id.
     * onComplete keeps any existing map and overwrites all five keys.
     */
    private HashMap<String, Object> resdata;
    /**
     * Progress overlay, shown while a server request runs and shortly after a third-party entry is
     * tapped.
     */
    private View waitView;
    private TextView waitTextView;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks views up.
        setContentView(R.layout.personal_center_login);
        // Must run before onClick creates any Platform object; onDestroy pairs it with stopSDK.
        ShareSDK.initSDK(this);
        mDownloadManager = ToeflEduApplication.getInstance().getDownloadManager();
        mEduApplication=(ToeflEduApplication) getApplication();
        rootPath = CommonUtils.getLoginPath(mEduApplication);
        // For example, a rootPath of "/data/x" gives "/data/x/login.txt"; both values are later
        // passed to FileUtils.saveEncryptFile.
        filePath = rootPath + FILE_NAME;
        initView();
        initActionBar();
        initDate();
    }

    @Override
    protected void onPause() {
        // The login button's window token is used because the button shares a window with the text
        // fields the keyboard serves.
        super.onPause();
        // InputMethodManager用于管理输入法的弹出和收回
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 管理软键盘，输入法
        imm.hideSoftInputFromWindow(mLoginButton.getWindowToken(), 0);
    }

    private void initActionBar() {
        setTitle(getString(R.string.login));
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initDate() {
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, so a plain login only closes this screen
        // after success.
        commitLoginFlag = intent.getBooleanExtra("commit_login", false);
        // The key is spelled "tpoNmae" here and in logInSuccess; callers must use the same
        // spelling.
        tpoName = intent.getStringExtra("tpoNmae");
        mClassId = intent.getStringExtra("classid");
        mProductid = intent.getStringExtra("productid");
        mClassTypeId = intent.getStringExtra("classtypeid");
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.dalsalia.com.toefl.login");
        // Registered once per onCreate and unregistered in onDestroy; the two calls must stay
        // paired.
        this.registerReceiver(receiver, filter);
    }

    /**
     * 广播接收者，用户退出本届面
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PersonalCenterLoginActivity.this.finish();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for any item other than home leaves it to the framework's default
        // handling.
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
        }
        return result;
    }

    private void initView() {
        mRegister = (RelativeLayout) this.findViewById(R.id.center_user_register);
        mUserNameText = (EditText) findViewById(R.id.login_id_write);
        mPassWordText = (EditText) findViewById(R.id.login_password_write);
        mLoginButton = (TextView) findViewById(R.id.center_user_login);
        mForgetPassword = (TextView) findViewById(R.id.center_user_forget_password);
        waitView = findViewById(R.id.course_login_progress);
        // loadingmsg is looked up inside waitView, not in the whole layout.
        waitTextView = (TextView) waitView.findViewById(R.id.loadingmsg);

        //第三方登录
        findViewById(R.id.tvWeibo).setOnClickListener(this);
        findViewById(R.id.tvQq).setOnClickListener(this);
        findViewById(R.id.tvRr).setOnClickListener(this);
        findViewById(R.id.qq_ll).setOnClickListener(this);

        mForgetPassword.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_user_login: // 登录
                // InputMethodManager用于管理输入法的弹出和收回
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 管理软键盘，输入法
                imm.hideSoftInputFromWindow(mLoginButton.getWindowToken(), 0);
                // The keyboard is dismissed before validation, so a dialog or toast from login()
                // appears without it.
                login();
                break;

            case R.id.center_user_forget_password: // 忘记密码
                forgetPassword();
                break;

            case R.id.center_user_register:
                Intent intentRegister = new Intent(PersonalCenterLoginActivity.this, PersonalCenterRegisterActivity.class);
                startActivity(intentRegister);
                break;
            case R.id.tvWeibo:
                // authorize may finish at once from a stored token or start a ShareSDK request.
                // Either way, the 200 ms delayed MSG_AUTH_SUCESS then shows the overlay through
                // mUIHandler. Only MSG_AUTH_CANCEL or a request's onFailure or onFinish hides it
                // again.
                authorize(new SinaWeibo(PersonalCenterLoginActivity.this));
                mUIHandler.sendEmptyMessageDelayed(MSG_AUTH_SUCESS, 200);
                break;
            case R.id.tvRr:
                authorize(new Renren(PersonalCenterLoginActivity.this));
                mUIHandler.sendEmptyMessageDelayed(MSG_AUTH_SUCESS, 200);
                break;
            case R.id.tvQq:
                authorize(new TencentWeibo(PersonalCenterLoginActivity.this));
                mUIHandler.sendEmptyMessageDelayed(MSG_AUTH_SUCESS, 200);
                break;
            case R.id.qq_ll:
                authorize(new QQ(PersonalCenterLoginActivity.this));
                mUIHandler.sendEmptyMessageDelayed(MSG_AUTH_SUCESS, 200);
                break;
            default:
                break;
        }

    }

    private void forgetPassword() {
        Uri uri = Uri.parse("http://user.learning.example/user/toFindPwd.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void login() {
        userName = mUserNameText.getText().toString();
        passWord = mPassWordText.getText().toString();
        if (userName != null && !"".equals(userName)) {
            if (!CommonUtils.isEmailNo(userName)) {

                CommonUtils.showSystemDialog(getText(R.string.error_mail).toString(), this);
            } else if (passWord != null && !"".equals(passWord)) {

                if (CommonUtils.isNetworkConnection(this)) {
                    sendLoginRequest();
                } else {
                    Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                }

            } else {
                CommonUtils.showSystemDialog(getText(R.string.null_pass).toString(), this);
            }
        } else {
            CommonUtils.showSystemDialog(getText(R.string.null_mail).toString(), this);
        }
    }

    private void sendLoginRequest() {
        // Headers are added to the shared client before every request; sendLoginthirdparty does
        // the same.
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, false);
        RequestParams params = new RequestParams();
        params.put("username", userName);
        params.put("password", passWord);
        // The device id from CommonUtils goes with the credentials in the same form.
        params.put("device_id", CommonUtils.getDeviceId(this));
        DalsaLiaEduProjectClient.post("user/login.json", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                waitView.setVisibility(View.VISIBLE);
                waitTextView.setText(R.string.string_seting_perfect_progressbar);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // new String(byte[]) decodes with the platform's default charset.
                String resultString = new String(response);
                com.alibaba.fastjson.JSONObject json = (JSONObject) JSON.parse(resultString);
                // errorCode is read as a String; "0" is the only success value, and any other
                // value falls to the message dialog.
                if (((String) json.get("errorCode")).equals("0")) {
                    //保存到本地
                    FileUtils.saveEncryptFile(resultString, filePath, rootPath);
                    // logInSuccess may itself open the report screen and finish; the finish()
                    // below closes this screen in both cases.
                    logInSuccess(json);
                    Toast.makeText(PersonalCenterLoginActivity.this, R.string.login_success, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    String errorMessage = (String) json.get("message");
                    // Keeps the keyboard hidden while the error dialog is up.
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    CommonUtils.showSystemDialog(errorMessage, PersonalCenterLoginActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Every transport failure is reported with the same timeout text, whatever the
                // statusCode.
                Toast.makeText(PersonalCenterLoginActivity.this, R.string.login_timeout, Toast.LENGTH_LONG).show();
                waitView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the overlay ends hidden either
                // way.
                waitView.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Built during field initialization with only a Callback, so it uses the Looper of the
     * constructing thread, the main thread for an activity. Returning false lets Handler's own
     * empty handleMessage run as well.
     */
    private Handler mUIHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_CANCEL:
                    waitView.setVisibility(View.GONE);
                    break;
                // Shows the overlay with the same text the server requests use.
                case MSG_AUTH_SUCESS: {
                    waitView.setVisibility(View.VISIBLE);
                    waitTextView.setText(R.string.string_seting_perfect_progressbar);
                }
                break;
            }

            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 结束授权
        ShareSDK.stopSDK(this);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Matches the registration in initDate.
        this.unregisterReceiver(receiver);
    }

    @Override
    protected void onStop() {
        mUserNameText.clearFocus();
        super.onStop();
    }

    /**
     * A platform that is already valid and has a non-empty stored user id skips the ShareSDK
     * request. Its stored fields are copied into resdata and sent straight to login. Otherwise,
     * including a valid platform with an empty id, this activity becomes the listener and
     * showUser(null) requests the current user's info. The reply comes back through onComplete,
     * onError or onCancel.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        if (plat.isValid()) {
            // 如果已授权就直接用已有的用户信息登录
            PlatformDb db = plat.getDb();
            String platformNname = db.getPlatformNname();
            String username = db.getUserName();
            String userId = db.getUserId();
            String userIcon = db.getUserIcon();
            String token = db.getToken();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                resdata = new HashMap<String, Object>();
                resdata.put("userId", userId);   //登录用户userid
                resdata.put("partyname", platformNname); //平台名称
                resdata.put("nickname", username);//登录用户昵称
                resdata.put("userIcon", userIcon);
                resdata.put("token", token);    // access token

                login(plat.getName(), userId, resdata);
                return;
            }
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only a cancelled user-info request hides the overlay; other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            mUIHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // User fields come from the platform's db, not from res; res is only printed below.
        PlatformDb db = platform.getDb();
        String platformNname = db.getPlatformNname();
        String username = db.getUserName();
        String userId = db.getUserId();
        String userIcon = db.getUserIcon();
        String token = db.getToken();
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            // Keeps the map that authorize may have created earlier; all five keys are replaced
            // either way.
            if (resdata == null) {
                resdata = new HashMap<String, Object>();
            }
            resdata.put("userId", userId);   //登录用户userid
            resdata.put("partyname", platformNname); //平台名称
            resdata.put("nickname", username);//登录用户昵称
            resdata.put("userIcon", userIcon);
            resdata.put("token", token);    // access token

            login(platform.getName(), db.getUserId(), resdata);
        }
        System.out.println(res);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // A failed user-info request retries. The matching error code is sent through UIHandler to
        // handleMessage, which calls authorize again for that platform. The checks run in order
        // and the first substring match wins; a name matching none of them retries TencentWeibo.
        // For example, a name containing "Renren" sends MSG_AUTH_ERROR_RENREN.
        if (action == Platform.ACTION_USER_INFOR) {
            String platformNname = platform.getDb().getPlatformNname();
            if (platformNname.contains("SinaWeibo")) {
                UIHandler.sendEmptyMessage(MSG_AUTH_ERROR_SINA_WEIBO, this);
            } else if (platformNname.contains("Renren")) {
                UIHandler.sendEmptyMessage(MSG_AUTH_ERROR_RENREN, this);
            } else if (platformNname.contains("QQ")) {
                UIHandler.sendEmptyMessage(MSG_AUTH_ERROR_QQ, this);
            } else {
                UIHandler.sendEmptyMessage(MSG_AUTH_ERROR_TENCENT_WEIBO, this);
            }
        }
        // The stack trace is printed for every action, not only for user info.
        t.printStackTrace();
    }

    /**
     * Sends MSG_LOGIN through UIHandler and then posts the collected user info to the server; only
     * userInfo is used for the request.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
        sendLoginthirdparty(userInfo);

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Each case builds a new Platform instance and runs authorize again, which returns to
            // the callbacks above.
            case MSG_AUTH_ERROR_SINA_WEIBO: {
                authorize(new SinaWeibo(PersonalCenterLoginActivity.this));
            }
            break;

            case MSG_AUTH_ERROR_RENREN: {
                authorize(new Renren(PersonalCenterLoginActivity.this));
            }
            break;
            case MSG_AUTH_ERROR_TENCENT_WEIBO: {
                authorize(new TencentWeibo(PersonalCenterLoginActivity.this));
            }
            break;
            case MSG_AUTH_ERROR_QQ: {
                authorize(new QQ(PersonalCenterLoginActivity.this));
            }
            break;
        }
        return false;
    }

    private void sendLoginthirdparty(HashMap<String, Object> userInfo) {
        String party_uid = (String) userInfo.get("userId");
        String avatar = (String) userInfo.get("userIcon");
        String nickname = (String) userInfo.get("nickname");
        String platformNname = (String) userInfo.get("partyname");
        String ttype;
        // Maps the platform name to the server's ttype: "SinaWeibo" gives "0", "QQ" gives "1",
        // "Renren" gives "2" and any other name gives "3". Unlike onError, these are exact
        // matches.
        if (platformNname.equals("SinaWeibo")) {
            ttype = "0";
        } else if (platformNname.equals("QQ")) {
            ttype = "1";
        } else if (platformNname.equals("Renren")) {
            ttype = "2";
        } else {
            ttype = "3";
        }
        String token = (String) userInfo.get("token");
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, false);
        // 要传递的参数
        RequestParams params = new RequestParams();
        // Form names differ from the resdata keys: userId is sent as thirduid and userIcon as
        // avatar.
        params.put("thirduid", party_uid);
        params.put("ttype", ttype);
        params.put("token", token);
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        DalsaLiaEduProjectClient.post("user/thirdlogin.json",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        waitView.setVisibility(View.VISIBLE);
                        waitTextView.setText(R.string.string_seting_perfect_progressbar);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String resultString = new String(response);
                        com.alibaba.fastjson.JSONObject json = (JSONObject) JSON.parse(resultString);
                        // Uses the same success test as the password login: errorCode read as a
                        // String and compared with "0".
                        String status = (String) json.get("errorCode");

                        // Only a successful response replaces the login file.
                        if (status.equals("0")) {
                            FileUtils.saveEncryptFile(resultString, filePath, rootPath);
                            logInSuccess(json);
                            Toast.makeText(PersonalCenterLoginActivity.this, R.string.login_success, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // The server's message is shown as is in a system dialog.
                            String errorMessage = (String) json.get("message");
                            getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            CommonUtils.showSystemDialog(errorMessage,
                                    PersonalCenterLoginActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        Toast.makeText(PersonalCenterLoginActivity.this, R.string.login_timeout, Toast.LENGTH_LONG).show();
                        waitView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both outcomes, matching the password request's handler.
                        waitView.setVisibility(View.GONE);
                    }

                });
    }

    /**
     * Called by both response handlers after the login file is saved.
     */
    public void logInSuccess(com.alibaba.fastjson.JSONObject json) {
        // All DownloadManager directory data is cleared before the new user id is stored.
        mDownloadManager.clearAllDirectoryData();
        // The msgBody field is parsed into NewUserEntity; only its userid is used here.
        NewUserEntity user = JSON.parseObject(json.getString("msgBody"),
                NewUserEntity.class);
        PrefHelper.setUserId(this, user.getUserid());
        // Forwards the four values read in initDate under the same keys, then closes this screen.
        if (commitLoginFlag) {
            Intent commitIntent = new Intent(this, SimulationAnswerReportManager.class);
            commitIntent.putExtra("tpoNmae", tpoName);
            commitIntent.putExtra("classid", mClassId);
            commitIntent.putExtra("productid", mProductid);
            commitIntent.putExtra("classtypeid", mClassTypeId);
            startActivity(commitIntent);
            finish();
        }

    }
}
