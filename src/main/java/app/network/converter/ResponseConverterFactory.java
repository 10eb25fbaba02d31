/*
 * Converter factory that declines every request body type by returning null, which makes Retrofit
 * ask the next registered factory; response conversion is left to the base class default.
 */
package app.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 请求体转换器工厂，不为任何类型提供转换器
 */

public class ResponseConverterFactory extends Converter.Factory {

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        for (Annotation methodAnnotation : methodAnnotations) {
        }

        return null;
    }
}
