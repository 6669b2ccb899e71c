/*
 * Builds and drives the payment view. The constructor inflates the layout, wires the click
 * listeners, starts LoadChannelsTask and then reads product, price and discount from the host
 * activity's Intent. The selected channelType, couponMoney and discount feed one of three update
 * methods, each of which rewrites the price, payable-amount and discount labels.
 * ChannelItemClickListener chooses which update runs when a channel is tapped, and getDeduction
 * reruns the calculation when a coupon is picked. finalAmount and selectedCouponId keep the latest
 * result.
 */
package com.valnonor.sdk.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.OnChargerListener;
import com.valnonor.sdk.domain.SetOnSelectDeduction;
import com.valnonor.sdk.util.MResource;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 支付视图
 */
public class ChargeDialog extends BaseDialog
        implements SetOnSelectDeduction{

    /**
     * Host activity, used for the Intent, the soft-input mode and, in FanliClickListener, the
     * fragment manager.
     */
    FragmentActivity activity;
    /**
     * Orientation is captured once in the constructor; ChannelItemClickListener reads it to choose
     * the keyboard mode.
     */
    boolean portrait;

    Context context;

    private TextView priceText, valuesText, discountText, propNameText;

    private RelativeLayout deductionLayout;

    private TextView deductionText;
    private TextView fanliText;

    private Button payButton;

    private ImageView clearButton;

    ListView payList;

    ChannelAdapter channelAdapter;

    String roleId;

    String serverId;

    /**
     * Base price in yuan from the "money" extra, defaulting to 1.
     */
    double price;

    /**
     * Amount last written to valuesText: yuan, or platform coins after updateForPlatformCoin or a
     * coupon chosen on channel 1.
     */
    double finalAmount = 0;

    /**
     * Multiplier from the "discount" extra, default 1 (no discount); 0.8 is shown as "(8.0折)".
     */
    double discount = 1;

    String productName;

    String productDesc;

    String attach;

    // 已选优惠券id
    String selectedCouponId = "0";

    /**
     * Static, so every instance shares it; ChannelItemClickListener indexes it by list position.
     */
    public static List<ChannelMessage> channels;

    public static boolean enabled = false;

    /**
     * 1 = platform coins, 2 = full price without coupon or discount, any other value = discount
     * path; starts at 3, so the discount path applies before any tap.
     */
    int channelType = 3;

    /**
     * Value of the chosen coupon in yuan, 0 until getDeduction runs; subtracted before the
     * discount is applied.
     */
    private double couponMoney = 0d;

    private String callbackUrl;

    /**
     * "#0.00" forces two decimals and a leading zero, so 0.5 prints "0.50".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    public ChargeDialog(FragmentActivity act, OnChargerListener charge) {
        activity = act;
        context = activity.getApplicationContext();
        portrait = act.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        // 使用inflate读取布局方法
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取布局文件
        rootView = inflater.inflate(MResource.getIdByName(context, "layout", "ttw_charge"), null);
        // 初始化
        payList = (ListView) rootView.findViewById(
                MResource.getIdByName(context, "id", "lv_pay"));
        // This row and the rebate text both open the coupon dialog through FanliClickListener.
        deductionLayout = (RelativeLayout) rootView.findViewById(
                MResource.getIdByName(context, "id", "charge_rl_deduction"));
        loadChannels(act);

        // 充值返利
        fanliText = (TextView) rootView.findViewById(
                MResource.getIdByName(context, "id", "charge_text_fanli"));
        // 设置"充值返利"可点击
        fanliText.setOnClickListener(new FanliClickListener(this));

        priceText = (TextView) rootView.findViewById(
                MResource.getIdByName(context, "id", "price"));
        // 使"priceText"文字变成删除线
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        propNameText = (TextView) rootView.findViewById(
                MResource.getIdByName(context, "id", "PropName"));
        valuesText = (TextView) rootView.findViewById(
                MResource.getIdByName(context, "id", "values"));
        // 折扣
        discountText = (TextView) rootView.findViewById(
                MResource.getIdByName(context, "id", "discount"));
        clearButton = (ImageView) rootView.findViewById(
                MResource.getIdByName(context, "id", "clear"));
        payButton = (Button) rootView.findViewById(
                MResource.getIdByName(context, "id", "btn_pay"));
        deductionText = (TextView) rootView.findViewById(
                MResource.getIdByName(context, "id", "tv_deduction"));

        payButton.setOnClickListener(new PayClickListener(this, act));

        clearButton.setOnClickListener(new CloseClickListener(this, act));

        deductionLayout.setOnClickListener(new FanliClickListener(this));

        payList.setOnItemClickListener(new ChannelItemClickListener(this));

        // Must run after the views above are found, because it writes the product, price and
        // discount text into them.
        initFromIntent();
    }

    // 四舍五入保留两位小数
    public static Double roundToCents(double amount) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored just below 2.675,
        // rounds half-up to 2.67, not 2.68.
        return new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private void loadChannels(FragmentActivity activity){
        new LoadChannelsTask(this).execute();
    }

    /**
     * 设置至listView 自适应高度
     */
    public static void setListViewHeightByChildren(ListView listView) {
        // Sums each row's natural height and adds one divider between each pair of rows. For
        // example, 3 rows of 120px with 2px dividers give 360 + 2 × 2 = 364. Any exception,
        // including an adapter that is not a ChannelAdapter, leaves the height unchanged.
        try {
            ChannelAdapter listAdapter = (ChannelAdapter) listView.getAdapter();
            if (listAdapter == null) {
                // pre-condition
                return;
            }

            int totalHeight = 0;
            int listCount = listAdapter.getCount();
            for (int i = 0; i < listCount; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its unconstrained
                // height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        } catch (Exception e) {
            return;
        }
    }

    public void initFromIntent() {
        Intent intent = activity.getIntent();
        roleId = intent.getStringExtra("roleid");
        serverId = intent.getStringExtra("serverid");
        // Missing numeric extras fall back to a price of 1 and a discount of 1; the string extras
        // are null when absent.
        price = intent.getDoubleExtra("money", 1);
        productName = intent.getStringExtra("productname");
        productDesc = intent.getStringExtra("productdesc");
        callbackUrl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
        discount = intent.getDoubleExtra("discount", 1);

        propNameText.setText(productName);
        priceText.setText(price + "元");
        // couponMoney is still 0 on the first call, so price 100 with discount 0.8 gives 80.0,
        // shown unformatted as "80.0元".
        finalAmount = (price - couponMoney) * discount;
        finalAmount = roundToCents(finalAmount);
        valuesText.setText((finalAmount + "元"));

        // A discount of 1 gives exactly 10 and hides the label; 0.8 shows "(8.0折)".
        if(discount * 10 == 10){
            discountText.setText("");
        }else{
            discountText.setText("(" + discount * 10 + "折)");
        }
    }

    public void setClickListener(View.OnClickListener listener){
    }

    public void updateWithDiscount() {
        propNameText.setText(productName);
        priceText.setText(price + "元");
        BigDecimal tempPrice = new BigDecimal(price);
        BigDecimal tempMoney = new BigDecimal(couponMoney);
        // Subtracts the coupon, multiplies by the discount except on channel 2, rounds half-up to
        // cents and clamps at zero. For example, price 30, coupon 10 and discount 0.9 give 18.00元,
        // and a coupon larger than the price gives 0.00元.
        finalAmount = Math.max(0.0d,
                (channelType == 2 ? tempPrice.subtract(tempMoney).setScale(2, BigDecimal.ROUND_HALF_UP)
                        : tempPrice.subtract(tempMoney).multiply(new BigDecimal(discount))
                        .setScale(2, BigDecimal.ROUND_HALF_UP)).doubleValue());
        valuesText.setText(moneyFormat.format(finalAmount) + "元");
        if (discount * 10 != 10 && channelType != 2) {
            discountText.setText("(" + discount * 10 + "折)");
        } else {
            discountText.setText("");
        }
    }

    public void updateForPlatformCoin() {
        propNameText.setText(productName);
        priceText.setText(price * 10 + "平台币");
        finalAmount = Math.round((price - couponMoney) * discount * 10);
        // Ten coins per yuan after coupon and discount, rounded to cents and clamped at zero. For
        // example, price 6, coupon 1 and discount 0.8 give 5 × 8 = 40.0平台币.
        finalAmount = Math.max(0.0d,
                new BigDecimal(price).subtract(new BigDecimal(couponMoney))
                        .multiply(new BigDecimal(discount * 10)).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue());
        valuesText.setText(finalAmount + "平台币");
        if (discount * 10 == 10) {
            discountText.setText("");
        } else {
            discountText.setText("(" + discount * 10 + "折)");
        }
    }

    public void updateWithoutDiscount() {
        // Charges the full price with neither coupon nor discount; couponMoney is kept, so another
        // update method applies it again after a channel switch.
        finalAmount = price;
        propNameText.setText(productName);
        priceText.setText(price + "元");
        valuesText.setText(moneyFormat.format(price) + "元");
        discountText.setText("");
    }

    public View getRootView(){
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Only the mobile-card view turns off keyboard resizing; every other clicked view gets
        // ADJUST_RESIZE.
        int id = view.getId();
        if (id == MResource.getIdByName(context, "id", "tv_moblieCard")) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

    }

    /**
     * Runs when a coupon is chosen. On channel 1 it recomputes coins rounded to a whole number by
     * Math.round: price 6, coupon 1 and discount 0.8 give 40, shown as "40.0平台币". Otherwise it
     * subtracts the coupon from the price, applies the discount, rounds to cents and clamps at
     * zero. Both paths store the coupon value and id. A coupon_money that is not numeric makes
     * parseDouble or BigDecimal throw.
     */
    @Override
    public void getDeduction(DeductionInfo info) {
        // 平台币
        if(channelType == 1){
            couponMoney = Double.parseDouble(info.getCoupon_money());
            propNameText.setText(productName);
            priceText.setText(price * 10 + "平台币");
            finalAmount = Math.round(((price - couponMoney) * discount) * 10);
            valuesText.setText(finalAmount + "平台币");
            deductionText.setText(info.getCoupon_money() + "元优惠券");
            if (discount * 10 == 10) {
                discountText.setText("");
            } else {
                discountText.setText("(" + discount * 10 + "折)");
            }
            selectedCouponId = info.getId();
        }else{
            BigDecimal tempPrice = new BigDecimal(price);
            // The BigDecimal built from the string holds the decimal coupon value exactly, unlike
            // the one built from the double price.
            BigDecimal tempMoney = new BigDecimal(info.getCoupon_money());
            BigDecimal tempResult = tempPrice.subtract(tempMoney);
            tempResult = tempResult.multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP);
            couponMoney = tempMoney.doubleValue();
            finalAmount = Math.max(0.0d, tempResult.doubleValue());
            valuesText.setText((moneyFormat.format(finalAmount) + "元"));
            deductionText.setText(info.getCoupon_money() + "元优惠券");
            selectedCouponId = info.getId();
        }
    }
}
