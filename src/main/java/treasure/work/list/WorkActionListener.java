/*
 * Receives user actions and timer events from work list items, each call carrying the affected
 * work bean.
 */
package treasure.work.list;

import com.beltavik.richman.cn.common.http.api.bean.WorkInfoListBean.DataBean.WorkListBean;

public interface WorkActionListener {
    void onCollectClick(WorkListBean workBean);

    void onTimeUp(WorkListBean workBean);

    void onLockedClick(WorkListBean workBean);

    void onStartClick(WorkListBean workBean);
}
