package app.net.gson;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.tencent.bugly.crashreport.CrashReport;

import h.e0;

import java.io.IOException;

import l.f_2;

public class PlainResponseConverter<T> implements f_2<e0, T> {

  public final TypeAdapter<T> adapter;

  public PlainResponseConverter(TypeAdapter<T> adapter) {
    this.adapter = adapter;
  }

  @Override
  public T a(e0 value) throws IOException {
    String response = value.y();
    if (TextUtils.isEmpty(response)) {
      NullPointerException nullPointerException =
          new NullPointerException("The news or push http response data is null");
      CrashReport.postCatchedException(nullPointerException);
    }
    return adapter.fromJson(response);
  }
}
