/*
 * Retrofit CallAdapter factory for service methods declared to return ExecutorCall, handing each
 * adapted call the Retrofit callback executor. The body is requested as a raw ResponseBody, so no
 * Gson parsing is requested.
 */
package app.net.executor;

import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public final class ExecutorCallAdapterFactory extends CallAdapter.Factory { // Call<ResponseBody>

  /**
   * 返回单例
   */
  public static ExecutorCallAdapterFactory getInstance() {
    return ExecutorCallAdapterFactory.InstanceHolder.getInstance();
  }

  /**
   * 单例持有器
   */
  public static class InstanceHolder {
    /**
     * Holder-class idiom: the instance is created when getInstance first loads InstanceHolder.
     */
    public static final ExecutorCallAdapterFactory INSTANCE = new ExecutorCallAdapterFactory();
    public static ExecutorCallAdapterFactory getInstance() {
      return INSTANCE;
    }
  }

  private ExecutorCallAdapterFactory() {
  }

  @Override
  public CallAdapter<?, ?> get(final Type returnType, Annotation[] annotations,
      final Retrofit retrofit) {
    // This is an identity comparison, so only the exact ExecutorCall class matches. Any other
    // return type gets null, and Retrofit tries the next factory.
    if (returnType != ExecutorCall.class) {
      return null;
    }
    return new CallAdapter<ResponseBody, ExecutorCall>() {
      @Override
      public Type responseType() {
        return ResponseBody.class;
      }

      @Override
      public ExecutorCall adapt(Call<ResponseBody> call) {
        return new ExecutorCall(retrofit.callbackExecutor(), call);
      }
    };

  }
}
