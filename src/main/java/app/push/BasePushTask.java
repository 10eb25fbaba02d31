package app.push;

/**
 * 上报工作基类，所有需要进入推送上报队列的任务
 * 都应该继承自该类
 */
public abstract class BasePushTask implements PushTask {

    /**
     * 当前任务在FIFO队列中的入排位索引值
     */
    public void onIndexChanged(int index) {
    }

}
