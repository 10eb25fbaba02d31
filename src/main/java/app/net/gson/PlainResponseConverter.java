/*
 * Parses a plain JSON response body straight into T with the Gson adapter, without decryption.
 */
package app.net.gson;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Converter;

public class PlainResponseConverter<T> implements Converter<ResponseBody, T> {

  public final TypeAdapter<T> adapter;

  public PlainResponseConverter(TypeAdapter<T> adapter) {
    this.adapter = adapter;
  }

  @Override
  public T convert(ResponseBody value) throws IOException {
    // Reads the whole body into memory and consumes it.
    String response = value.string();
    // An empty body is only reported to Bugly, and parsing still runs on the empty string.
    if (TextUtils.isEmpty(response)) {
      NullPointerException nullPointerException =
          new NullPointerException("The news or push http response data is null");
      CrashReport.postCatchedException(nullPointerException);
    }
    return adapter.fromJson(response);
  }
}
