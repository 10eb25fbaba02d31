/*
 * Retrofit CallAdapter factory that lets service methods return the app's Call<T>, backed by
 * ExecutorCallbackCall. Retrofit asks get about each method's return type. Matching types get an
 * adapter, and other types get null so that later factories are tried.
 */
package app.api.model;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 自定义 CallAdapterFactory
 */
public final class RxCallAdapterFactory extends CallAdapter.Factory {

  /**
   * 返回单例
   */
  public static RxCallAdapterFactory getInstance() {
    return RxCallAdapterFactory.InstanceHolder.getInstance();
  }

  /**
   * 单例持有器
   */
  public static class InstanceHolder {
    /**
     * The holder class defers creating the single instance until getInstance first touches
     * InstanceHolder.
     */
    public static final RxCallAdapterFactory INSTANCE = new RxCallAdapterFactory();
    public static RxCallAdapterFactory getInstance() {
      return INSTANCE;
    }
  }

  private RxCallAdapterFactory() {}

  @Override
  public CallAdapter<?, ?> get(final Type returnType, Annotation[] annotations, final Retrofit retrofit) {
    Class<?> rawType = getRawType(returnType);
    if (rawType == Call.class) {
      if (returnType instanceof ParameterizedType) {
        // Example: Call<User> and Call<? extends User> both give User, the type the converter must
        // produce.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<?>>() {
          @Override
          public Type responseType() {
            return responseType;
          }

          @Override
          public Call<Object> adapt(retrofit2.Call<Object> call) {
            return new ExecutorCallbackCall<>(retrofit.callbackExecutor(), call);
          }
        };
      }
      // A raw Call has no type argument to convert into, so it is rejected.
      throw new IllegalArgumentException(
          "return type must be parameterized" + " as Callable<Foo> or Callable<? extends Foo>");
    }
    return null;
  }

}
