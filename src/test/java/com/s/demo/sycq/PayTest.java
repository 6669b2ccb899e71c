/*
 * Drives the SDK's payment flow through the demo. openCharge logs in with an adult or minor
 * account, sends the role, presses 支付 and waits for the charge screen's three pay channels. pay
 * builds a doPay map from fixed good values with the caller's pairs laid over them. channels,
 * choose and pickCoupon read and drive the channel list and the coupon fragment, which is found by
 * ReturnRebateDialog's class name. Results are checked in the log ("7: " after a payment made with
 * the server's paid flag set, "8: " for failures and cancels), in toasts, in the shown prices and
 * in the requests StandInServer records.
 */
package com.s.demo.sycq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.ui.ReturnRebateDialog;
import com.valnonor.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.StandInServer;

public class PayTest extends DemoHarness {

    @Test
    public void payButtonOpensTheChargeScreenAndPaysThroughTheBillingService() throws Exception {
        Activity charge = openCharge(true);
        // The demo's order shows 60.0元宝 for 6.0元 and sends amount 6.0.
        assertTrue(received("\"amount\":\"6.0\""));
        assertEquals("60.0元宝 6.0元 6.0元", text(charge, "PropName") + " " + text(charge, "price") + " "
                + text(charge, "values"));
        // The third channel, 微信, starts out chosen.
        assertEquals("平台币 1,支付宝 1,微信 2,", channels(charge));
        view(charge, "btn_pay").performClick();
        // With paid false, "8: " is logged with 未支付, the request carries channelId 3 and coupon 0,
        // and the charge screen closes.
        waitForLog("8: ");
        assertTrue(log().contains("未支付"));
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(received("\"channelId\":3,\"couponId\":\"0\",\"attach\":\"S"));
        assertTrue(charge.isFinishing());

        // Setting paid to true makes the second purchase end in "7: ".
        StandInServer.paid = true;
        press("支付");
        view(next(main), "btn_pay").performClick();
        waitForLog("7: ");
        StandInServer.paid = false;
    }

    @Test
    public void channelsAndCouponsSetTheShownPrice() throws Exception {
        Activity charge = openCharge(true);
        // Choosing channel 0, 平台币, shows the price in 平台币.
        choose(charge, 0);
        assertEquals("平台币 2,支付宝 1,微信 1,", channels(charge));
        assertEquals("60.0平台币 60.0平台币", text(charge, "price") + " " + text(charge, "values"));
        // A 1元 coupon takes 10 平台币 off, so 60.0 becomes 50.0.
        pickCoupon(charge, "charge_rl_deduction");
        assertEquals("50.0平台币 1元优惠券", text(charge, "values") + " " + text(charge, "tv_deduction"));
        choose(charge, 1);
        // On channel 1 the value shows as 6.00元.
        assertEquals("6.0元 6.00元", text(charge, "price") + " " + text(charge, "values"));
        // On channel 1, neither coupon view opens the coupon fragment.
        view(charge, "charge_text_fanli").performClick();
        view(charge, "charge_rl_deduction").performClick();
        ShadowLooper.idleMainLooper();
        assertNull(((FragmentActivity) charge).getSupportFragmentManager().findFragmentByTag(TAG));
        choose(charge, 2);
        // On channel 2 the value shows as 5.00元 with an empty discount text. After a coupon is
        // picked from charge_text_fanli, paying sends money 5, channelId 3 and couponId 1.
        assertEquals("6.0元 5.00元 ", text(charge, "price") + " " + text(charge, "values") + " "
                + text(charge, "discount"));
        pickCoupon(charge, "charge_text_fanli");
        view(charge, "btn_pay").performClick();
        waitForServer("\"money\":5,\"channelId\":3,\"couponId\":\"1\"");
    }

    @Test
    public void closeButtonCancelsThePayment() throws Exception {
        Activity charge = openCharge(true);
        view(charge, "clear").performClick();
        waitForLog("8: ");
        assertTrue(log().contains("取消支付"));
        assertTrue(charge.isFinishing());
    }

    @Test
    public void doPayChecksReportTheLastFailingRule() throws Exception {
        // Pressing 支付 before login gives the "8: " failures for the missing role and the
        // logged-out state that are checked below.
        press("支付");
        try {
            press("提交角色");
        } catch (RuntimeException debugModeRejection) {
            // the role is kept all the same
        }
        press("支付");
        login(account(true));
        // Each call breaks one rule, the log shows that rule's message, and no pay request reaches
        // the server.
        pay("productPrice", "0");
        pay("productCount", "-1");
        pay("coinRate", "0");
        // Waiting for coinRate makes sure all three calls were logged before the checks run.
        waitForLog("coinRate");
        assertTrue(log().contains("message=角色信息为空，未调用setRoleInfo?}\n8: {code=-1, message=未登录状态不能支付}"));
        assertTrue(log().contains("productPrice必须大于0}\n8: {code=-1, message=支付信息中productCount必须大于0"));
        assertFalse(received("/s/1001/pay"));
    }

    @Test
    public void emptyProductFieldsAreFilledPerPayType() throws Exception {
        login(account(true));
        press("提交角色");
        // Expected names for payType 0 to 7 with count 2 at price 6. The amount is 12.0, type 0
        // shows 120.0元宝 (12 × rate 10), types 1 to 5 show card names, type 6 shows 福利 and type 7
        // shows nothing.
        String[] names = {"120.0元宝", "12.0元月卡", "12.0元周卡", "12.0元季卡", "12.0元年卡", "12.0元终身卡", "福利", ""};
        for (int t = 0; t < names.length; t++) {
            // Clearing the calls each round makes got match only this round's order.
            StandInServer.calls.clear();
            pay("productCount", "2", "payType", "" + t, "productName", "", "productId", "");
            assertEquals(names[t], text(next(main), "PropName"));
            assertTrue(got("/s/1001/pay", "\"amount\":\"12.0\"", "\"paytype\":\"" + t + "\""));
        }
        // A given name and id are shown just as they were passed.
        pay("productName", "礼包", "productId", "p1", "productDesc", "d");
        assertEquals("礼包", text(next(main), "PropName"));
    }

    @Test
    public void sOrderOverTheCapShowsTheTipAndARefusedOrderFails() throws Exception {
        login(account(true));
        press("提交角色");
        // A price of 6000 is over the cap for a single charge, so an alert shows and no charge
        // screen starts.
        pay("productPrice", "6000");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "单笔充值超过上限".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            }
        });
        assertNull(shadowOf(main).getNextStartedActivity());
        // A NaN price ends in an "8: " line with code 40001.
        pay("productPrice", "NaN");
        waitForLog("8: {code=40001");
    }

    @Test
    public void minorOverTheLimitIsRefusedBeforeAnyRequest() throws Exception {
        Activity charge = openCharge(false);
        // A minor paying the demo's order on channel 0 still reaches /v/pay.
        choose(charge, 0);
        view(charge, "btn_pay").performClick();
        waitForServer("/v/pay");
        StandInServer.calls.clear();
        // At 51 the minor's limit is exceeded. The toast shows, no /v/pay goes out within 200 ms,
        // and the charge screen stays open.
        pay("productPrice", "51");
        charge = next(main);
        view(charge, "btn_pay").performClick();
        assertEquals("未成年人单笔充值不能超过50.0元", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertFalse(received("/v/pay"));
        assertFalse(charge.isFinishing());
    }

    /**
     * The coupon fragment is looked up by this tag.
     */
    private static final String TAG = ReturnRebateDialog.class.getName();

    /** Logs in, sets the role, presses 支付 and waits for the charge screen's channels. */
    private Activity openCharge(boolean adult) throws Exception {
        login(account(adult));
        press("提交角色");
        press("支付");
        final Activity charge = next(main);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) view(charge, "lv_pay")).getChildCount() == 3;
            }
        });
        return charge;
    }

    private void pay(String... pairs) {
        // The defaults pass every check, and the caller's pairs overwrite them because they are
        // put in second.
        String[] base = {"productPrice", "6", "productCount", "1", "coinRate", "10", "coinName", "元宝", "payType", "0"};
        Map<String, String> map = new HashMap<String, String>();
        for (String[] kv : new String[][] {base, pairs}) {
            for (int i = 0; i < kv.length; i += 2) {
                // Pairs are read two at a time, so the array needs an even number of entries.
                map.put(kv[i], kv[i + 1]);
            }
        }
        main.platform.doPay(map);
    }

    /** Each channel's name and its mark: 2 for the chosen one, 1 for the others. */
    private String channels(Activity charge) {
        ListView list = view(charge, "lv_pay");
        String shown = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            // The drawable the select icon was created from tells the chosen channel from the
            // others.
            int mark = shadowOf(((ImageView) view(charge, list, "select", i)).getDrawable()).getCreatedFromResId();
            shown += ((TextView) view(charge, list, "tv_channel_name", i)).getText() + " "
                    + (mark == MResource.getIdByName(charge, "drawable", "valnonor_crossout2") ? 2 : 1) + ",";
        }
        return shown;
    }

    private View view(Activity a, ListView list, String id, int i) {
        return list.getChildAt(i).findViewById(MResource.getIdByName(a, "id", id));
    }

    private void choose(Activity charge, int position) {
        ListView list = view(charge, "lv_pay");
        // The row's own view and id are passed so that the list's click listener gets what a real
        // tap would give.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** Opens the coupon list from the given view and takes the first coupon. */
    private void pickCoupon(final Activity charge, String from) throws Exception {
        view(charge, from).performClick();
        final ListView[] list = new ListView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                DialogFragment d = (DialogFragment) ((FragmentActivity) charge).getSupportFragmentManager()
                        .findFragmentByTag(TAG);
                // The coupon list is the first child of the fragment's root view, and the wait
                // needs at least one row in it.
                list[0] = d == null ? null : (ListView) ((ViewGroup) d.getView()).getChildAt(0);
                return list[0] != null && list[0].getChildCount() > 0;
            }
        });
        assertEquals("1元优惠券", ((TextView) list[0].getChildAt(0)).getText().toString());
        list[0].performItemClick(list[0].getChildAt(0), 0, 0);
    }
}
