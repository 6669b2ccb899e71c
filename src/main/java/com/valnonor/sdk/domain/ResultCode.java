/*
 * Maps one server reply onto public fields. Every field is read with opt methods, so the
 * constructor never throws for a missing key.
 */
package com.valnonor.sdk.domain;

import org.json.JSONObject;

/** A reply of the channel server; absent fields are "". */
public class ResultCode {
    public int code;
    public String msg, data, username, password, severid, nrz, frz, lmit, rz, orderid;

    public ResultCode(JSONObject json) {
        // optInt gives 0 when code is absent or not a number, which is never the success value 1.
        code = json.optInt("code");
        msg = json.optString("msg");
        data = json.optString("data");
        username = json.optString("username");
        password = json.optString("password");
        severid = json.optString("severid");
        nrz = json.optString("nrz");
        frz = json.optString("frz");
        lmit = json.optString("lmit");
        rz = json.optString("rz");
        orderid = json.optString("orderid");
    }
}
