/*
 * Shows a list of the coupons that the server returns for the logged-in user and the given amount.
 * The list view is returned at once and filled when the worker-thread request comes back. Tapping
 * a row hands that coupon to the listener and closes the dialog.
 */
package com.valnonor.sdk.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.SetOnSelectDeduction;
import com.valnonor.sdk.util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The coupon picker of the charge screen: lists the server's coupons for the amount. */
public class ReturnRebateDialog extends DialogFragment {
    private SetOnSelectDeduction listener;
    private double money;

    /**
     * Must be called before the dialog is shown, because onCreateView reads both the listener and
     * the money.
     */
    public void init(SetOnSelectDeduction listener, double money) {
        this.listener = listener;
        this.money = money;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list starts empty and is returned before the request finishes.
        final ListView list = new ListView(getActivity());
        final JSONObject json = new JSONObject();
        try {
            json.put("username", ValnonorSDKAppService.userInfo.username);
            json.put("money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AsyncTask<Void, Void, List<DeductionInfo>>() {
            @Override
            protected List<DeductionInfo> doInBackground(Void... params) {
                return ApiClient.getInstance(list.getContext()).getCoupons(json.toString());
            }

            @Override
            protected void onPostExecute(final List<DeductionInfo> coupons) {
                // A null list means the request or its parsing failed. The list then stays empty
                // with no message shown.
                if (coupons == null) {
                    return;
                }
                List<String> names = new ArrayList<String>();
                for (DeductionInfo info : coupons) {
                    // Each row is labelled with the coupon money followed by a fixed suffix; for
                    // example, a coupon_money of 5 becomes 5元优惠券.
                    names.add(info.getCoupon_money() + "元优惠券");
                }
                list.setAdapter(new ArrayAdapter<String>(list.getContext(),
                        android.R.layout.simple_list_item_1, names));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The labels were built in the same order as coupons, so the tapped
                        // position indexes the matching DeductionInfo.
                        listener.getDeduction(coupons.get(position));
                        dismiss();
                    }
                });
            }
        }.execute();
        return list;
    }
}
