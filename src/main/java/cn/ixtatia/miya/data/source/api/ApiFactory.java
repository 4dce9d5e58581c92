/*
 * Builds one Retrofit proxy for each of the three service interfaces when the enum constant is
 * first initialized, all from the single Retrofit instance held by ServiceManager. The getters
 * then hand out those same proxies, so every caller shares them and ServiceManager must be ready
 * before first access.
 */
package cn.ixtatia.miya.data.source.api;

import cn.ixtatia.miya.network.ServiceManager;

public enum ApiFactory {
    INSTANCE;

    private final WeatherService mWeatherService;
    private final AppService mAppService;
    private final AssistantService mAssistantService;

    ApiFactory() {
        mWeatherService = ServiceManager.INSTANCE.getRetrofit().create(WeatherService.class);
        mAppService = ServiceManager.INSTANCE.getRetrofit().create(AppService.class);
        mAssistantService = ServiceManager.INSTANCE.getRetrofit().create(AssistantService.class);
    }

    public AppService getAppService() {
        return mAppService;
    }

    public AssistantService getAssistantService() {
        return mAssistantService;
    }

    public WeatherService getWeatherService() {
        return mWeatherService;
    }
}
