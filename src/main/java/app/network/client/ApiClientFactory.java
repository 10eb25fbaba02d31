/*
 * Builds the HTTP stack: an OkHttp client that adds a version header, logs traffic and bypasses
 * proxies, plus three Retrofit instances. The three differ only in the remote-config key for their
 * base URL and in their Gson converter factory. Each Retrofit gets its own freshly built client.
 * Converter factories are consulted in the order they are added. The request-body factory, which
 * declines every type, is therefore asked first, and the Gson factory does the actual conversion.
 */
package app.network.client;

import app.api.model.RxCallAdapterFactory;
import app.net.executor.ExecutorCallAdapterFactory;
import app.net.gson.GsonConverterFactory;
import app.net.gson.PlainGsonConverterFactory;
import app.net.gson.PushGsonConverterFactory;
import app.network.converter.ResponseConverterFactory;
import app.network.logging.LoggingInterceptor;

import app.util.Logger;

import app.remoteconfig.RemoteConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

/**
 * API 请求相关的代码：okhttpclient, retrofit
 */
public final class ApiClientFactory {
    public static OkHttpClient createOkHttpClient() {
        // BODY is only the default; a request's LogLevel header overrides it for that call inside
        // LoggingInterceptor.
        LoggingInterceptor logging = new LoggingInterceptor(Logger::log);
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // The version header is added by an application interceptor, which runs before network
        // interceptors. The network-level logger added next therefore sees that header in the
        // request it logs.
        httpClient.addInterceptor(new VersionCodeInterceptor());
        httpClient.addNetworkInterceptor(logging);
        
        // 不使用任何代理
        httpClient.proxySelector(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {

            }
        });
        
        return httpClient.build();
    }

    public static Retrofit createApiRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl(RemoteConfig.getString("Application", "HttpBaseUrl"));
        // Retrofit tries call adapter factories in order, so the Rx factory gets first pick and
        // the executor factory covers the return types it declines.
        builder.addCallAdapterFactory(RxCallAdapterFactory.getInstance());
        builder.addCallAdapterFactory(ExecutorCallAdapterFactory.getInstance());

        builder.addConverterFactory(new ResponseConverterFactory());

        // 指定json解析类
        builder.addConverterFactory(GsonConverterFactory.create());

        builder.client(createOkHttpClient());

        return builder.build();
    }

    public static Retrofit createNewsRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl(RemoteConfig.getString("Application", "HttpNewsUrl"));
        builder.addCallAdapterFactory(RxCallAdapterFactory.getInstance());
        builder.addCallAdapterFactory(ExecutorCallAdapterFactory.getInstance());

        builder.addConverterFactory(new ResponseConverterFactory());

        // 指定json解析类
        builder.addConverterFactory(PlainGsonConverterFactory.create());

        builder.client(createOkHttpClient());

        return builder.build();
    }

    public static Retrofit createPushRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl(RemoteConfig.getString("Application", "HttpPushUrl"));
        builder.addCallAdapterFactory(RxCallAdapterFactory.getInstance());
        builder.addCallAdapterFactory(ExecutorCallAdapterFactory.getInstance());

        builder.addConverterFactory(new ResponseConverterFactory());

        // 指定json解析类
        builder.addConverterFactory(PushGsonConverterFactory.create());

        builder.client(createOkHttpClient());

        return builder.build();
    }
}
