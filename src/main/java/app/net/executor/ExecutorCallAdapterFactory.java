package app.net.executor;

import h.e0;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import l.b;
import l.c_2;
import l.s;

public final class ExecutorCallAdapterFactory extends c_2.a { // Call<e0>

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
    public static final ExecutorCallAdapterFactory INSTANCE = new ExecutorCallAdapterFactory();
    public static ExecutorCallAdapterFactory getInstance() {
      return INSTANCE;
    }
  }

  private ExecutorCallAdapterFactory() {
  }

  @Override
  public c_2<?, ?> a(final Type returnType, Annotation[] annotations,
      final s retrofit) {
    if (returnType != ExecutorCall.class) {
      return null;
    }
    return new c_2<e0, ExecutorCall>() {
      @Override
      public Type a() {
        return e0.class;
      }

      @Override
      public ExecutorCall a(b<e0> call) {
        return new ExecutorCall(retrofit.a(), call);
      }
    };

  }
}
