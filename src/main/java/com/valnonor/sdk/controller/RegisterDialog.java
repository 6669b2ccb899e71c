/*
 * Dialog shown after registration, with two layouts chosen by the type argument. Type 1 shows the
 * binding panel with the account, the password and three buttons; any other type shows a notice
 * panel with one text, a close image and an enter button. All views and layouts are looked up by
 * resource name at runtime, and every click is handed to a DialogClickListener created with this
 * dialog.
 */
package com.valnonor.sdk.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;

public class RegisterDialog extends AlertDialog {
    DialogListener listener;
    private RelativeLayout noticeLayout;
    private RelativeLayout bindingLayout;
    /**
     * Only 1 selects the binding panel; every other value, including 0, selects the notice panel.
     */
    int dialogType = 1;//1为绑定账号，其他为提示
    Context context;
    private String account;
    private String password;

    /**
     * In notice mode the account argument is shown as the notice text and the password is not
     * displayed.
     */
    protected RegisterDialog(Context context, String account, String password, int type) {
        super(context);
        this.context = context;
        this.account = account;
        this.password  = password;
        dialogType = type;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Resource ids come from names through MResource, so the layout, the view ids and the
        // drawable must exist under exactly these names.
        View view = inflater.inflate(MResource.getIdByName(context,"layout","valnonor_register_dialog"),null);

        setContentView(view);

        // The logo is replaced only when a logo URL is set; otherwise the layout's own image
        // stays. Glide falls back to the named drawable on a load error and never writes the image
        // to the disk cache, so it is fetched again once the memory cache no longer holds it. Any
        // exception here is only printed.
        if (!TextUtils.isEmpty(ValnonorSDKAppService.logoUrl)){
            try {
                ImageView dialog_iv = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "dialog_iv"));
                Glide.with(context).load(ValnonorSDKAppService.logoUrl).apply(
                        new RequestOptions().error(
                                MResource.getIdByName(context, "drawable", "valnonor_login")
                        ).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE)
                ).into(dialog_iv);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        noticeLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(context,"id","dialog_rl_notice"));
        bindingLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(context,"id","dialog_rl_binding"));

        // Both panels live in one layout, so the unused one is hidden with GONE and takes no
        // space.
        if(dialogType==1){
            bindingLayout.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.GONE);

            TextView count_tv = (TextView) view.findViewById(MResource.getIdByName(context,
                    "id", "dialog_tv_count"));
            TextView pwd_tv = (TextView) view.findViewById(MResource.getIdByName(context,
                    "id", "dialog_tv_pwd"));

            Button dialog_btn_nolonger =  (Button)view.findViewById(MResource.getIdByName(context,
                    "id", "dialog_btn_nolonger"));

            Button dialog_ignore = (Button)view.findViewById(MResource.getIdByName(context,
                    "id", "dialog_btn_ignore"));

            Button dialog_btn_bind = (Button)view.findViewById(MResource.getIdByName(context,
                    "id", "dialog_btn_bind"));

            // The account and password are shown in plain text after fixed prefixes.
            count_tv.setText("账号："+account);
            pwd_tv.setText("密码："+password);

            dialog_btn_nolonger.setOnClickListener(new DialogClickListener(this));
            dialog_ignore.setOnClickListener(new DialogClickListener(this));
            dialog_btn_bind.setOnClickListener(new DialogClickListener(this));
        }else {
            bindingLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.VISIBLE);

            TextView dialog_tv_text2 = (TextView)view.findViewById(MResource.getIdByName(context,
                    "id", "dialog_tv_text2"));
            dialog_tv_text2.setText(account);

            ImageView dialog_xx = (ImageView)view.findViewById(MResource.getIdByName(context,
                    "id", "dialog_xx"));
            Button dialog_btn_enter = (Button)view.findViewById(MResource.getIdByName(context,
                    "id", "dialog_btn_enter"));
            dialog_xx.setOnClickListener(new DialogClickListener(this));
            dialog_btn_enter.setOnClickListener(new DialogClickListener(this));
        }

    }


}
