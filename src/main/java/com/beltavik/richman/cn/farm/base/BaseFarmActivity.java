package com.beltavik.richman.cn.farm.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.beltavik.richman.cn.common.ad.SplashAdActivity;
import com.beltavik.richman.cn.common.http.api.bean.LoginUserBean;
import com.beltavik.richman.cn.farm.NetworkErrorDialogFragment;
import com.beltavik.richman.cn.farm.PigFarmActivity;
import com.beltavik.richman.cn.login.LoginActivity;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import app.api.ApiService;
import app.api.model.Callback;
import app.config.FreeScoreConfig;
import lib.commons.ActivityStarter;

/**
 * Opens the farm: straight away for a signed-in player (with the splash ad on top), or with the
 * WeChat authorization code of a sign-in, which the farm trades for the player's token first.
 */
public abstract class BaseFarmActivity extends HSAppCompatActivity {
    public static final String EXTRA_LOGIN_CODE = "bundle_login_result_code";

    public static void startFarm(Activity activity) {
        activity.startActivity(new Intent(activity, PigFarmActivity.class));
        SplashAdActivity.start(activity);
    }

    public static void startFarmWithCode(Context context, String code) {
        ActivityStarter.start(context, new Intent(context, PigFarmActivity.class).putExtra(EXTRA_LOGIN_CODE, code));
    }

    /** Loads the signed-in player's farm. */
    public abstract void loadFarm();

    /**
     * Signs in with the code the farm was started with, if any, then loads the farm. A refused
     * code goes back to the login screen; a network failure offers a retry.
     */
    public final void signInAndLoad() {
        String code = getIntent().getStringExtra(EXTRA_LOGIN_CODE);
        if (TextUtils.isEmpty(code)) {
            loadFarm();
            return;
        }
        ApiService.getInstance().wechatLogin(code, FreeScoreConfig.getConfigId(), new Callback<LoginUserBean>() {
            @Override
            public void onSuccess(LoginUserBean bean) {
                if (bean.getCode() != 0 || bean.getData() == null) {
                    LoginActivity.startWithErrorCode(bean.getCode());
                    finish();
                    return;
                }
                ApiService.getInstance().saveUserToken(bean.getData().getToken());
                LoginActivity.markLoggedIn();
                getIntent().removeExtra(EXTRA_LOGIN_CODE);
                loadFarm();
            }

            @Override
            public void onFailure(String error) {
                showNetworkError(BaseFarmActivity.this::signInAndLoad);
            }
        });
    }

    public final void showNetworkError(Runnable retry) {
        if (!isFinishing()) {
            NetworkErrorDialogFragment.show12(getSupportFragmentManager()).setListener(new NetworkErrorDialogFragment.ListenerAdapter() {
                @Override
                public void onRetry() {
                    retry.run();
                }
            });
        }
    }
}
