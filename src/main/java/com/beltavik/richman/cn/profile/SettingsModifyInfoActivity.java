/*
 * Shows the user's avatar, name and account-link status from the five extras of the launching
 * Intent. onCreate stores the extras in fields, loads the avatar through Glide into a circular
 * view and fills in the name. It then applies the same bound or unbound branch per flag as
 * SettingsBindAccountActivity, using the same view ids, so activity_modify_info must contain those
 * ids too. The save action just finishes the activity.
 */
package com.beltavik.richman.cn.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.beltavik.richman.cn.R;
import com.ihs.app.framework.activity.HSAppCompatActivity;
import com.superapps.view.CircleImageView;

public class SettingsModifyInfoActivity extends HSAppCompatActivity {
    public String headImageUrl;
    public String userName;
    public boolean isPhoneBind;
    public boolean isWeixinBind;
    public boolean isQQBind;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        headImageUrl = intent.getStringExtra("headImageUrl");
        userName = intent.getStringExtra("userName");
        isPhoneBind = intent.getBooleanExtra("isPhoneBind", false);
        isWeixinBind = intent.getBooleanExtra("isWeixinBind", false);
        isQQBind = intent.getBooleanExtra("isQQBind", false);

        setContentView(R.layout.activity_modify_info);

        findViewById(R.id.back_iv).setOnClickListener(v -> {
            finish();
        });

        CircleImageView headIv = findViewById(R.id.head_iv);
        // One drawable covers all three Glide states: placeholder while the image loads, fallback
        // when headImageUrl is null, and error when the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.avatar_placeholder_2)
                .fallback(R.drawable.avatar_placeholder_2)
                .error(R.drawable.avatar_placeholder_2);

        Glide.with(this)
                .load(headImageUrl)
                .apply(options)
                .into(headIv);

        TextView tvUserName = findViewById(R.id.username_tv);
        // If the userName extra was missing, userName is null and the TextView shows empty text.
        tvUserName.setText(userName);

        // A true flag shows the row as bound and hides its unbind label. A false flag keeps the
        // layout's default text and attaches a click handler to the row's wrapper.
        if (isPhoneBind) {
            TextView tvPhoneBind = findViewById(R.id.bind_account_phone_tv);
            tvPhoneBind.setText(R.string.settings_bind_status);
            tvPhoneBind.setTextColor(0xffa8a8a8);
            findViewById(R.id.bind_account_phone_unbind_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bind_account_phone_unbind_wrapper).setOnClickListener(v -> {
            });
        }

        if (isWeixinBind) {
            TextView tvWeixinBind = findViewById(R.id.bind_account_weixin_tv);
            tvWeixinBind.setText(R.string.settings_bind_status);
            tvWeixinBind.setTextColor(0xffa8a8a8);
            findViewById(R.id.bind_account_weixin_unbind_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bind_account_weixin_unbind_wrapper).setOnClickListener(v -> {
            });
        }

        if (isQQBind) {
            TextView tvQQBind = findViewById(R.id.bind_account_qq_tv);
            tvQQBind.setText(R.string.settings_bind_status);
            tvQQBind.setTextColor(0xffa8a8a8);
            findViewById(R.id.bind_account_qq_unbind_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bind_account_qq_unbind_wrapper).setOnClickListener(v -> {
            });
        }

        findViewById(R.id.modify_info_save_tv).setOnClickListener(v -> {
            finish();
        });
    }
}
