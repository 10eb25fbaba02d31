package app.account;

import android.content.Context;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.UserCancelBean;
import com.beltavik.richman.cn.login.LoginActivity;
import com.beltavik.richman.cn.login.UnregisterDialogFragment;
import com.ihs.app.framework.HSApplication;

import app.api.model.Callback;
import app.util.PigFarmState;
import app.util.ToastUtil;
import lib.commons.ActivityStarter;

/**
 * Outcome of cancelling the account: once the server has removed it, the farm is reset and the
 * login screen opens; otherwise the dialog stays and a toast says so.
 */
public class UnregisterCallback implements Callback<UserCancelBean> {
    private final UnregisterDialogFragment dialog;

    public UnregisterCallback(UnregisterDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(UserCancelBean bean) {
        if (bean.getCode() != 0) {
            onFailure(bean.getMessage());
            return;
        }
        Context context = dialog.getActivity() != null ? dialog.getActivity() : HSApplication.f();
        dialog.dismissAllowingStateLoss();
        PigFarmState.getInstance().resetFarm();
        ActivityStarter.start(context, LoginActivity.class);
    }

    @Override
    public void onFailure(String error) {
        ToastUtil.show(R.string.unregister_failed);
    }
}
