package shared.game.app.core.lottery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltavik.richman.cn.R;

import news.util.NetworkUtils;

/**
 * A "network failed, retry" panel over a screen: retry takes it away and runs the reload.
 */
public class ReloadHelper {
    private final Runnable reload;
    private View panel;

    public ReloadHelper(Runnable reload) {
        this.reload = reload;
    }

    /** Connected; when not, the retry panel is shown in root. */
    public boolean isNetworkAvailable(ViewGroup root) {
        if (NetworkUtils.isNetworkAvailable(root.getContext())) {
            return true;
        }
        showReload(root);
        return false;
    }

    public void showReload(ViewGroup root) {
        dismiss();
        panel = LayoutInflater.from(root.getContext()).inflate(R.layout.dialog_network_error, root, false);
        panel.findViewById(R.id.network_error_retry).setOnClickListener(v -> {
            dismiss();
            reload.run();
        });
        root.addView(panel);
    }

    public void dismiss() {
        if (panel != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
            panel = null;
        }
    }
}
