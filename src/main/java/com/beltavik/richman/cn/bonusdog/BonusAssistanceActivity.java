/*
 * A screen that shows the bonus assistance layout and closes from its back image.
 */
package com.beltavik.richman.cn.bonusdog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beltavik.richman.cn.R;
import com.ihs.app.framework.activity.HSAppCompatActivity;

/**
 * 助力
 */
public class BonusAssistanceActivity extends HSAppCompatActivity {
    /**
     * The bonus dog page's help text opens this screen.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BonusAssistanceActivity.class));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_assistance);

        // The back image only finishes this activity.
        findViewById(R.id.image_back).setOnClickListener((v) -> {
            this.finish();
        });

    }
}
