// Stand-in for the outside push framework's activity base class, which can't be had: an
// AppCompatActivity that, when opened by a tap on a vendor push notification (the push's extras
// in its intent), hands the push's message, title and extra map to a(...).
package com.ihs.app.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class HSAliPushFragmentActivity extends AppCompatActivity {
    public static final String EXTRA_MESSAGE = "push_message";
    public static final String EXTRA_TITLE = "push_title";
    public static final String EXTRA_MAP = "push_extra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (savedInstanceState == null && intent.hasExtra(EXTRA_MESSAGE)) {
            Map<String, String> extra = new HashMap<>();
            Bundle bundle = intent.getBundleExtra(EXTRA_MAP);
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    extra.put(key, bundle.getString(key));
                }
            }
            a(intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_TITLE), extra);
        }
    }

    /** A vendor push notification was tapped. */
    public void a(String message, String title, Map<String, String> extra) {
    }
}
