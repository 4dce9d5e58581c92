package cn.ixtatia.miya.network;

import cn.ixtatia.miya.data.PreferenceRepository;

import k.s;
import k.x.a.h_2;
import k.y.a.a_2;

public enum ServiceManager {

    INSTANCE;
    private s retrofit;

    /**
     * The root URL is read once, at first use. Every service built from this shares
     * HttpClientHolder's client and its interceptors.
     */
    ServiceManager() {
        retrofit = new s.b_2().c(PreferenceRepository.INSTANCE.getRootUrl())
                .b(a_2.f())
                .a(h_2.d())
                .j(HttpClientHolder.INSTANCE.getClient())
                .f();
    }

    public s getRetrofit() {
        return retrofit;
    }
}
