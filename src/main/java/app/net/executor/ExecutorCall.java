package app.net.executor;

import h.e0;

import java.util.concurrent.Executor;

import l.b;

public class ExecutorCall implements ExecutorCallMarker {

  public ExecutorCall(Executor callbackExecutor, b<e0> delegate) {
  }

}
