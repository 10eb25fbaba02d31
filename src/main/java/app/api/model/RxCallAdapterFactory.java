package app.api.model;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import l.b;
import l.c_2;
import l.s;

/**
 * 自定义 CallAdapterFactory
 */
public final class RxCallAdapterFactory extends c_2.a {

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
    public static final RxCallAdapterFactory INSTANCE = new RxCallAdapterFactory();
    public static RxCallAdapterFactory getInstance() {
      return INSTANCE;
    }
  }

  private RxCallAdapterFactory() {}

  @Override
  public c_2<?, ?> a(final Type returnType, Annotation[] annotations, final s retrofit) {
    Class<?> rawType = c_2.a.a(returnType);
    if (rawType == Call.class) {
      if (returnType instanceof ParameterizedType) {
        final Type responseType = c_2.a.a(0, (ParameterizedType) returnType);
        return new c_2<Object, Call<?>>() {
          @Override
          public Type a() {
            return responseType;
          }

          @Override
          public Call<Object> a(b<Object> call) {
            return new ExecutorCallbackCall<>(retrofit.a(), call);
          }
        };
      }
      throw new IllegalArgumentException(
          "return type must be parameterized" + " as Callable<Foo> or Callable<? extends Foo>");
    }
    return null;
  }

}
