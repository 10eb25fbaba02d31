package app.push;

/**
 * 上报工作接口，所有需要进入推送上报队列的任务
 * 都应该实现该接口
 */
public interface PushTask {

    /**
     * 执行任务内容
     */
    void execute();

}
