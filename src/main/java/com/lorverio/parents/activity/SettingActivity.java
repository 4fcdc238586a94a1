/*
 * Builds the settings screen and reacts to its taps and to server replies. onCreate fills in the
 * avatar, name, class and school, app version and cache size, and picks which account sections to
 * show from the account type and master flag. It then asks the server for a menu list. Replies
 * come back to onResultOk, told apart by request id: the menu reply becomes MenuGroup/Menu objects
 * whose inflated rows are inserted into layoutMain, the logout reply wipes stored login state and
 * returns to the main screen, and the avatar upload reply reloads the head image. Picking a new
 * avatar runs through onActivityResult (code 10006), and head_change lets onBackPressed report
 * RESULT_OK to the caller.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.Dialog;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.L;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.common.T;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.image.ImageOperationActivity;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Menu;
import com.lorverio.parents.model.MenuGroup;
import com.lorverio.parents.model.User;
import com.lorverio.parents.view.TitleView;
import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies mProgress and mReceiver; mReceiver delivers each HTTP reply
 * to onResultOk with the request id that was passed in.
 */
public class SettingActivity extends BaseActivity {
    private LinearLayout layoutMain;
    private ImageView headImg;
    private ArrayList<MenuGroup> menuGroups;

    /**
     * Request ids passed to ConnectionHelper and compared in onResultOk, so all three must differ;
     * request_head tags the avatar POST, while the image picker itself uses code 10006.
     */
    private int request_head = 1000;
    private int request_exit = 1001;
    private int request_menu = 1002;
    private android.app.Dialog dialog;
    private TextView cacheSize;

    /**
     * Set only after the server accepts an uploaded avatar; read by onBackPressed to decide the
     * result code.
     */
    private boolean head_change = false;
    private android.app.Dialog autoStartDialog = null;
    /**
     * One listener serves every fixed row and switches on the clicked view's id; each id must also
     * be registered in onCreate to reach it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_head:
                    // Parent accounts whose is_master is not 1 may not change the avatar; teachers
                    // and master parents go on to the image picker.
                    if (DataManager.getInstance().getUser().getAccount_type()
                            == Constant.TYPE_PARENTS&&DataManager.getInstance().getUser().getIs_master()!=1) {
                        T.showShort(getBaseContext(), R.string.toast_cannot_modify_head);
                    } else {
                        Intent intent = new Intent(SettingActivity.this, ImageOperationActivity.class);
                        intent.putExtra("operate_type", Constant.TYPE_OPERATE_HEAD);
                        // 10006 must match the check in onActivityResult, or the picked image is
                        // never uploaded.
                        startActivityForResult(intent, 10006);
                    }
                    break;

                case R.id.layout_count_my:
                    Intent intentmy = new Intent(SettingActivity.this, SettingTeacherActivity.class);
                    startActivity(intentmy);
                    break;
                case R.id.layout_count_parent:
                    Intent intentp = new Intent(SettingActivity.this, SettingRankActivity.class);
                    // SettingRankActivity gets type 1 here, while the server-driven "point-rank"
                    // menu item opens it with type 0.
                    intentp.putExtra("type", 1);
                    startActivity(intentp);
                    break;
                case R.id.layout_account_manager:
                    Intent intent_account = new Intent(SettingActivity.this, AccountManagerActivity.class);
                    startActivity(intent_account);
                    break;
                case R.id.layout_count_my_p:
                    Intent intentpmy = new Intent(SettingActivity.this, SettingRankActivity.class);
                    intentpmy.putExtra("type", 1);
                    startActivity(intentpmy);
                    break;
                case R.id.layout_password:
                    Intent intent2 = new Intent(SettingActivity.this, SettingPwdActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.layout_cache:
                // The row and the button open the same confirmation; the dialog is kept in a field
                // so mCacheCLearListener can dismiss it after clearing.
                case R.id.btn_cache:
                    dialog = Dialog.showAlertDialog(SettingActivity.this, getResources().getString(R.string.alert_cache_title),
                            getResources().getString(R.string.alert_cache_msg),
                            getResources().getString(R.string.alert_cache_ok), mCacheCLearListener);
                    break;
                case R.id.layout_introduction:
                    Intent intent0 = new Intent(SettingActivity.this, SettingIntroductionActivity.class);
                    startActivity(intent0);
                    break;
                case R.id.layout_feedback:
                    Intent intent3 = new Intent(SettingActivity.this, SettingFeedBackActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.layout_about:
                    Intent intent4 = new Intent(SettingActivity.this, SettingAboutActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.layout_hotline:
                    Intent intenth = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000001234"));
                    startActivity(intenth);
                    break;
                case R.id.login_out:
                    // Logout starts with a server call; local cleanup waits for the request_exit
                    // reply in onResultOk, and the progress view stays visible until then.
                    ConnectionHelper.obtainInstance().httpGet(CommonParams.getExitUrl(),
                            request_exit, mReceiver);
                    mProgress.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Deletes the whole cache directory, resets the stored "head" preference to an empty string
     * and sets the label to "(0MB)" without measuring the directory again.
     */
    private View.OnClickListener mCacheCLearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FileUtils.deleteFile(new File(FileUtils.getCachDir(SettingActivity.this)));
            Pref pref = new Pref(SettingActivity.this);
            pref.saveString("head", "");
            T.showShort(SettingActivity.this, R.string.delete_cache_success);
            cacheSize.setText("(0MB)");
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TitleView mTitleView = (TitleView) findViewById(R.id.titleview_setting);
        mTitleView.setTitle(R.string.title_setting);
        mTitleView.setBackButton(mBackListener);

        layoutMain = (LinearLayout) findViewById(R.id.layout_main);
        mProgress = findViewById(R.id.progress_setting);
        headImg = (ImageView) findViewById(R.id.img_head);
        cacheSize = (TextView) findViewById(R.id.text_cache_size);
        headImg.setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_count_my).setOnClickListener(
                mOnClickListener);
        findViewById(R.id.layout_count_parent).setOnClickListener(
                mOnClickListener);
        findViewById(R.id.layout_count_my_p).setOnClickListener(
                mOnClickListener);
        findViewById(R.id.layout_password).setOnClickListener(
                mOnClickListener);
        findViewById(R.id.layout_account_manager).setOnClickListener(
                mOnClickListener);
        findViewById(R.id.layout_cache).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_cache).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_feedback)
                .setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_introduction)
                .setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_about).setOnClickListener(mOnClickListener);

        findViewById(R.id.layout_hotline).setOnClickListener(mOnClickListener);
        findViewById(R.id.login_out).setOnClickListener(mOnClickListener);

        // Measured once when the screen is created; it is not refreshed on return from other
        // screens.
        long size = FileUtils.getDirSize(new File(FileUtils.getCachDir(this)));
        cacheSize.setText("(" + FileUtils.getDirSizeToString(size) + ")");

        User user = DataManager.getInstance().getUser();
        int width = (int) getResources().getDimension(R.dimen.main_icon_parent_len);
        // The avatar URL asks the server for a square image, width by width, from the
        // main_icon_parent_len dimension, for the current account id.
        ImageLoader.getInstance().displayImage(CommonParams.getResizeAvatarString(
                width, width, DataManager.getInstance().getUser().getAccount_id()), headImg, ImageUtils.optionHead);

        // If the package lookup fails, these defaults stay, so the label shows "0" in debug builds
        // or an empty string otherwise.
        int version = 0;
        String versionname = "";
        PackageManager pm;

        try {
            pm = this.getPackageManager();
            PackageInfo pinfo;
            pinfo = pm.getPackageInfo(this.getPackageName(), 0);
            version = pinfo.versionCode;
            versionname = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tv_version = (TextView) findViewById(R.id.text_about_version);
        // Debug builds show the numeric versionCode; release builds show the versionName string.
        if (L.Debug) {
            tv_version.setText(version + "");
        } else {
            tv_version.setText(versionname);
        }


        LinearLayout layoutAcc = (LinearLayout) findViewById(R.id.layout_account);
        LinearLayout layoutCountT = (LinearLayout) findViewById(R.id.layout_count_t);
        LinearLayout layoutCountP = (LinearLayout) findViewById(R.id.layout_count_p);
        // Master parent shows the account section and the parent count section; other parents show
        // only the parent count section; every other account type shows only the teacher count
        // section.
        if (user.getAccount_type() == Constant.TYPE_PARENTS) {
            if (user.getIs_master() == 1) {
                layoutAcc.setVisibility(View.VISIBLE);
            } else {
                layoutAcc.setVisibility(View.GONE);
            }
            layoutCountT.setVisibility(View.GONE);
            layoutCountP.setVisibility(View.VISIBLE);
        } else {
            layoutAcc.setVisibility(View.GONE);
            layoutCountT.setVisibility(View.VISIBLE);
            layoutCountP.setVisibility(View.GONE);
        }
        TextView name = (TextView) findViewById(R.id.text_name);
        name.setText(user.getName());
        TextView des = (TextView) findViewById(R.id.text_des);
        des.setText(user.getClass_name() + " - " + user.getSchool_name());

        // Requested last, after all fixed views exist, because setMenuList inserts rows relative
        // to layoutMain's current children.
        ConnectionHelper.obtainInstance().httpGet(CommonParams.getMenusUrl(),
                request_menu, mReceiver);
    }

    @Override
    public void onResultOk(JSONObject response, int requestId) {
        super.onResultOk(response, requestId);
        if (requestId == request_exit) {
            if (DataManager.getInstance().getUser() != null) {
                // The cookie is blanked in memory and in preferences, and "bind" and "save_login"
                // are turned off, so the next start does not log in again.
                AppConfig.cookie = "";
                // logout
                Pref mPref = new Pref(this);
                mPref.saveBoolean("bind", false);
                mPref.saveBoolean("save_login", false);
                mPref.saveString("cookie",AppConfig.cookie);
                // Local data rows and this account's user record are removed, then the push
                // service is stopped for this device.
                DataDB.deleteData(getContentResolver());
                DataDB.deleteUser(getContentResolver(), DataManager.getInstance().getUser().getAccount_no());
                PushManager.stopWork(this);
                Intent intent;
                // Teachers go back to MainActivity and all others to MainPActivity; CLEAR_TOP
                // removes activities stacked above that screen, and the "exit" extra lets it know
                // it was reached through logout.
                if (DataManager.getInstance().getUser().getAccount_type() == Constant.TYPE_TEACHER) {
                    intent = new Intent(SettingActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(SettingActivity.this, MainPActivity.class);
                }
                intent.putExtra("exit", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // Runs last because the lines above still read the account number and type from
                // the current user.
                DataManager.getInstance().clearData();
            }
        } else if (requestId == request_head) {
            int width = (int) getResources().getDimension(R.dimen.baby_icon);// 图片大小宽高相同
            // The memory cache is cleared because the new avatar is served under the same URL, so
            // the loader would otherwise show the old bitmap it already holds.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().displayImage(CommonParams.getResizeAvatarString(
                    width, width, DataManager.getInstance().getUser().getAccount_id()), headImg, ImageUtils.optionHead);
            head_change = true;
        } else if (requestId == request_menu) {
            // optJSONArray gives null when "data" is missing; setMenuList treats null or empty as
            // no groups and adds no rows.
            setMenuList(response.optJSONArray("data"));
        }
    }

    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and nothing is uploaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10006) {
                ArrayList<String> path = (ArrayList<String>) data
                        .getExtras().get("select_images");
                String p = path.get(0);
                if (p.startsWith("file://")) {
                    p = p.substring(7, p.length());
                }
                Map<String, File> mapFiles = new HashMap<String, File>();
                // The file goes up as the multipart field "avatar"; the reply arrives in
                // onResultOk as request_head.
                mapFiles.put("avatar", new File(p));
                ConnectionHelper.obtainInstance().httpPost(
                        CommonParams.postHeadImage(), request_head,
                        null, mapFiles, mReceiver);
                mProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the caller know the avatar changed so it can refresh its own copy.
        if (head_change) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Works in two passes: first it parses the JSON into MenuGroup objects, then it inflates one
     * item_setting row for each Menu and inserts it into layoutMain.
     */
    private void setMenuList(JSONArray array) {
        menuGroups = new ArrayList<MenuGroup>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                MenuGroup group = new MenuGroup();
                // optInt gives 0 when "index" is missing, which places the group in the top slot
                // (see below).
                group.setIndex(obj.optInt("index"));

                JSONArray arr = obj.optJSONArray("items");
                if (arr != null && arr.length() > 0) {
                    ArrayList<Menu> menus = new ArrayList<Menu>();
                    for (int j = 0; j < arr.length(); j++) {
                        Menu menu = new Menu();
                        JSONObject o = arr.optJSONObject(j);
                        menu.setId(o.optInt("menu_id"));
                        menu.setName(o.optString("name"));
                        menu.setType(o.optString("type"));
                        menu.setUrl(o.optString("url"));
                        // 对于特殊的本地type的查询积分和积分管理使用
                        menu.setCode(o.optString("code"));
                        menus.add(menu);
                    }
                    group.setMenus(menus);
                }
                menuGroups.add(group);
            }
        }

        // Each group reads layoutMain's child count only when its turn comes, so rows added for
        // earlier groups shift where later groups land.
        for (int i = 0; i < menuGroups.size(); i++) {
            MenuGroup group = menuGroups.get(i);
            int index = group.getIndex();
            // index小于1则插入到第二个位置(第一个位置为已有的头像和老师相关信息)
            int layoutIndex = index < 1 ? 1 : layoutMain.getChildCount() - 1;
            ArrayList<Menu> menus = group.getMenus();
            for (int j = 0; j < menus.size(); j++) {
                Menu menu = menus.get(j);
                View view = View.inflate(this, R.layout.item_setting, null);
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_item_setting);
                layout.setTag(menu);
                layout.setOnClickListener(mItemClickListener);
                TextView tv = (TextView) view.findViewById(R.id.text_item_setting);
                tv.setText(menu.getName());

                View v = view.findViewById(R.id.line_item_setting);
                // The last row of a group hides its divider line.
                if (j == (menus.size() - 1)) {
                    v.setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the first row of a group gets a top margin, which sets the groups apart
                // visually.
                if (j == 0) {
                    int margin = (int) getResources().getDimension(
                            R.dimen.small_margin);
                    p.topMargin = margin;
                }
                // Adding j keeps the rows in server order within the group.
                layoutMain.addView(view, layoutIndex + j, p);
            }
        }
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Menu was attached as the row's tag in setMenuList; "local" items are handled by
            // their code, "web" items open a WebView, and any other type does nothing.
            Menu menu = (Menu) v.getTag();
            String type = menu.getType();
            String url = menu.getUrl();
            if (type.equals("local")) {
                String code = menu.getCode();
                if (code.equals("point-rank")) {
                    Intent intent = new Intent(SettingActivity.this,SettingRankActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else if (code.equals("point-mgr")) {
                    Intent intent = new Intent(SettingActivity.this,ScoreManagerActivity.class);
                    startActivity(intent);
                } else if (code.equals("push-setting")) {
                    // 单独处理，开启自启动
                    String manufacturer = Build.MANUFACTURER;
                    if (manufacturer.equals("Xiaomi")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("miui.intent.action.OP_AUTO_START");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                        } catch (Exception e) {
                            T.showShort(SettingActivity.this, getString(R.string.open_xiaomi_auto_start_err));
                        }

                    } else {
                        autoStartDialog = Dialog.showAlertDialog(SettingActivity.this, "", getResources().getString(R.string.open_auto_start_tips),
                                getResources().getString(R.string.sure), sureClick);
                    }
                }
            } else if (type.equals("web")) {
                // A web item with an empty url is ignored rather than opening a blank page.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(SettingActivity.this,WebViewActivity.class);
                    intent.putExtra("title", menu.getName());
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Closes the auto-start tip dialog; its only action is to dismiss.
     */
    private View.OnClickListener sureClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            autoStartDialog.dismiss();
        }
    };
}
