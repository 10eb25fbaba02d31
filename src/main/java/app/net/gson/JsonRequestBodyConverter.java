package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import h.c0;
import h.x;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import l.f_2;

/**
 * Description:gson 请求体转换实现
 */
public class JsonRequestBodyConverter<T> implements f_2<T, c0> {

  public static final x MEDIA_TYPE = x.b("application/json; charset=UTF-8");
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public final Gson gson;
  public final TypeAdapter<T> adapter;

  public JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public c0 a(T value) throws IOException {
    i.e_2 buffer = new i.e_2();
    Writer writer = new OutputStreamWriter(buffer.h(), UTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    jsonWriter.close();
    return c0.a(MEDIA_TYPE, buffer.j());
  }
}
