/*
 * Turns account and device fields into the JSON bodies for the login, visitor and logout-style
 * requests. Each builder adds the shared game id.
 */
package com.valnonor.sdk.domain;

import android.content.Context;

import com.valnonor.sdk.ValnonorSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/** An account with the device it signs in from. */
public class ValnonorUserInfo {
    public String username, password, imeil, deviceinfo, agent;

    /**
     * The normal login body, which includes the password.
     */
    public JSONObject buildJson(Context context) {
        return json("username", username, "password", password, "imeil", imeil,
                "deviceinfo", deviceinfo, "agent", agent, "gameid", ValnonorSDKAppService.gameId);
    }

    /**
     * The visitor body, which leaves out both username and password.
     */
    public JSONObject buildVisitorJson(Context context) {
        return json("imeil", imeil, "deviceinfo", deviceinfo, "agent", agent,
                "gameid", ValnonorSDKAppService.gameId);
    }

    /**
     * Leaves out the password and the device info.
     */
    public JSONObject outInfoToJson() {
        return json("username", username, "imeil", imeil, "agent", agent,
                "gameid", ValnonorSDKAppService.gameId);
    }

    /**
     * The arguments must alternate key and value and come in an even count, or the last key has no
     * value and indexing fails. A null value leaves that key out, because org.json removes a key
     * when it is put with null.
     */
    private static JSONObject json(String... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
