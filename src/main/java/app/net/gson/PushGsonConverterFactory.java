/*
 * Retrofit converter factory for the push service. Responses are decrypted and parsed by
 * DecryptPushResponseConverter, whose Bugly reports name push data, and requests are written as
 * plain JSON. Apart from that converter it behaves like GsonConverterFactory.
 */
package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class PushGsonConverterFactory extends Converter.Factory {
  /**
   * Builds the factory around a default Gson. Use the constructor to supply a configured one.
   */
  public static PushGsonConverterFactory create() {
    return new PushGsonConverterFactory(new Gson());
  }

  public final Gson gson;

  public PushGsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new DecryptPushResponseConverter<>(adapter);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new JsonRequestBodyConverter<>(gson, adapter);
  }
}
