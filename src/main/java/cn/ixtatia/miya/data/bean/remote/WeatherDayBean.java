/*
 * One day of a forecast: the weekday label, a weather image, and ready-to-show weather and
 * temperature texts, all strings filled from JSON.
 */
package cn.ixtatia.miya.data.bean.remote;

import cn.ixtatia.miya.data.bean.BaseBean;
import com.alibaba.fastjson.annotation.JSONField;

public class WeatherDayBean extends BaseBean {
    private String week;
    @JSONField(name = "weather_img")
    private String weatherImg;
    @JSONField(name = "weather_show")
    private String weatherShow;
    @JSONField(name = "temp_show")
    private String tempShow;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeatherImg() {
        return weatherImg;
    }

    public void setWeatherImg(String weatherImg) {
        this.weatherImg = weatherImg;
    }

    public String getWeatherShow() {
        return weatherShow;
    }

    public void setWeatherShow(String weatherShow) {
        this.weatherShow = weatherShow;
    }

    public String getTempShow() {
        return tempShow;
    }

    public void setTempShow(String tempShow) {
        this.tempShow = tempShow;
    }
}
