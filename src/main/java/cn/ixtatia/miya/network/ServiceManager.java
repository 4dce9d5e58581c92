/*
 * Builds one Retrofit instance when the enum is first used, with the root URL from
 * PreferenceRepository, fastjson conversion, RxJava 2 call adapters and HttpClientHolder's shared
 * client. The base URL is read only once, so a later change to the stored root URL does not reach
 * this Retrofit.
 */
package cn.ixtatia.miya.network;

import cn.ixtatia.miya.data.PreferenceRepository;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public enum ServiceManager {

    INSTANCE;
    private Retrofit retrofit;

    ServiceManager() {
        retrofit = new Retrofit.Builder().baseUrl(PreferenceRepository.INSTANCE.getRootUrl())
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HttpClientHolder.INSTANCE.getClient())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
