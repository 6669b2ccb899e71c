/*
 * Builds a phone field and a bind button in code. On each tap it sends the logged-in username with
 * the trimmed number on a worker thread. It shows the server's message, or a network error text
 * when there is no reply. The screen closes only on success.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Binds a phone number to the logged-in account. */
public class PhoneBindingActivity extends Activity {
    EditText phoneEdit;
    Button bindButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定手机");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        phoneEdit = new EditText(this);
        phoneEdit.setHint("手机号码");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        bindButton = new Button(this);
        bindButton.setText("绑定");
        layout.addView(phoneEdit);
        layout.addView(bindButton);
        setContentView(layout);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The body is built on the main thread when the button is tapped. It reads the
                // static userInfo, so a user must already be logged in.
                final JSONObject json = new JSONObject();
                try {
                    json.put("username", ValnonorSDKAppService.userInfo.username);
                    // Surrounding spaces are trimmed before sending.
                    json.put("phone", phoneEdit.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each tap starts its own request.
                new AsyncTask<Void, Void, ResultCode>() {
                    @Override
                    protected ResultCode doInBackground(Void... params) {
                        return ApiClient.getInstance(PhoneBindingActivity.this).bindPhone(json.toString());
                    }

                    @Override
                    protected void onPostExecute(ResultCode result) {
                        // On a reply the server's msg is shown as it stands, even when the reply
                        // reports a failure. The msg may be empty if the server omitted it.
                        Toast.makeText(PhoneBindingActivity.this,
                                result != null ? result.msg : "网络连接错误", Toast.LENGTH_SHORT).show();
                        // Only code 1 closes the screen. Any other result leaves the field filled
                        // in so the user can try again.
                        if (result != null && result.code == 1) {
                            finish();
                        }
                    }
                }.execute();
            }
        });
    }
}
