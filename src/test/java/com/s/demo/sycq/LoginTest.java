/*
 * Drives the SDK's login flows through the demo UI: account and visitor login, the forced
 * real-name dialog, registration choices, account switching, cancelling quick login, expired and
 * badly signed verification, the login screen's controls, the float menu and the online report.
 * intent collects activities started from main and keeps any that do not match in started, so a
 * later call can still find them; open builds the matched activity. tap reaches dialogs by
 * retrying until the latest shown dialog holds a view with the given text. Outcomes are read from
 * numbered log lines, such as "3: " after a login and "4: " after a refused one.
 */
package com.s.demo.sycq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.controller.AccountHolder;
import com.valnonor.sdk.controller.RegisterDialog;
import com.valnonor.sdk.db.AccountStore;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.PhoneBindingActivity;
import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stub.StandInServer;

public class LoginTest extends DemoHarness {
    /**
     * Holds intents already taken off Robolectric's list but not yet claimed by a call to intent.
     */
    private final List<Intent> started = new ArrayList<Intent>();

    @Test
    public void accountLoginAsksForBothFieldsAndRefusesAWrongPassword() throws Exception {
        String[] a = account(true);
        Activity l = screen();
        // Empty fields are checked before any request is sent: the account first, then the
        // password.
        submit(l, "", "x");
        assertEquals("请输入账号", toast());
        submit(l, a[0], "");
        assertEquals("请输入密码", toast());
        submit(l, a[0], "bad");
        // A wrong password comes back as a "4: " log line together with a toast.
        waitForLog("4: ");
        assertEquals("账号或密码错误", toast());
    }

    @Test
    public void newAccountPassesTheRealNameDialogWhichHasNoCancelWhenForced() throws Exception {
        Activity l = screen();
        // forceIdentify is static, so its old value is restored in finally for later tests.
        int force = ValnonorSDKAppService.forceIdentify;
        ValnonorSDKAppService.forceIdentify = 1;
        try {
            submit(l, fresh());
            // A fresh account has no real-name check, so the dialog appears, and with forcing on
            // its cancel button is hidden.
            Dialog d = tap("提交");
            assertEquals(View.GONE, field(d, "btn_cancel").getVisibility());
            assertEquals("请填写真实姓名", toast());
            field(d, "et_username").setText("张三");
            tap("提交");
            assertEquals("请填写身份证号", toast());
            field(d, "et_identify").setText("123");
            tap("提交");
            // A malformed id number is refused by toast. The pause and looper idle that follow
            // give any activity started by mistake time to appear.
            waitFor(() -> "身份证号码有误".equals(toast()));
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertNull("the refused number went on", shadowOf(main).getNextStartedActivity());
            field(d, "et_identify").setText("110101199001011234");
            // With the server stopped, the submit ends in the server-error toast. After a restart
            // the same submit succeeds and the alt-account screen opens.
            StandInServer.stop();
            tap("提交");
            waitFor(() -> "服务器内部错误，请您联系客服".equals(toast()));
            StandInServer.start();
            tap("提交");
            open(TrumpetActivity.class);
        } finally {
            ValnonorSDKAppService.forceIdentify = force;
        }
    }

    @Test
    public void accountSwitchShowsTheLoginScreenThatQuickLogsInTheSavedAccount() throws Exception {
        String[] a = account(true);
        login(a);
        press("切换账号");
        // Switching accounts logs "5: " and starts a login screen prefilled for quick login with
        // the saved account.
        waitForLog("5: ");
        Activity l = next(main);
        assertEquals(a[0], text(l, "tv_quick_username"));
        pickFirst(open(TrumpetActivity.class));
        // Two "3: " lines split the log into three parts, so this waits for the second login to
        // finish.
        waitFor(() -> log().split("3: ").length == 3);
    }

    @Test
    public void cancellingTheQuickLoginReportsItAndShowsTheLoginPanel() throws Exception {
        String[] a = account(true);
        // Saving the account first makes the login screen offer quick login.
        AccountStore.getInstance(main).save(a[0], a[1]);
        List<Runnable> held = new ArrayList<Runnable>();
        // AsyncTask runnables are held in a list instead of being run, so the test decides when
        // each background step runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity l = screen();
        // Running the first held task queues exactly one more before the quick-login panel shows.
        // The second task is run only after tv_cut_login is clicked, and the cancel request must
        // then reach the server without any further task being queued.
        held.remove(0).run();
        waitFor(() -> held.size() == 1);
        assertEquals(View.VISIBLE, view(l, "ll_quick_login").getVisibility());
        assertEquals(a[0], text(l, "tv_quick_username"));
        view(l, "tv_cut_login").performClick();
        held.remove(0).run();
        assertEquals(View.VISIBLE, view(l, "rl_login").getVisibility());
        assertEquals(View.GONE, view(l, "ll_quick_login").getVisibility());
        waitForServer("/v/cancel {\"username\":\"" + a[0]);
        assertTrue(held.isEmpty());
    }

    @Test
    public void visitorLoginLogsInAndBindsOnlyAnElevenDigitPhone() throws Exception {
        // Stores a different imei on each run, built from System.nanoTime.
        PreferenceStore.getInstance(main).putString("imei", "d" + System.nanoTime());
        Activity l = screen();
        view(l, "iv_login_visitor").performClick();
        Activity bind = open(PhoneBindingActivity.class);
        // The binding form is the first child of the content view, and the form's own first child
        // is the phone field.
        ViewGroup form = (ViewGroup) ((ViewGroup) bind.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("1380013");
        press(form, "绑定");
        // A seven-digit number is refused and the screen stays open; eleven digits bind and finish
        // it.
        waitFor(() -> "手机号码格式错误".equals(toast()));
        assertFalse(bind.isFinishing());
        ((TextView) form.getChildAt(0)).setText("13800138000");
        press(form, "绑定");
        waitFor(() -> "绑定成功".equals(toast()));
        assertTrue(bind.isFinishing());
        pickFirst(open(TrumpetActivity.class));
        waitForLog("3: ");
    }

    @Test
    public void registrationShowsTheNewAccountAndEachChoiceGoesOnToTheAltAccounts() throws Exception {
        Activity l = screen();
        view(l, "tv_register").performClick();
        // Each round opens the registration prompt and cancels it, then takes one choice from the
        // dialog that follows. Every choice leads on to the alt-account screen, and 绑定 also opens
        // the user center for the new username.
        assertEquals(View.VISIBLE, field(tap("取消"), "btn_cancel").getVisibility());
        tap("账号：" + AccountHolder.username);
        tap("密码：" + AccountHolder.password);
        tap("忽略");
        intent(TrumpetActivity.class);
        screen();
        tap("取消");
        tap("绑定");
        intent(TrumpetActivity.class);
        assertTrue(intent(FloatWebActivity.class).getStringExtra("url")
                .endsWith("/v/usercenter?username=" + AccountHolder.username));
        screen();
        tap("取消");
        // 不再提示 is the last choice. In the round after it, the latest dialog must not be a
        // RegisterDialog.
        tap("不再提示");
        intent(TrumpetActivity.class);
        screen();
        tap("取消");
        intent(TrumpetActivity.class);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RegisterDialog);
    }

    @Test
    public void sVerifyRetriesAnExpiredLoginOnceAndRefusesABadSign() throws Exception {
        String[] a = account(true);
        // A large issuedAgo makes the server treat the login as issued long ago, so verification
        // finds it expired.
        StandInServer.issuedAgo = 3600;
        Activity l = screen();
        submit(l, a);
        pickFirst(open(TrumpetActivity.class));
        // The first expired verification returns to the login screen without logging a failure.
        // Only after the second pick does "4: " appear, with code 30000.
        open(LoginActivity.class);
        assertFalse(log().contains("4: "));
        pickFirst(open(TrumpetActivity.class));
        waitForLog("4: ");
        assertTrue(log().contains("code=30000"));
        Map<String, String> bad = new HashMap<String, String>();
        bad.put("username", a[0]);
        bad.put("logintime", "" + System.currentTimeMillis() / 1000);
        bad.put("sign", "bad");
        // A map built by hand with a bad sign fails verification with code 30001.
        main.platform.startLoginVerify(bad);
        waitForLog("code=30001");
    }

    @Test
    public void loginScreenLoadsTheLogoFillsASavedAccountTogglesThePasswordOpensForgetAndCloses() throws Exception {
        Activity l = screen();
        // The logo's Glide request is kept in the view's tag, and the wait ends when that request
        // completes.
        waitFor(() -> ((Request) view(l, "iv_logo").getTag()).isComplete());
        AccountStore.getInstance(main).save("u1", "p1");
        AccountStore.getInstance(main).save("u2", "p2");
        view(l, "iv_userselect").performClick();
        PopupWindow popup = shadowOf(l.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(id("lv_pw"))).performItemClick(null, 1, 1);
        assertEquals("u1", text(l, "et_username"));
        assertEquals("p1", text(l, "et_pwd"));
        TextView pwd = view(l, "et_pwd");
        view(l, "iv_pwdishow").performClick();
        // Each click on the eye toggles the field between visible and hidden password input types.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        view(l, "iv_pwdishow").performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        view(l, "btn_forget").performClick();
        // The forget page is ServerUrls.baseUrl plus "forget", and baseUrl here points at the
        // local server.
        assertEquals("http://127.0.0.1:18680/v/forget", intent(FloatWebActivity.class).getStringExtra("url"));
        view(l, "clear").performClick();
        assertTrue(l.isFinishing());
    }

    @Test
    public void floatButtonOpensTheUserCenterAndLogsOut() throws Exception {
        String[] a = account(true);
        login(a);
        // Item 0 of the float menu opens the user center for this account; item 1 logs out.
        menu(0);
        assertTrue(intent(FloatWebActivity.class).getStringExtra("url").endsWith("/v/usercenter?username=" + a[0]));
        // With the server down, logout logs "6: ". After a restart it logs "5: ", sends /v/logout
        // and returns to the login screen.
        StandInServer.stop();
        menu(1);
        waitForLog("6: ");
        StandInServer.start();
        menu(1);
        waitForLog("5: ");
        assertTrue(received("/v/logout {\"username\":\"" + a[0]));
        intent(LoginActivity.class);
    }

    @Test
    public void loggedInUserIsReportedOnlineEachMinute() throws Exception {
        String[] a = account(true);
        Intent start = shadowOf(login(a)).getNextStartedService();
        // Builds the service with the intent that login started and gives it one start command,
        // which sends the first online report.
        Robolectric.buildService(ValnonorSDKAppService.class, start).create().startCommand(0, 1);
        waitForServer("/v/online {\"username\":\"" + a[0]);
        StandInServer.calls.clear();
        // Advancing the looper by 60 s triggers the next report.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitForServer("/v/online");
    }

    @Test
    public void antiAddictionQueryGivesAdultAndReportsCertification() throws Exception {
        login(account(true));
        press("实名查询");
        // The adult account reads back as result 2, and the server gets a certification event with
        // is_adult 2.
        waitForLog("13: {result=2}");
        waitForServer("\"action\":\"certification\"");
        assertTrue(received("\"is_adult\":\"2\""));
    }

    /** Waits for a shown dialog with the text and clicks it. */
    private Dialog tap(String text) throws Exception {
        // An array lets the lambda pass its result out, because captured locals must be
        // effectively final.
        Dialog[] shown = new Dialog[1];
        waitFor(() -> {
            shown[0] = ShadowDialog.getLatestDialog();
            try {
                // When the dialog is hidden, the root is null, so find returns null and press's
                // assertion fails; a null latest dialog throws as well. Both are caught as
                // Throwable because assertion failures are Errors, and the wait then retries.
                press(shown[0].isShowing() ? shown[0].getWindow().getDecorView() : null, text);
                return true;
            } catch (Throwable e) {
                return false;
            }
        });
        return shown[0];
    }

    /** Waits until an activity of the type is started; takes its intent off Robolectric's list. */
    private Intent intent(Class<?> type) throws Exception {
        Intent[] hit = new Intent[1];
        waitFor(() -> {
            // Moves every newly started intent into started, so intents of other types stay there
            // for later calls.
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            for (Intent i : started) {
                // If several intents match, the last one wins.
                hit[0] = i.getComponent().getClassName().equals(type.getName()) ? i : hit[0];
            }
            // remove returns false while hit is still null, so the wait goes on; once there is a
            // match, that intent leaves started.
            return started.remove(hit[0]);
        });
        return hit[0];
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, intent(type)).setup().get();
    }

    private void menu(int item) {
        press("浮");
        // The float button opens an alert dialog, whose items are then clicked by index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private int id(String name) {
        return MResource.getIdByName(main, "id", name);
    }

    private TextView field(Dialog d, String name) {
        return d.findViewById(id(name));
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
