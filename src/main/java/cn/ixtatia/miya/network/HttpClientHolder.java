/*
 * Holds one shared OkHttpClient, built when the enum is first used. Interceptors run in the order
 * they are added, so the logger sees each request before app_id and app_version are put in. The
 * client retries on connection failure and uses NetworkConstants.TIMEOUT_SECONDS as its read
 * timeout.
 */
package cn.ixtatia.miya.network;

import cn.ixtatia.miya.AppConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

public enum HttpClientHolder {

    INSTANCE;

    private final OkHttpClient client;

    /**
     * Runs once, on first use of INSTANCE. A later change to AppConfig.logHttpBodies has no effect on
     * this client.
     */
    HttpClientHolder() {
        AppParamsInterceptor appParamsInterceptor = new AppParamsInterceptor();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Without this branch the logging interceptor keeps its default level, which logs nothing.
        if (AppConfig.logHttpBodies) {//开启json打印
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(appParamsInterceptor)
                .retryOnConnectionFailure(true)
                .readTimeout(NetworkConstants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
