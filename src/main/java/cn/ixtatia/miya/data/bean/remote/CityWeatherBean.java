/*
 * Holds one city's weather: current conditions, an AQI block, a list of day entries and a list of
 * hour entries. Fastjson fills the fields under their annotated names.
 */
package cn.ixtatia.miya.data.bean.remote;

import com.alibaba.fastjson.annotation.JSONField;

import cn.ixtatia.miya.data.bean.BaseBean;

import java.util.List;

/**
 * The fields carry JSONField names in snake case that differ from the camel-case field names, so a field
 * rename leaves its annotated name as it is.
 */
public class CityWeatherBean extends BaseBean {

    public WeatherAqiBean getWeatherAqi() {
        return weatherAqi;
    }

    /**
     * The 15 and 24 in the names are not enforced here: each list holds whatever count was set or
     * parsed, and stays null when absent.
     */
    public List<WeatherDayBean> getWeatherDay15() {
        return weatherDay15;
    }

    public List<WeatherHourBean> getWeatherHour24() {
        return weatherHour24;
    }

    /**
     * Returns a WeatherNowBean, which gives several of its own fields separate snake-case names.
     */
    public WeatherNowBean getWeatherNow() {
        return weatherNow;
    }

    public void setWeatherAqi(WeatherAqiBean weatherAqi) {
        this.weatherAqi = weatherAqi;
    }

    public void setWeatherDay15(List<WeatherDayBean> weatherDay15) {
        this.weatherDay15 = weatherDay15;
    }

    public void setWeatherHour24(List<WeatherHourBean> weatherHour24) {
        this.weatherHour24 = weatherHour24;
    }

    public void setWeatherNow(WeatherNowBean weatherNow) {
        this.weatherNow = weatherNow;
    }

    @JSONField(name = "weather_aqi")
    private WeatherAqiBean weatherAqi;
    @JSONField(name = "weather_day15")
    private List<WeatherDayBean> weatherDay15;
    @JSONField(name = "weather_hour24")
    private List<WeatherHourBean> weatherHour24;
    @JSONField(name = "weather_now")
    private WeatherNowBean weatherNow;
}
