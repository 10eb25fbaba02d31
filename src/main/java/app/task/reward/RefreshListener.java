/*
 * Callback that TaskRewardView hands out to run its reward claim.
 */
package app.task.reward;

/**
 * @description: 刷新接口
 */
public interface RefreshListener {
    void onRefresh();
}
