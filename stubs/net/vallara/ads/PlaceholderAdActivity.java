// Stand-in for the outside ad SDK's full-screen ad screen: shows the ad's plain placeholder for its
// play time, then closes by itself (back closes it early, before it has played). Shown, clicked,
// played and closed are posted on the main looper.
package net.vallara.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import ads.adapter.BaseAd;
import ads.util.MainThreadHelper;

public class PlaceholderAdActivity extends Activity {
    private static final Map<String, Object[]> pending = new HashMap<>();
    private Show show;
    private boolean closed;

    public interface Show {
        void onShown();

        void onClicked();

        void onPlayed();

        void onClosed();
    }

    public static void start(Activity from, BaseAd ad, Show show) {
        pending.put(ad.sessionId, new Object[]{ad, show});
        from.startActivity(new Intent(from, PlaceholderAdActivity.class).putExtra("ad", ad.sessionId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object[] entry = pending.remove(getIntent().getStringExtra("ad"));
        if (entry == null) {
            finish();
            return;
        }
        BaseAd ad = (BaseAd) entry[0];
        show = (Show) entry[1];
        FrameLayout root = new FrameLayout(this);
        ad.addPlaceholder(root, v -> post(show::onClicked));
        setContentView(root);
        post(show::onShown);
        root.postDelayed(() -> {
            if (!closed) {
                show.onPlayed();
                close();
            }
        }, ad.getDuration());
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        close();
    }

    private void close() {
        if (show != null && !closed) {
            closed = true;
            post(show::onClosed);
            finish();
        }
    }

    private static void post(Runnable task) {
        MainThreadHelper.getInstance().getHandler().post(task);
    }
}
