/*
 * Adapts a Retrofit call to the app's Call interface so that results reach a Callback on a chosen
 * executor. enqueue starts the delegate asynchronously. Its Retrofit callback turns each outcome
 * into a success or failure value and posts a Runnable to callbackExecutor, which invokes the app
 * callback on that executor.
 */
package app.api.model;

import java.util.concurrent.Executor;

import retrofit2.Response;

  /**
   * 在回调执行器上分发结果的调用
   */
public final class ExecutorCallbackCall<T> implements Call<T> {
    /**
     * Static accessor that the anonymous Retrofit callback uses to reach the outer instance's
     * executor.
     */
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
    public final retrofit2.Call<T> delegate;

    /**
     * 构造器
     */
    public ExecutorCallbackCall(Executor callbackExecutor, retrofit2.Call<T> delegate) {
        this.callbackExecutor = callbackExecutor;
        this.delegate = delegate;
    }


    @Override
    public void enqueue(final Callback<T> callback) {
        delegate.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(retrofit2.Call<T> call, Response<T> response) {
                // A 2xx status goes to onSuccess with the converted body, which can be null for an
                // empty body. Any other status goes to onFailure with the HTTP reason phrase.
                if (response.isSuccessful()) {
                    dispatchSuccess(response.body());
                } else {
                    dispatchFailure(response.message());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<T> call, Throwable t) {
                // Transport errors and errors thrown while converting the body land here, and the
                // message may be null.
                dispatchFailure(t.getMessage());
            }

            public final void dispatchFailure(final String error) {
                getCallbackExecutor(ExecutorCallbackCall.this)
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback is allowed: the request still runs and its result is
                            // dropped.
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
