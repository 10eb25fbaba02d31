package app.api.model;

import java.util.concurrent.Executor;

import l.b;
import l.d_2;
import l.r;

  /**
   * 在回调执行器上分发结果的调用
   */
public final class ExecutorCallbackCall<T> implements Call<T> {
    public static Executor getCallbackExecutor(ExecutorCallbackCall call) {
        return call.callbackExecutor;
    }
    /**
     * 回调执行器
     */
    public final Executor callbackExecutor;
    /**
     * 代理调用器
     */
    public final b<T> delegate;

    /**
     * 构造器
     */
    public ExecutorCallbackCall(Executor callbackExecutor, b<T> delegate) {
        this.callbackExecutor = callbackExecutor;
        this.delegate = delegate;
    }


    @Override
    public void enqueue(final Callback<T> callback) {
        delegate.a(new d_2<T>() {
            @Override
            public void a(b<T> call, r<T> response) {
                if (response.c()) {
                    dispatchSuccess(response.a());
                } else {
                    dispatchFailure(response.d());
                }
            }

            @Override
            public void a(b<T> call, Throwable t) {
                dispatchFailure(t.getMessage());
            }

            public final void dispatchFailure(final String error) {
                getCallbackExecutor(ExecutorCallbackCall.this)
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(error);
                            }
                        }
                    });
            }
            public final void dispatchSuccess(final T data) {
                getCallbackExecutor(ExecutorCallbackCall.this)
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }
                    });
            }
        });
    }
}
