/*
 * Adds an X-Version-Code header to every outgoing request, its value being HSApplication.g().b
 * turned into a string, then passes the rebuilt request on down the chain.
 */
package app.network.client;

import com.ihs.app.framework.HSApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自动给request加上版本号version_code header
 */

public class VersionCodeInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        builder.addHeader("X-Version-Code", HSApplication.g().b + "");

        return chain.proceed(builder.build());
    }
}
