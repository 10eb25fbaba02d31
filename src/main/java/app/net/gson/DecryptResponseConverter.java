/*
 * Turns an encrypted API response body into T by reading it as a string, decrypting it with
 * AesCipher and handing the plaintext to the Gson adapter. Reports go to Bugly and do not stop
 * parsing.
 */
package app.net.gson;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Converter;

  /**
   * Description:解密返回数据，数据为空时上报
   */
public class DecryptResponseConverter<T> implements Converter<ResponseBody, T> {

  public final TypeAdapter<T> adapter;

  public DecryptResponseConverter(TypeAdapter<T> adapter) {
    this.adapter = adapter;
  }

  @Override
  public T convert(ResponseBody value) throws IOException {
    // string() reads the entire body into memory and consumes it, so the body cannot be read
    // again.
    String response = value.string();
    boolean originalNull = TextUtils.isEmpty(response);
    String decrypt = AesCipher.decrypt(response);
    if (originalNull) {
      NullPointerException nullPointerException =
          new NullPointerException("The original http response data is null");
      CrashReport.postCatchedException(nullPointerException);
    } else if (TextUtils.isEmpty(decrypt)) {
      NullPointerException nullPointerException =
          new NullPointerException("The decrypt http response data is null");
      CrashReport.postCatchedException(nullPointerException);
    }

    return adapter.fromJson(decrypt);
  }
}
