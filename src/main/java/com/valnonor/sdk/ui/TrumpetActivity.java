/*
 * Lists the alt accounts held in static fields and reports the tapped one as a login success. The
 * listener and the list must both be set before the activity is created, since onCreate reads the
 * list and the click handler reads the listener.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;

import java.util.ArrayList;
import java.util.List;

/** The alt-account list: a tap reports that account's login and closes. */
public class TrumpetActivity extends Activity {
    private static OnLoginListener loginListener;
    private static Activity activity;
    private static List<LogincallBack> trumpets;

    public static void setLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    /**
     * Stores the caller and starts this screen from it, so setTrumpets and setLoginListener have
     * to come first.
     */
    public static void setActivity(Activity a) {
        activity = a;
        a.startActivity(new Intent(a, TrumpetActivity.class));
    }

    public static void setTrumpets(List<LogincallBack> list) {
        trumpets = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择小号");
        List<String> names = new ArrayList<String>();
        // A null trumpets list fails here when the screen opens.
        for (LogincallBack trumpet : trumpets) {
            names.add(trumpet.username);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes on the LogincallBack exactly as parsed from the server, including its
                // sign and login time.
                loginListener.loginSuccess(trumpets.get(position));
                finish();
            }
        });
        setContentView(list);
    }
}
