/*
 * Shows a grid of work items and drives one repeating timer for the running ones. setWorks
 * replaces the list, drops all tick listeners and pending ticks, and restarts the timer only if
 * some item has status 2. Holders bound to a running item register as tick listeners, and each
 * handled tick calls every registered listener.
 */
package treasure.work.list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.WorkInfoListBean.DataBean.WorkListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WorkListAdapter extends RecyclerView.Adapter<WorkViewHolder> {
    public int category;
    public Context context;
    /**
     * True if any item has status 2; passed to every bind, where it turns claimable status-1 items
     * into locked ones.
     */
    public boolean hasRunningWork;
    public int itemMargin;
    public LayoutInflater inflater;
    public WorkActionListener listener;
    public List<WorkListBean> works;
    /**
     * A concurrent queue lets a listener remove itself inside onTick while the handler is still
     * iterating over the queue.
     */
    public Queue<TickListener> tickListeners;
    /**
     * Bound to the looper of the thread that constructs the adapter, so the adapter must be built
     * on a thread that has one.
     */
    public Handler tickHandler;

    public WorkListAdapter(Context context, int itemMargin, int category, WorkActionListener listener) {
        this.hasRunningWork = false;
        this.tickListeners = new ConcurrentLinkedQueue();
        this.works = new ArrayList();
        // Notifies the running items and schedules the next tick one second later
        this.tickHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100) {
                    for (TickListener tickListener : WorkListAdapter.this.tickListeners) {
                        tickListener.onTick();
                    }
                }
                // Rescheduling after every message keeps ticks coming each second until stopTicks
                // removes the pending one.
                WorkListAdapter.this.sendTickDelayed(1000);
            }
        };
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemMargin = itemMargin;
        this.listener = listener;
        this.category = category;
    }

    public void setWorks(List<WorkListBean> works) {
        this.works = works;
        // Rebinding then re-registers only running holders, and the old tick chain stops before a
        // new one starts.
        stopTicks();
        this.hasRunningWork = false;
        for (WorkListBean workBean : works) {
            if (workBean.getStatus() == 2) {
                this.hasRunningWork = true;
                break;
            }
        }
        if (this.hasRunningWork) {
            // The first tick comes after 100 ms, later ones at one-second intervals.
            sendTickDelayed(100);
        }
        notifyDataSetChanged();
    }

    public void addTickListener(TickListener tickListener) {
        this.tickListeners.add(tickListener);
    }

    public void removeTickListener(TickListener tickListener) {
        this.tickListeners.remove(tickListener);
    }

    public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.view_holder_work, parent, false);
        // The cast requires a GridLayoutManager on the RecyclerView.
        ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(this.itemMargin, this.itemMargin, this.itemMargin, this.itemMargin);
        view.setLayoutParams(layoutParams);
        return new WorkViewHolder(this.context, view, this);
    }

    public void stopTicks() {
        this.tickListeners.clear();
        this.tickHandler.removeMessages(100);
    }

    public void onBindViewHolder(WorkViewHolder holder, int position) {
        // Only the last item can get the reward-video start; this must precede bind, which reads
        // the flag.
        holder.setAdEnabled(position == this.works.size() - 1);
        holder.bind(this.works.get(position), this.hasRunningWork);
    }

    public int getItemCount() {
        return this.works.size();
    }

    public final void sendTickDelayed(int delay) {
        Message message = new Message();
        message.what = 100;
        this.tickHandler.sendMessageDelayed(message, (long) delay);
    }
}
