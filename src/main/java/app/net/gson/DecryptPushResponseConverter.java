package app.net.gson;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.tencent.bugly.crashreport.CrashReport;

import h.e0;

import java.io.IOException;

import l.f_2;

public class DecryptPushResponseConverter<T> implements f_2<e0, T> {
  public final TypeAdapter<T> adapter;

  public DecryptPushResponseConverter(TypeAdapter<T> adapter) {
    this.adapter = adapter;
  }

  @Override
  public T a(e0 value) throws IOException {
    String response = value.y();
    boolean originalNull = TextUtils.isEmpty(response);
    String beforeDecrypt = "#解密前,push response: " + response;
    String decrypt = AesCipher.decrypt(response);
    String afterDecrypt = "#解密后,push response: " + decrypt;
    if (originalNull) {
      NullPointerException nullPointerException =
          new NullPointerException("The original push http response data is null");
      CrashReport.postCatchedException(nullPointerException);
    } else if (TextUtils.isEmpty(decrypt)) {
      NullPointerException nullPointerException =
          new NullPointerException("The decrypt push http response data is null");
      CrashReport.postCatchedException(nullPointerException);
    }
    return adapter.fromJson(decrypt);
  }
}
