/*
 * Sends every request as a JSON POST to ServerUrls.baseUrl plus an endpoint path and parses the
 * reply. Endpoints that return a status go through result into a ResultCode. The list endpoints
 * parse arrays themselves, and any failure in their parsing gives null. All calls block, so they
 * must run off the main thread, as every caller shown does through AsyncTask.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.ResultCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Posts JSON to the channel server; every call gives null when the server can't be reached. */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * The context is ignored, and every caller shares the single instance.
     */
    public static ApiClient getInstance(Context context) {
        return INSTANCE;
    }

    public ResultCode login(String json) {
        return result("login", json);
    }

    public ResultCode register(String json) {
        return result("register", json);
    }

    public ResultCode visitorLogin(String json) {
        return result("visitor", json);
    }

    public ResultCode submitRealName(String json) {
        return result("realname", json);
    }

    public ResultCode cancelLogin(String json) {
        return result("cancel", json);
    }

    public ResultCode logout(String json) {
        return result("logout", json);
    }

    public ResultCode sendRole(String json) {
        return result("role", json);
    }

    public ResultCode online(String json) {
        return result("online", json);
    }

    public ResultCode bindPhone(String json) {
        return result("bindphone", json);
    }

    public ResultCode pay(String json) {
        return result("pay", json);
    }

    /**
     * The reply must be an object holding a trumpets array. A missing reply, missing key or wrong
     * type all end in the catch and return null.
     */
    public List<LogincallBack> getTrumpets(String json) {
        try {
            JSONArray array = new JSONObject(post("trumpets", json)).getJSONArray("trumpets");
            List<LogincallBack> list = new ArrayList<LogincallBack>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                LogincallBack trumpet = new LogincallBack();
                trumpet.username = item.optString("username");
                trumpet.logintime = item.optString("logintime");
                trumpet.sign = item.optString("sign");
                list.add(trumpet);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public List<ChannelMessage> getChannels() {
        try {
            // Posts an empty JSON object and expects a top-level array. A missing channelId
            // becomes 0.
            JSONArray array = new JSONArray(post("channels", "{}"));
            List<ChannelMessage> list = new ArrayList<ChannelMessage>();
            for (int i = 0; i < array.length(); i++) {
                ChannelMessage channel = new ChannelMessage();
                channel.channelId = array.getJSONObject(i).optInt("channelId");
                channel.name = array.getJSONObject(i).optString("name");
                list.add(channel);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public List<DeductionInfo> getCoupons(String json) {
        try {
            // Expects a top-level array of objects with id and coupon_money.
            JSONArray array = new JSONArray(post("coupons", json));
            List<DeductionInfo> list = new ArrayList<DeductionInfo>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new DeductionInfo(item.optString("id"), item.optString("coupon_money")));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null both when post failed and when the reply is not a JSON object.
     */
    private ResultCode result(String path, String json) {
        String reply = post(path, json);
        try {
            return reply == null ? null : new ResultCode(new JSONObject(reply));
        } catch (JSONException e) {
            return null;
        }
    }

    private String post(String path, String body) {
        try {
            // The path is appended straight onto baseUrl with no separator added, so login becomes
            // baseUrl followed by login.
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerUrls.baseUrl + path).openConnection();
            // The 5000 ms timeouts apply separately to connecting and to each read.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // For an HTTP error status getInputStream throws an IOException, so the call returns
            // null.
            InputStream in = conn.getInputStream();
            // The \A delimiter makes next return the whole body as one string.
            String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            conn.disconnect();
            return reply;
        } catch (IOException e) {
            return null;
        }
    }
}
