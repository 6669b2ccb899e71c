/*
 * Demo game screen that plugs the platform and share plugins into the core. onCreate initialises
 * CoreManager, registers a LogCallback under SIPlatformFinal and SIShareFinal, registers both
 * wrappers with PluginManager, and then builds one button per label. Each button's index picks one
 * platform or share call. Results come back through LogCallback, which appends them to the
 * on-screen log. Back presses, new intents and activity results are passed on to the plugins, so
 * the wrappers must exist before any of those arrive.
 */
package com.s.demo.sycq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.s.core.callback.CallbackManager;
import com.s.core.callback.ICallback;
import com.s.core.common.CoreManager;
import com.s.core.plugin.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.plugin.share.SIShareFinal;
import com.s.core.plugin.share.SharePluginBase;
import com.s.plugin.platform.SPlatformWrapper;
import com.s.plugin.share.SShareWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 演示游戏：接入平台与分享插件，每个按钮演示一项功能
 */
public class MainActivity extends FragmentActivity {

    SPlatformWrapper platform;

    SShareWrapper share;

    TextView logText;

    /**
     * Level sent by the role buttons. It starts at 1 and changes only through the level-up button,
     * growing by one per press.
     */
    private int roleLevel = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);

        CoreManager.getInstance().init(this);
        CallbackManager.getInstance().register(SIPlatformFinal.class, new LogCallback());
        CallbackManager.getInstance().register(SIShareFinal.class, new LogCallback());
        platform = new SPlatformWrapper();
        share = new SShareWrapper();
        PluginManager.getInstance().register(PlatformPlugin.class, platform);
        PluginManager.getInstance().register(SharePluginBase.class, share);

        String[] labels = {"登录", "切换账号", "提交角色", "角色升级", "角色改名", "支付", "实名查询", "分享"};
        // Index i becomes the switch case in ButtonListener, so the label order must match cases 0
        // to 6. Every index from 7 up falls to the share default.
        for (int i = 0; i < labels.length; i++) {
            Button button = new Button(this);
            button.setText(labels[i]);
            button.setOnClickListener(new ButtonListener(i));
            layout.addView(button);
        }
        logText = new TextView(this);
        layout.addView(logText);

        // The plugin lifecycle and init calls come after logText is built and both wrappers are
        // registered, so the log view exists before any callback tries to append to it.
        platform.onCreate(this);
        share.init(this);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; leaving the game is handed to the platform's doExit.
        platform.doExit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs after super so the plugins see every new intent delivered to this screen.
        PluginManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super so the plugins see every activity result delivered to this screen.
        PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 把回调类型与附加信息追加到日志
     */
    private class LogCallback implements ICallback {
        @Override
        public void _callback(final int type, final Map<String, String> extInfo) {
            // runOnUiThread makes the append run on the UI thread whatever thread delivers the
            // callback. For example, type 1 with {a=b} adds the line "1: {a=b}".
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logText.append(type + ": " + extInfo + "\n");
                }
            });
        }
    }

    private class ButtonListener implements View.OnClickListener {
        private final int index;

        ButtonListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
            case 0:
                platform.doLogin();
                break;
            case 1:
                platform.doAccountSwitch();
                break;
            case 2:
                // Submits a fixed sample role whose level is the current roleLevel, for example
                // "3" after two level-up presses.
                Map<String, String> role = new HashMap<String, String>();
                role.put("roleId", "r1001");
                role.put("roleName", "勇者");
                role.put("roleLevel", "" + roleLevel);
                role.put("vipLevel", "0");
                role.put("zoneId", "1");
                role.put("zoneName", "一区");
                role.put("coinBalance", "0");
                role.put("isNewRole", "1");
                platform.setRoleInfo(role);
                break;
            case 3:
                // Pre-increment, so the first press reports level 2, and later role submissions
                // carry the new level.
                platform.onRoleLevelUpgrade(++roleLevel);
                break;
            case 4:
                // The name is built from the current level, for example 勇者2 after one level-up.
                platform.onRoleNameUpdate("勇者" + roleLevel);
                break;
            case 5:
                Map<String, String> pay = new HashMap<String, String>();
                pay.put("productPrice", "6");
                pay.put("productCount", "1");
                pay.put("coinRate", "10");
                pay.put("coinName", "元宝");
                pay.put("payType", "0");
                // The order id is "cp" plus the current time in milliseconds, so presses in
                // different milliseconds get different ids.
                pay.put("cpOrderId", "cp" + System.currentTimeMillis());
                platform.doPay(pay);
                break;
            case 6:
                platform.doAntiAddictionQuery();
                break;
            // Index 7 and anything above land here and share a fixed title and text.
            default:
                Map<String, Object> content = new HashMap<String, Object>();
                content.put("title", "一起来玩");
                content.put("text", "我在玩演示游戏");
                share.doShare(content, 100);
                break;
            }
        }
    }
}
