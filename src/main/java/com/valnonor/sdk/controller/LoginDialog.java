/*
 * Builds the login view and handles its clicks. The constructor stores the activity and listener
 * in static fields, inflates the layout, finds the views and starts LoadSavedUserTask, which later
 * fills the inputs and shows either the quick-login or the normal panel. A manual login checks the
 * inputs and the network, copies the credentials into userInfo and runs LoginTask. Quick login
 * does the same without a progress dialog. Saved accounts come from AccountStore into a drop-down
 * PopupWindow backed by UserAccountAdapter. The inputs, panels and flags are package-private so
 * those tasks and listeners can read and set them.
 */
package com.valnonor.sdk.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.AccountStore;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.util.DisplayUtil;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.NetworkImpl;
import com.valnonor.sdk.util.NetworkUtil;
import com.valnonor.sdk.util.PreferenceStore;
import com.valnonor.sdk.util.ServerUrls;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 登录视图
 *
 */
public class LoginDialog extends BaseDialog{

    /**
     * Static, so each new LoginDialog replaces the listener of the previous one.
     */
    static OnLoginListener loginListener;

    /**
     * Static and overwritten by each constructor; LoadSavedUserTask reads it to open AccountStore.
     */
    public static FragmentActivity activity;

    RelativeLayout quickLoginLayout, loginLayout;

    TextView quickUsernameText;

    EditText usernameEdit;

    EditText passwordEdit;

    /**
     * Created on the first open of the account list and reused afterwards.
     */
    PopupWindow userPopup;

    UserAccountAdapter userAdapter;

    // 所有登录过的用户信息
    List<ValnonorUserInfo> savedUsers;

    // 当前选中的用户信息
    ValnonorUserInfo selectedUser;

    // 密码是否可见
    private boolean pwdVisible = false;

    // 是否取消登录
    boolean isCutLogin = false;

    /**
     * Login request data: device id, device info and agent from buildUserInfo; login() overwrites
     * the credentials.
     */
    ValnonorUserInfo userInfo;

    private ImageView userSelectIcon;

    private ImageView showPwdIcon;

    private ImageView qqLoginIcon, wechatLoginIcon, visitorLoginIcon;

    private TextView registerText, cutLoginText, welcomeText;

    private Button loginButton, forgetButton;

    private ImageView clearButton;

    private ImageView loadingImage;

    /**
     * From the "isShowQuikLogin" extra, default true; decides whether a saved user is logged in
     * automatically.
     */
    boolean showQuickLogin;

    private boolean portrait;

    public LoginDialog(FragmentActivity act, OnLoginListener login) {
        activity = act;

        // 获取是否显示quiklogin
        showQuickLogin = activity.getIntent()
                .getBooleanExtra("isShowQuikLogin", true);

        loginListener = login;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(
                MResource.getIdByName(activity, "layout", "valnonor_login"),
                null);
        portrait = activity.getResources().getConfiguration().orientation
                ==   Configuration.ORIENTATION_PORTRAIT;
        // initViews must come first, because buildUserInfo reads the EditTexts it finds. Those
        // fields are usually still empty at this point, since LoadSavedUserTask fills them later,
        // so userInfo starts with null credentials.
        initViews();
        buildUserInfo();
    }

    /**
     * 显示账号列表弹窗
     */
    private void showAccountPopup(View v) {
        // A second tap on the selector closes an open popup instead of reopening it.
        if (userPopup != null && userPopup.isShowing()){
            userPopup.dismiss();
        } else {
            if(savedUsers != null) {
                savedUsers.clear();
            }
            // Reloads the accounts from AccountStore on every open; with none saved, the popup is
            // not shown.
            savedUsers = AccountStore.getInstance(activity).getUsers();

            if (savedUsers == null || savedUsers.size() == 0) {
                return;
            }

            if (userAdapter == null) {
                userAdapter = new UserAccountAdapter(this);
            }
            Logger.msg("isPortrait:"+portrait);
            // The width also sets the x offset below: showing at -width + 34dp puts the popup's
            // right edge 34dp right of the anchor's left edge. For example, width 900px at density
            // 2 gives an x offset of -832.
            int width;
            // Portrait uses the screen width minus 80dp; landscape uses the screen height minus
            // 50dp.
            if(portrait){
                width = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 50 + 30);
            }else{
                width = DisplayUtil.getScreenHeight(activity) - DisplayUtil.dip2px(activity, 50);
            }

            // 创建PopupWindow
            if (userPopup == null) {
                View layout = inflater.inflate(
                        MResource.getIdByName(activity, "layout", "valnonor_pw_list"),
                        null);
                ListView accountsList = (ListView) layout
                        .findViewById(MResource.getIdByName(activity, "id",
                                "lv_pw"));
                accountsList.setCacheColorHint(Color.TRANSPARENT);
                accountsList.setAdapter(userAdapter);
                // 设置列表点击事件
                accountsList
                        .setOnItemClickListener(new UserItemClickListener(this));

                // The popup is focusable and is given a background next, so a touch outside it
                // dismisses it.
                userPopup = new PopupWindow(layout, width,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);

                userPopup.setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));

                // 设置显示的View
                userPopup.setContentView(layout);
            } else {
                // A reused popup keeps the width from its first creation; only the list contents
                // are refreshed.
                userAdapter.notifyDataSetChanged();
            }

            // 显示弹出窗口
            userPopup.showAsDropDown(v,
                    - width
                            + DisplayUtil.dip2px(activity, 50 - 16), 0);
        }
    }

    private void buildUserInfo(){
        userInfo = new ValnonorUserInfo();
        // Prefers an "imei" value stored in preferences and falls back to the device value when
        // the stored string is empty.
        userInfo.imeil = PreferenceStore.getInstance(activity).getString("imei")
                .equals("") ? ValnonorSDKAppService.deviceMsg.imeil
                : PreferenceStore.getInstance(activity).getString("imei");
        userInfo.deviceinfo = ValnonorSDKAppService.deviceMsg.deviceinfo;

        userInfo.agent = ValnonorSDKAppService.agent;

        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        // Empty input is stored as null rather than as an empty string.
        userInfo.username = TextUtils.isEmpty(username) ? null : username;
        userInfo.password = TextUtils.isEmpty(password) ? null :  password;
    }

    private void initViews(){
        // 加载网络图片
        if(!TextUtils.isEmpty(ValnonorSDKAppService.logoUrl)){
            try{
                ImageView imageView = (ImageView) rootView.
                        findViewById(MResource.getIdByName(
                        activity, "id","iv_logo"));
                RequestOptions options = new RequestOptions()
                        .error(MResource.getIdByName(activity, "drawable", "valnonor_login"))
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(activity).load(ValnonorSDKAppService.logoUrl).apply(options).into(imageView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // 获取快速登录布局
        quickLoginLayout = (RelativeLayout) rootView.findViewById(
                MResource.getIdByName(activity, "id", "ll_quick_login"));
        // Hidden until LoadSavedUserTask decides which panel to show.
        quickLoginLayout.setVisibility(View.GONE);
        // 顶端取消登录
        cutLoginText = (TextView) rootView.findViewById(
                MResource.getIdByName(activity, "id", "tv_cut_login"));
        // 获取账号
        quickUsernameText = (TextView) rootView.findViewById(
                MResource.getIdByName(activity, "id", "tv_quick_username"));
        // 欢迎字
        welcomeText = (TextView) rootView.findViewById(
                MResource.getIdByName(activity, "id", "tv_welcome"));
        // 加载加载图
        loadingImage = (ImageView) rootView.findViewById(
                MResource.getIdByName(activity, "id", "iv_loadingtu"));
        // 获取登陆布局
        loginLayout = (RelativeLayout) rootView.findViewById(
                MResource.getIdByName(activity, "id", "rl_login"));
        // 获取用户名
        usernameEdit = (EditText) rootView.findViewById(
                MResource.getIdByName(activity, "id", "et_username"));
        // 获取密码
        passwordEdit = (EditText) rootView.findViewById(
                MResource.getIdByName(activity, "id", "et_pwd"));
        userSelectIcon = (ImageView) rootView.findViewById(
                MResource.getIdByName(activity, "id", "iv_userselect"));
        // 登陆按钮
        loginButton = (Button) rootView.findViewById(
                MResource.getIdByName(activity, "id", "btn_login"));
        // 注册按钮
        registerText = (TextView) rootView.findViewById(
                MResource.getIdByName(activity, "id", "tv_register"));
        // 忘记密码
        forgetButton = (Button) rootView.findViewById(
                MResource.getIdByName(activity, "id", "btn_forget"));
        // 查看密码
        showPwdIcon = (ImageView) rootView.findViewById(
                MResource.getIdByName(activity, "id", "iv_pwdishow"));
        // qq登录
        qqLoginIcon = (ImageView) rootView.findViewById(
                MResource.getIdByName(activity, "id", "iv_login_qq"));
        // 微信登录
        wechatLoginIcon = (ImageView) rootView.findViewById(
                MResource.getIdByName(activity, "id", "iv_login_wechat"));
        // 游客登录
        visitorLoginIcon = (ImageView) rootView.findViewById(
                MResource.getIdByName(activity, "id", "iv_login_visitor"));
        // 关闭按钮
        clearButton = (ImageView) rootView.findViewById(
                MResource.getIdByName(activity, "id", "clear"));

        // These views are handled by onClick here, while the register, QQ and WeChat views get an
        // outside listener through setOtherClickListener.
        clearButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        userSelectIcon.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        cutLoginText.setOnClickListener(this);
        visitorLoginIcon.setOnClickListener(this);

        // Runs last because LoadSavedUserTask writes into the views found above.
        loadQuickLogin();
    }

    private void loadQuickLogin() {
        loadSavedUser();
    }

    private void loadSavedUser() {
        new LoadSavedUserTask(this).execute();
    }

    final void showQuickLoginPanel() {
        loginLayout.setVisibility(View.GONE);
        // The loading image animates while the quick login runs; cutLoginText lets the user cancel
        // back to the form.
        loadingImage.startAnimation(NetworkUtil.getLoadingAnimation());
        quickLoginLayout.setVisibility(View.VISIBLE);
        cutLoginText.setVisibility(View.VISIBLE);
    }

    final void quickLogin() {

        // Uses the credentials that LoadSavedUserTask placed in the fields.
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        showQuickLoginPanel();
        login(username, password, true);
    }


    // 登录方法
    @SuppressLint("StaticFieldLeak")
    final void runLoginTask() {
        // Runs LoginRequestTask, a separate task from the LoginTask started by login().
        new LoginRequestTask(this).execute();
    }

    final void showLoginPanel() {
        loginLayout.setVisibility(View.VISIBLE);
        quickLoginLayout.setVisibility(View.GONE);
    }

    public void visitorLogin(){
        // Shows a progress dialog before starting VisitorLoginTask.
        NetworkUtil.showProgressDialog(activity, "正在登录...");
        new VisitorLoginTask(this).execute();
    }

    public void setOtherClickListener(View.OnClickListener listener){
        // 注册
        registerText.setOnClickListener(listener);
        // qq登录
        qqLoginIcon.setOnClickListener(listener);
        // 微信登录
        wechatLoginIcon.setOnClickListener(listener);
    }

    public void openFloatWeb(String title, String url) {
        Intent intent = new Intent(activity, FloatWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public String buildUrl(String url) {
        String name = ValnonorSDKAppService.userInfo != null ? ValnonorSDKAppService.userInfo.username : "";
        try {
            // UTF-8 is a charset every Java platform must support; a name with a space such as "a
            // b" encodes to "a+b".
            name = java.net.URLEncoder.encode(name, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Joins with & when the URL already has a query: "page?a=1" becomes
        // "page?a=1&username=abc", and "page" becomes "page?username=abc".
        return url + (url.contains("?") ? "&" : "?") + "username=" + name;
    }

    public void login(String username, String password, boolean quickLogin){
        userInfo.username = username;
        userInfo.password = password;
        // Manual login shows a progress dialog; quick login relies on the animated quick panel
        // instead.
        if(!quickLogin){
            NetworkUtil.showProgressDialog(activity, "正在登录...");
            new LoginTask(this, quickLogin).execute();
        } else {
            new LoginTask(this, quickLogin).execute();
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void hideQuickLogin(){
        // Acts only while the quick panel is on screen; isCutLogin records that the user left it.
        if(quickLoginLayout.isShown()){
            isCutLogin = true;
            showLoginPanel();
        }
    }

    @Override
    public void onClick(View view) {
        // 关闭
        if (clearButton!=null && view.getId() == clearButton.getId()) {
            activity.finish();
        }
        // 判断是否有网络（显示密码、取消登录、选择账号无需网络）
        if (!NetworkImpl.isNetWorkConneted(activity) && view != showPwdIcon && view != cutLoginText
                && view != userSelectIcon) {
            Toast.makeText(activity, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
        }
        // 登录
        else if(loginButton!=null && view.getId() == loginButton.getId()){
            final String username = usernameEdit.getText().toString().trim();
            final String password = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(activity, "请输入账号",Toast.LENGTH_SHORT).show();
            }
            else if (TextUtils.isEmpty(password)) {
                Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
            }
            else {
                Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
                if(pattern.matcher(username).find()){
                    Toast.makeText(activity, "账号只能由英文或数字组成", Toast.LENGTH_SHORT).show();
                }else if(pattern.matcher(password).find()){
                    Toast.makeText(activity, "密码只能由英文或数字组成", Toast.LENGTH_SHORT)
                            .show();
                }else if (!NetworkImpl.isNetWorkConneted(activity)) {
                    Toast.makeText(activity, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
                } else {
                    // userInfo is already built in the constructor, so this rebuild happens only
                    // if it has been cleared.
                    if(userInfo == null){
                        buildUserInfo();
                    }
                    isCutLogin = false;
                    login(username, password, false);
                }
            }
        }
        // 取消登录
        else if(cutLoginText!=null && view.getId() == cutLoginText.getId()){
            isCutLogin = true;
            showLoginPanel();
        }
        // 选择账号
        else if (userSelectIcon!=null && view.getId() == userSelectIcon.getId()) {
            showAccountPopup(view);
        }
        // 忘记密码
        else if (forgetButton!=null && view.getId() == forgetButton.getId()) {
            openFloatWeb("忘记密码", ServerUrls.getForgetPasswordUrl());
        }
        // 密码展示按钮
        else if (showPwdIcon!=null && view.getId() == showPwdIcon.getId()) {
            // Switches between hidden and visible password input types, then puts the cursor back
            // at the end of the text.
            if (pwdVisible) {
                pwdVisible = false;
                showPwdIcon.setImageResource(MResource.getIdByName(activity, "drawable", "valnonor_eye_close"));
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = passwordEdit.getText();
                Selection.setSelection(etable, etable.length());
            } else {
                showPwdIcon.setImageResource(MResource.getIdByName(activity, "drawable", "valnonor_eye_open"));
                pwdVisible = true;
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = passwordEdit.getText();
                Selection.setSelection(etable, etable.length());
            }
        }
        else if(view.getId() == MResource.getIdByName(activity, "id", "iv_login_visitor")){
            visitorLogin();
        }
    }
}
