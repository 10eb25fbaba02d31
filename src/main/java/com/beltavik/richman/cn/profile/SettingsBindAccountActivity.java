/*
 * Shows which of three accounts are linked, using only the three boolean extras from the launching
 * Intent. Each flag sends its row down one of two branches. A bound row gets the shared
 * bound-status text, a grey colour and its unbind label hidden. An unbound row instead gets a
 * click handler on its wrapper.
 */
package com.beltavik.richman.cn.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.ihs.app.framework.activity.HSAppCompatActivity;

public class SettingsBindAccountActivity extends HSAppCompatActivity {
    public boolean isPhoneBind;
    public boolean isWeixinBind;
    public boolean isQQBind;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Absent extras default to false, which sends every row down the unbound branch.
        isPhoneBind = intent.getBooleanExtra("isPhoneBind", false);
        isWeixinBind = intent.getBooleanExtra("isWeixinBind", false);
        isQQBind = intent.getBooleanExtra("isQQBind", false);

        setContentView(R.layout.activity_bind_account);

        findViewById(R.id.back_iv).setOnClickListener(v -> {
            finish();
        });

        if (isPhoneBind) {
            TextView tvPhoneBind = findViewById(R.id.bind_account_phone_tv);
            tvPhoneBind.setText(R.string.settings_bind_status);
            // setTextColor takes an ARGB int: alpha ff makes it fully opaque, and equal red, green
            // and blue of a8 give a mid grey.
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
    }
}
