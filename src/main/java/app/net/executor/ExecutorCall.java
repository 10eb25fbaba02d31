/*
 * Return type that ExecutorCallAdapterFactory builds from a callback executor and a raw call.
 */
package app.net.executor;

import okhttp3.ResponseBody;

import java.util.concurrent.Executor;

import retrofit2.Call;

public class ExecutorCall implements ExecutorCallMarker {

  public ExecutorCall(Executor callbackExecutor, Call<ResponseBody> delegate) {
  }

}
