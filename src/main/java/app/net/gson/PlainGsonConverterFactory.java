package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import h.c0;
import h.e0;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import l.f_2;
import l.s;

public class PlainGsonConverterFactory extends f_2.a {
  public static PlainGsonConverterFactory create() {
    return new PlainGsonConverterFactory(new Gson());
  }

  public final Gson gson;

  public PlainGsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  @Override
  public f_2<e0, ?> a(Type type, Annotation[] annotations, s retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new PlainResponseConverter<>(adapter);
  }

  @Override
  public f_2<?, c0> a(Type type, Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, s retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new JsonRequestBodyConverter<>(gson, adapter);
  }
}
