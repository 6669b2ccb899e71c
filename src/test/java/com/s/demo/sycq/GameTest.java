/*
 * Checks the demo game's calls into the platform and share wrappers against what reaches
 * StandInServer, the log view, toasts and dialogs. The tests cover role reports after login,
 * validation of role data in debug and quiet modes, the two-press back exit, host notice and exit
 * callbacks, routing of shares by target id, the float view and the service across the lifecycle,
 * and the start splash. Settings are changed in the shared JSON object from CoreManager. A new
 * SShareWrapper or SPlatformWrapper is then created and initialised after the change.
 */
package com.s.demo.sycq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.s.core.common.CoreManager;
import com.s.core.model.NoticeInfo;
import com.s.plugin.platform.SPlatformWrapper;
import com.s.plugin.share.SShareWrapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Role data, exit, host events, share, lifecycle and splash of the demo game. */
public class GameTest extends DemoHarness {

    @Test
    public void roleLevelUpAndRenameReachBothServers() throws Exception {
        login(account(true));
        press("提交角色");
        // The role report reaches two endpoints: the /s/event role action with level 1 and isnew
        // 1, and /v/role with the role id and name.
        waitFor(() -> got("/s/event {\"action\":\"role\"", "\"level\":\"1\"", "\"isnew\":\"1\""));
        waitFor(() -> got("/v/role", "\"roleid\":\"r1001\"", "\"rolename\":\"勇者\""));
        press("角色升级");
        waitFor(() -> got("\"gamelevelchange\"", "\"rolelevel\":\"2\""));
        press("角色改名");
        waitFor(() -> got("\"rolenamechange\"", "\"rolename\":\"勇者2\""));
    }

    @Test
    public void badRoleDataThrowsInDebugModeElseToastsAndStillReports() throws Exception {
        // Each entry reads "change|expected message ending". The first entry has an empty change,
        // which keeps all the good data, but it runs before any login, so the message it expects
        // is "还未登录成功?".
        for (String c : new String[] {"|还未登录成功?", "roleId=|角色ID为空", "roleName=|角色名为空",
                "roleLevel=0|等级小于或等于0", "vipLevel=-1|VIP等级小于0", "zoneId=|区服ID为空", "zoneName=|区服名为空",
                "coinBalance=-1|余额不能小于0", "isNewRole|是否新角色为空", "isNewRole=2|只能传0或1"}) {
            String[] p = c.split("\\|");
            try {
                main.platform.setRoleInfo(role(p[0]));
                fail(c);
            } catch (RuntimeException e) {
                // In debug mode a RuntimeException is thrown whose message ends with the rule that
                // failed.
                assertTrue(c, e.getMessage().endsWith(p[1]));
            }
        }
        // With debug off, a wrapper created afterwards reports bad data by toast instead of
        // throwing, and the toast prefixes the rule with "角色信息->".
        settings().put("debug", false);
        SPlatformWrapper quiet = new SPlatformWrapper();
        quiet.onCreate(main);
        quiet.setRoleInfo(role("zoneName="));
        assertEquals("角色信息->区服名为空", ShadowToast.getTextOfLatestToast());
        quiet.setRoleInfo(role("isNewRole=x"));
        assertEquals("角色信息->是否新角色只能传0或1", ShadowToast.getTextOfLatestToast());
        // Role data that the quiet wrapper rejected still sends a role event to the server.
        waitForServer("{\"action\":\"role\"");
    }

    @Test
    public void backTwiceAsksToLeaveYesFinishesNoStays() throws Exception {
        // The first press only shows a toast; the dialog waits for a second press.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        // After more than two seconds the earlier press no longer counts, so the next press shows
        // no new dialog and the latest one is still the old dialog.
        Thread.sleep(2100);
        main.onBackPressed();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        main.onBackPressed();
        // The positive button confirms the exit and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void hostNoticeAndExitConfirmedCallBack() {
        main.platform.onNotice(new NoticeInfo("停服", "维护"));
        main.platform.onExitConfirmed();
        // The log numbers each callback: the notice appears under 12, and the exit callback is the
        // final line, under 9 with a null payload.
        assertTrue(log().contains("12: {") && log().contains("title=停服") && log().endsWith("9: null\n"));
    }

    @Test
    public void shareButtonReachesWechat() {
        press("分享");
        assertTrue(log().contains("0: {") && log().contains("shareTo=100") && log().contains("title=一起来玩"));
    }

    @Test
    public void shareRoutesByTargetAndNeedsAModule() throws Exception {
        Map<String, Object> c = new HashMap<>();
        c.put("text", "t");
        // Target 104 is not configured, so the call only shows a toast and logs nothing.
        main.share.doShare(c, 104);
        assertEquals("不支持或未配置104的分享", ShadowToast.getTextOfLatestToast());
        // l is a snapshot of the log, and e is the line that one failed share appends.
        String l = log(), e = "1: {message=未配置分享参数?}\n";
        // Neither the call without a target nor the array form adds a log line here, as the
        // comparison two lines down confirms.
        main.share.doShare(c);
        main.share.doShare(c, new int[] {100});
        assertEquals(l, log());
        SShareWrapper s = new SShareWrapper();
        // An uninitialised wrapper and one initialised with an empty shares list each log the
        // missing-parameter line once, which is why e appears twice.
        s.doShare(c, 100);
        settings().put("shares", new JSONArray()).put("environment", "live");
        s.init(main);
        s.doShare(c, 100);
        assertEquals(l + e + e, log());
        // With a shares list holding only socialId 1, target 100 is refused by toast while 103
        // still goes through.
        settings().put("shares", new JSONArray("[{socialId:1}]"));
        s.init(main);
        s.doShare(c, 100);
        assertEquals("不支持或未配置100的分享", ShadowToast.getTextOfLatestToast());
        s.doShare(c, 103);
        assertTrue(log().contains("shareTo=103"));
        // With no shares entry and the environment set to demo, target 101 is shared.
        settings().remove("shares");
        settings().put("environment", "demo");
        s.init(main);
        s.doShare(c, 101);
        assertTrue(log().contains("shareTo=101"));
    }

    @Test
    public void lifecycleMovesFloatViewAndServiceAndDestroyReleases() throws Exception {
        ActivityController<?> c = app;
        assertFalse(hasFloat());
        login(account(true));
        c.pause().stop();
        assertFalse(hasFloat());
        // Drains the started-service list so the next read sees only what restart starts.
        while (shadowOf(main).getNextStartedService() != null) {
        }
        c.restart();
        // Restarting after a login starts the service with a login_success extra, and the float
        // view comes back on resume after being gone while stopped.
        assertTrue(shadowOf(main).getNextStartedService().hasExtra("login_success"));
        c.resume();
        assertTrue(hasFloat());
        c.pause().stop().destroy();
        assertNotNull(shadowOf(main).getNextStoppedService());
        // Destroy stops the service and clears the user. Share is left unconfigured, so a later
        // share logs the missing-parameter line.
        assertNull(main.platform.getUser());
        main.share.doShare(new HashMap<>(), 100);
        assertTrue(log().endsWith("1: {message=未配置分享参数?}\n"));
    }

    @Test
    public void splashShowsOnStartAndHidesAfterTwoSeconds() {
        // The splash is the second child of the content view.
        View splash = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(1);
        assertTrue(splash instanceof ImageView);
        // At 1900 ms the splash still shows; 100 ms more reaches 2000 ms, which hides it.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, splash.getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, splash.getVisibility());
    }

    private JSONObject settings() {
        return CoreManager.getInstance().getSettings();
    }

    private boolean hasFloat() {
        ArrayList<View> found = new ArrayList<>();
        // Finds the float button by its 浮 text anywhere in the window.
        main.getWindow().getDecorView().findViewsWithText(found, "浮", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Good role data with one change: "key=value", or "key" to leave it out. */
    private Map<String, String> role(String change) {
        // The change is appended after the defaults, so a later "key=value" overrides a default
        // and a bare "key" removes it. For example, "roleLevel=0" gives roleLevel 0, and
        // "isNewRole" drops isNewRole.
        Map<String, String> m = new HashMap<>();
        for (String kv : ("roleId=r,roleName=n,roleLevel=1,vipLevel=0,zoneId=1,zoneName=z,coinBalance=0,isNewRole=1,"
                + change).split(",")) {
            // A limit of -1 keeps an empty value. For example, "zoneId=" splits into ["zoneId",
            // ""] and stores an empty zone id rather than removing the key.
            String[] p = kv.split("=", -1);
            if (p.length > 1) {
                m.put(p[0], p[1]);
            } else {
                m.remove(p[0]);
            }
        }
        return m;
    }
}
