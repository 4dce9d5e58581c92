package cn.ixtatia.miya.network;

import cn.ixtatia.miya.AppConfig;

import h.c0;
import h.o0.a_2;

import java.util.concurrent.TimeUnit;

public enum HttpClientHolder {

    INSTANCE;

    private final c0 client;

    /**
     * Runs once, on first use of INSTANCE. A later change to AppConfig.enableFlag has no effect on
     * this client.
     */
    HttpClientHolder() {
        AppParamsInterceptor appParamsInterceptor = new AppParamsInterceptor();
        a_2 loggingInterceptor = new a_2();
        if (AppConfig.enableFlag) {//开启json打印
            loggingInterceptor.h(a_2.a_3.BODY);
        }
        // The logging interceptor is added before appParamsInterceptor. The timeout is 15 seconds.
        client = new c0.a_2()
                .c(loggingInterceptor)
                .c(appParamsInterceptor)
                .i0(true)
                .g0(NetworkConstants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .f();
    }

    public c0 getClient() {
        return client;
    }
}
