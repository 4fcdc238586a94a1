/*
 * Runs the sign-in screen: it restores saved credentials, lets a debug build choose a server
 * state, posts the login form, and on success stores the user, sets up push and the native
 * service, checks for an app update and refreshes the account list, then opens the screen for the
 * account type. The login and account request ids passed to ConnectionHelper are matched in
 * onResultOk, onResultError and onResultErrorCode. After a login succeeds, control moves through
 * parseVersionJson or getAllAccount, then startLogin, then login; WelcomeActivity,
 * OpenAccountActivity and the update dialog can pause it until onActivityResult or a dialog button
 * resumes it. These steps share state through mPref, the DataManager singleton and AppConfig
 * static fields, and an update download runs on a background thread that stops once its progress
 * dialog is dismissed.
 */
package com.lorverio.parents.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.jupiter.jupiterservice.Config;
import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.L;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.common.StateUtils;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.http.URLS;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Account;
import com.lorverio.parents.model.UpdateInfo;
import com.lorverio.parents.model.User;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    private Button btnLogin = null;
    private EditText editUser = null;
    private TextView forgotPwd;
    private EditText editPass = null;
    private TextView userReg;
    private CheckBox rememberPwd = null;
    private String username;
    private String userpwd;
    /**
     * Request codes for startActivityForResult; onActivityResult compares them with the returned
     * code to decide how to continue, so each must stay distinct from the others.
     */
    private int request_main = 50000;
    private int request_open = 50001;
    private int request_welcome = 50002;
    private int request_password = 50003;
    /**
     * Request ids tagged onto ConnectionHelper calls and compared in the result callbacks: login
     * marks the sign-in post and account marks the account-list fetch.
     */
    private int login = 30004;
    private int account = 30005;
    /**
     * True until the welcome flow returns RESULT_OK and the "first" preference is set to false; it
     * disables auto-login and controls the push setup and welcome screen.
     */
    private boolean isFirst;
    private boolean isAutologin;
    private Pref mPref;
    private RelativeLayout layoutLogin;
    private RelativeLayout layoutLoading;
    /**
     * Attached to the root layout, so a tap outside the input fields closes the soft keyboard.
     */
    private View.OnClickListener mHideKeyBordListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    getWindow().getDecorView().getWindowToken(), 0);
        }
    };
    private UpdateInfo mUpdateInfo;
    /**
     * Set by the progress dialog's dismiss listener and read by the download loop on the
     * background thread; downloadApk resets it before each download.
     */
    private boolean cancel = false;
    /**
     * Server state index passed to StateUtils.readServerData and saved under "state" when a login
     * is sent; -1 means nothing has been saved yet.
     */
    private int radio_state;
    RadioGroup mRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // An intent from a notification that carries noti_back=true closes this screen at once,
        // before preferences or views are set up, so nothing else in onCreate runs.
        if (getIntent().getExtras() != null) {
            boolean isNoti = getIntent().getExtras().getBoolean("noti_back",
                    false);
            if (isNoti) {
                finish();
                return;
            }
        }
        mPref = new Pref(this);
        // Values saved by a previous successful login; empty strings mean none, and the fields
        // below are filled only when they are non-empty.
        isFirst = mPref.getBoolean("first", true);
        username = mPref.getString("name", "");
        userpwd = mPref.getString("password", "");
        radio_state = mPref.getInt("state", -1);
        layoutLogin = (RelativeLayout) findViewById(R.id.layout_login_main);
        layoutLoading = (RelativeLayout) findViewById(R.id.layout_loading_main);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Debug builds show the radio group so the server state can be switched; each change is
        // applied at once through StateUtils.readServerData.
        if (L.Debug) {
            mRadioGroup.setVisibility(View.VISIBLE);
            mRadioGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                int checkedId) {
                            switch (checkedId) {
                                case R.id.radiobutton_local:
                                    radio_state = 4;
                                    break;
                                case R.id.radiobutton_dev:
                                    radio_state = 0;
                                    break;
                                case R.id.radiobutton_test:
                                    radio_state = 1;
                                    break;
                                case R.id.radiobutton_stage:
                                    radio_state = 2;
                                    break;
                                case R.id.radiobutton_prod:
                                    radio_state = 3;
                                    break;
                                default:
                                    break;
                            }
                            StateUtils.readServerData(radio_state);
                        }
                    });
            // Maps the saved state back to its radio button; -1 or any unknown value selects the
            // dev button. Calling check fires the listener above, so the server data is loaded for
            // that state as well.
            int id = 0;
            switch (radio_state) {
                case 0:
                    id = R.id.radiobutton_dev;
                    break;
                case 1:
                    id = R.id.radiobutton_test;
                    break;
                case 2:
                    id = R.id.radiobutton_stage;
                    break;
                case 3:
                    id = R.id.radiobutton_prod;
                    break;
                case 4:
                    id = R.id.radiobutton_local;
                    break;
                default:
                    id = R.id.radiobutton_dev;
                    break;
            }
            mRadioGroup.check(id);
        } else {
            // Release builds hide the selector and always use state 3, which matches the
            // radiobutton_prod choice in the debug mapping.
            mRadioGroup.setVisibility(View.GONE);
            radio_state = 3;
            StateUtils.readServerData(radio_state);
        }
        editUser = (EditText) findViewById(R.id.user_name);
        editPass = (EditText) findViewById(R.id.user_password);
        rememberPwd = (CheckBox) findViewById(R.id.remember_pwd);
        btnLogin = (Button) findViewById(R.id.btn_login);
        mProgress = findViewById(R.id.progress_login);
        mProgress.setBackgroundColor(getResources().getColor(
                R.color.color_progress));
        // Placing the cursor at the end of the restored name lets the user keep typing after it.
        if (!TextUtils.isEmpty(username)) {
            editUser.setText(username);
            editUser.setSelection(username.length());
        }
        if (!TextUtils.isEmpty(userpwd)) {
            editPass.setText(userpwd);
        }
        forgotPwd = (TextView) findViewById(R.id.user_forgot_password);
        forgotPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        // The forgot-password screen returns its name and password through request_password, and
        // onActivityResult copies them into the fields.
        forgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getBaseContext(),
                        ForgetPasswordActivity.class), request_password);
            }
        });
        // 注册账号
        userReg = (TextView) findViewById(R.id.user_reg);
        userReg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        userReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        GardenMgrActivity.class);
                // The "reg" extra opens GardenMgrActivity in registration mode instead of the
                // post-login manager screen.
                intent.putExtra("reg", "reg");
                startActivity(intent);
            }
        });
        btnLogin.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // All spaces are removed from the name, so " ab c " becomes "abc"; the password is
                // only trimmed, which keeps its inner spaces.
                username = editUser.getText().toString().trim()
                        .replaceAll(" ", "");
                userpwd = editPass.getText().toString().trim();
                if (username.equals("")) {
                    T.showShort(LoginActivity.this, R.string.user_null);
                } else if (userpwd.equals("")) {
                    T.showShort(LoginActivity.this, R.string.pwd_null);
                } else {
                    // The chosen server state is saved only when a login is actually sent, so the
                    // next launch restores it.
                    mPref.saveInt("state", radio_state);
                    // If the cached user belongs to a different account number than the one typed,
                    // the cached data is cleared so the previous account's data does not carry
                    // over.
                    if (DataManager.getInstance().getUser() != null) {
                        if (!DataManager.getInstance().getUser()
                                .getAccount_no().equals(username)) {
                            DataManager.getInstance().clearData();
                        }
                    }
                    // The password goes in the POST body, while the name and device details are
                    // built into the URL; spaces are removed from the device model, so "Pixel 7"
                    // is sent as "Pixel7".
                    List<NameValuePair> form = new ArrayList<NameValuePair>();
                    form.add(new BasicNameValuePair("password", userpwd));
                    ConnectionHelper.obtainInstance().httpPost(
                            CommonParams.getLoginUrl(username,
                                    AppConfig.language, AppConfig.uuid,
                                    String.valueOf(AppConfig.version),
                                    AppConfig.packageName, AppConfig.osVersion,
                                    android.os.Build.MODEL.replace(" ", "")),
                            login, form, mReceiver);
                    mProgress.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.login_linear).setOnClickListener(mHideKeyBordListener);
        // Auto-login needs both a previous run and a saved "save_login" flag, and login() sets
        // that flag only when it opens a main screen.
        if (isFirst) {
            isAutologin = false;
        } else {
            isAutologin = mPref.getBoolean("save_login", false);
        }
        if (!isFirst && isAutologin) {
            loading();
        }

        // 百度推送notification
        if (isFirst) {
            // On the first run, registers a custom notification layout with the push library as
            // style 1; each view and resource id is looked up by name in this package, and
            // getIdentifier returns 0 for a name it cannot find.
            Resources resource = this.getResources();
            String pkgName = this.getPackageName();
            CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                    this.getApplicationContext(),
                    resource.getIdentifier("notification_custom_builder",
                            "layout", pkgName),
                    resource.getIdentifier("notification_icon", "id", pkgName),
                    resource.getIdentifier("notification_title", "id", pkgName),
                    resource.getIdentifier("notification_text", "id", pkgName));
            cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
            cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE);
            // 通知栏顶部图标
            cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
            // 通知栏上icon
            cBuilder.setLayoutDrawable(resource.getIdentifier(
                    "simple_notification_icon", "drawable", pkgName));
            PushManager.setNotificationBuilder(this, 1, cBuilder); //置为tag为1的自定义notification style
        }
    }

    /**
     * Auto-login: hides the form, shows the loading layout and sends the same login request as the
     * button, using the saved name and password.
     */
    private void loading() {
        layoutLogin.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.VISIBLE);
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("password", userpwd));
        ConnectionHelper.obtainInstance().httpPost(
                CommonParams.getLoginUrl(username, AppConfig.language,
                        AppConfig.uuid, String.valueOf(AppConfig.version),
                        AppConfig.packageName, AppConfig.osVersion, android.os.Build.MODEL.replace(" ", "")),
                login, form, mReceiver);
    }

    @Override
    public void onResultError(int reqId) {
        super.onResultError(reqId);
        // Restores the login form only when auto-login had hidden it, so a failed login lets the
        // user type new credentials; failures of other requests are left to the base class.
        if (reqId == login) {
            if (layoutLogin.getVisibility() == View.GONE && layoutLoading.getVisibility() == View.VISIBLE) {
                layoutLogin.setVisibility(View.VISIBLE);
                layoutLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResultErrorCode(int reqId) {
        super.onResultErrorCode(reqId);
        // Handles an error-code reply the same way as a transport error, bringing back the hidden
        // login form.
        if (reqId == login) {
            if (layoutLogin.getVisibility() == View.GONE && layoutLoading.getVisibility() == View.VISIBLE) {
                layoutLogin.setVisibility(View.VISIBLE);
                layoutLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResultOk(JSONObject jsonObject, int reqId) {
        super.onResultOk(jsonObject, reqId);
        // On a successful login the credentials are saved for auto-login and the user is built
        // from the "data" object; the progress view stays visible until startLogin or the update
        // dialog hides it.
        if (reqId == login) {
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
            mPref.saveString("name", username);
            mPref.saveString("password", userpwd);
            JSONObject data = jsonObject.optJSONObject("data");
            DataManager.getInstance().setUser(data);
            User user = DataManager.getInstance().getUser();
            mPref.saveInt("accountid", user.getAccount_id());
            // Only parent accounts get the "jupiterservice" preferences (mode 0, private) and the
            // native calls; Config.HOST is reset first. Host and port are filled from URLS only
            // when push is enabled and left empty otherwise, and the two calls run after commit
            // has written the values.
            if (user.getAccount_type() == Constant.TYPE_PARENTS) {
                SharedPreferences readSharedPreferences = getApplicationContext().getSharedPreferences
                        ("jupiterservice",
                                0);
                SharedPreferences.Editor editor = readSharedPreferences.edit();
                Config.HOST = "";
                if (user.getPush_is_enabled().equals(Constant.JUPITER_ENABLED)) {
                    editor.putString("icon", "2130837600");
                    editor.putString("host", URLS.jupiter_url);
                    editor.putString("port", URLS.jupiter_port);
                    editor.putString("app_name", "com.lorverio.parents.activity.AttendanceHistoryActivity");
                    editor.putString("account_id", user.getAccount_id() + "");
                    editor.commit();
                } else {
                    editor.putString("icon", "2130837600");
                    editor.putString("host", "");
                    editor.putString("port", "");
                    editor.putString("app_name", "com.lorverio.parents.activity.AttendanceHistoryActivity");
                    editor.putString("account_id", user.getAccount_id() + "");
                    editor.commit();
                }
                setJNIEnv();
                mainThread();
            }
            // The user row is stored in the local database only when it has an account number.
            if (!TextUtils.isEmpty(user.getAccount_no())) {
                DataDB.saveUser(getContentResolver(), user);
            }
            // login() later routes on AppConfig.phoneType, so it must be set before that method
            // runs.
            AppConfig.phoneType = user.getAccount_type();
            JSONObject version = data.optJSONObject("version");
            // Without a "version" object the flow moves straight to the account check; otherwise
            // parseVersionJson decides between the update dialog and that check.
            if (version == null) {
                getAllAccount();
            } else {
                parseVersionJson(version);
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
            }
            // Runs after the branch above, which may already have called startActivity; that call
            // returns first and the new activity is created later, after this method has returned.
            DataManager.getInstance().addMainMenu(data.optJSONArray("allowed_menus"));
        } else if (reqId == account) {
            // Stores the fetched account list in memory and in the database, where getAllAccount
            // reads it again within 30 days.
            DataManager.getInstance().setAllAccountData(jsonObject.optJSONArray("data"));
            DataDB.updataAccountList(
                    getContentResolver(),
                    DataManager.getInstance().getAllAccount());
            startLogin();
        }
    }

    /**
     * Hides the progress view, then shows the welcome screen on the first run to every account
     * type except managers; its RESULT_OK resumes through onActivityResult, and all other cases
     * call login() directly.
     */
    private void startLogin() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
        if (isFirst
                && DataManager.getInstance().getUser().getAccount_type() != Constant.TYPE_MANAGER) {
            startActivityForResult(new Intent(this, WelcomeActivity.class),
                    request_welcome);
        } else {
            login();
        }
    }

    private void getAllAccount() {
        // The account list is used only when no entry URL is set and the user is not a manager; in
        // any other case login goes straight on.
        if (TextUtils.isEmpty(AppConfig.entryUrl)
                && DataManager.getInstance().getUser().getAccount_type() != Constant.TYPE_MANAGER) {
            ArrayList<Account> accountList = DataDB
                    .getAccountData(getContentResolver());
            if (accountList.size() > 0) {
                // Converts the age of the first cached account from milliseconds to whole days; 31
                // days is 2,678,400,000 ms, which gives 44,640,000, then 744,000, then 31,000,
                // then 31. At 30 days or more the list is fetched again, and onResultOk's account
                // branch then calls startLogin.
                String time = accountList.get(0).getCreattime();
                int day = (int) (((System.currentTimeMillis() - Long
                        .parseLong(time)) / 60 / 60 / 24) / 1000);
                if (day >= 30) {
                    ConnectionHelper.obtainInstance().httpGet(
                            CommonParams.getAllAccountUrl(), account,
                            mReceiver);
                } else {
                    DataManager.getInstance().setAllAccountData(accountList);
                    startLogin();
                }
            } else {
                ConnectionHelper.obtainInstance().httpGet(
                        CommonParams.getAllAccountUrl(), account, mReceiver);
            }
        } else {
            startLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues the flow; a cancelled child activity leaves this screen as it
        // is.
        if (resultCode == RESULT_OK && requestCode == request_main) {
            finish();
        } else if (resultCode == RESULT_OK && requestCode == request_open) {
            // After OpenAccountActivity succeeds, the account status is set to 0 so that login()
            // opens MainPActivity instead of showing OpenAccountActivity again.
            User user = DataManager.getInstance().getUser();
            user.setmAccountStatus(0);
            login();
        } else if (resultCode == RESULT_OK && requestCode == request_welcome) {
            // The "first" flag is cleared only once the welcome flow has returned RESULT_OK, so
            // backing out of it shows it again on the next launch.
            login();
            mPref.saveBoolean("first", false);
        } else if (resultCode == RESULT_OK && requestCode == request_password) {
            // Copies the credentials returned by the forgot-password screen into the form; this
            // branch reads the extras of the returned intent.
            String name = data.getExtras().getString("name");
            editUser.setText(name);
            String password = data.getExtras().getString("password");
            editPass.setText(password);
        }
    }

    private void login() {
        // The "bind" preference defaults to true; on later runs the push service only reconnects,
        // while first runs and unbound states start it with the api_key from the manifest
        // metadata.
        boolean bind = mPref.getBoolean("bind", true);
        if (!isFirst && bind) {
            PushManager.tryConnect(getBaseContext());
        } else {
            // 百度推送服务
            PushManager.startWork(getApplicationContext(),
                    0,
                    Utils.getMetaValue(this, "api_key"));
        }

        // A non-empty entry URL always leads to GardenMgrActivity; otherwise the target depends on
        // phoneType. Each branch that opens a main screen sets "save_login" for auto-login and
        // finishes this activity, and teacher and parent branches also keep the cookie.
        if (!TextUtils.isEmpty(AppConfig.entryUrl)) {
            mPref.saveBoolean("save_login", true);
            Intent intent = new Intent(this, GardenMgrActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (AppConfig.phoneType == Constant.TYPE_TEACHER) {
                mPref.saveString("cookie", AppConfig.cookie);
                mPref.saveBoolean("save_login", true);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else if (AppConfig.phoneType == Constant.TYPE_MANAGER) {
                mPref.saveBoolean("save_login", true);
                startActivity(new Intent(this, GardenMgrActivity.class));
                finish();
            } else {
                User user = DataManager.getInstance().getUser();
                // A parent with account status 1 must first complete OpenAccountActivity; its
                // RESULT_OK brings control back here through request_open.
                if (user.getmAccountStatus() == 1) {
                    startActivityForResult(new Intent(this,
                            OpenAccountActivity.class), request_open);
                } else {
                    mPref.saveString("cookie", AppConfig.cookie);
                    mPref.saveBoolean("save_login", true);
                    startActivity(new Intent(this, MainPActivity.class));
                    finish();
                }
            }
        }
    }

    /**
     * Copies the server's version object into mUpdateInfo. The "code" field must hold digits, or
     * Integer.valueOf throws NumberFormatException. With code "25" and AppConfig.version 24 the
     * update dialog is shown; with 24 the account check runs instead.
     */
    private void parseVersionJson(JSONObject json) {
        mUpdateInfo = new UpdateInfo();
        mUpdateInfo.setPackageName(AppConfig.packageName);
        mUpdateInfo.setChangeLogs(json.optString("change_logs"));
        mUpdateInfo.setUpdateTime(json.optString("updated_at"));
        mUpdateInfo.setUrl(json.optString("url"));
        mUpdateInfo.setVersionCode(Integer.valueOf(json.optString("code")));
        mUpdateInfo.setVersionName(json.optString("name"));
        mUpdateInfo.setForce(json.optInt("is_forced"));
        if (mUpdateInfo.getVersionCode() > AppConfig.version) {
            showVersionUpdateDialog();
        } else {
            getAllAccount();
        }
    }

    /**
     * Shows the change log with two buttons: confirm starts the download, and cancel dismisses the
     * dialog. Cancel continues the login only when the update is not forced (isForce() == 0); a
     * forced update dismissed this way stops the login flow here.
     */
    public void showVersionUpdateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder
                .setTitle(getResources().getString(R.string.version_check))
                .setMessage(mUpdateInfo.getChangeLogs())
                .setNegativeButton(
                        R.string.cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                if (mUpdateInfo.isForce() == 0) {
                                    startLogin();
                                }
                            }
                        })
                .setPositiveButton(
                        getResources().getString(R.string.sure),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                downloadApk();
                            }
                        }).create();
        alertDialog.show();

    }

    /**
     * Shows a horizontal progress dialog and downloads the APK on a worker thread; dismissing the
     * dialog sets cancel, which stops the loop in getFileFromServer.
     */
    private void downloadApk() {
        cancel = false;
        ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getResources().getString(R.string.download_apk_ing));
        pd.show();
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                cancel = true;
            }
        });
        new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    // The file is named from the app name and the new version code and saved in
                    // the APK cache directory; a null result means the download was cancelled, so
                    // nothing is installed.
                    String dir = FileUtils.getApkCachDir(LoginActivity.this);
                    File file = getFileFromServer(LoginActivity.this,
                            mUpdateInfo.getUrl(), dir, getResources()
                                    .getString(R.string.app_name)
                                    + mUpdateInfo.getVersionCode() + ".apk", pd);
                    if (file != null) {
                        installApk(file);
                    }
                } catch (Exception e) {
                    // the download failed: close its dialog, say so and offer the update again
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            T.showShort(LoginActivity.this, R.string.net_error);
                            showVersionUpdateDialog();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Finishes this screen and then asks the system to open the file as an Android package;
     * FLAG_ACTIVITY_NEW_TASK lets the installer start as its own task.
     */
    protected void installApk(File file) {
        finish();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Downloads strPath into cacheDir/fileName, using a 5 second connect timeout and the content
     * length as the progress maximum. The directory is created if needed and an older file with
     * the same name is deleted.
     */
    public File getFileFromServer(Context context, String strPath,
            String cacheDir, String fileName, ProgressDialog pd)
            throws Exception {
        URL url = new URL(strPath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        // 获取到文件的大小
        int fileLength = conn.getContentLength();
        pd.setMax(fileLength);
        InputStream is = conn.getInputStream();
        File dirFile = new File(cacheDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(cacheDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        // Copies the stream in 1024-byte chunks and reports the running total as progress; the
        // cancel check comes after each read and before that chunk is written.
        while ((len = bis.read(buffer)) != -1) {
            if (cancel) {
                break;
            }
            fos.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }
        fos.close();
        bis.close();
        is.close();
        // A cancelled download returns null, even though the partial file is left on disk.
        return cancel ? null : file;
    }

    static {
        // Loads the native library when the class is initialized, before mainThread or setJNIEnv
        // can be called; if the library cannot be found, loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("MyService");
    }

    private native void mainThread();

    /**
     * Writes the received integer to the info log under the tag "Java------>fromJNI".
     */
    private static void fromJNI(int value) {
        Log.i("Java------>fromJNI", value + "");
    }

    private native void setJNIEnv();
}
