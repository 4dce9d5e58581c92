/*
 * One hour of a forecast: time, temperature, weather text and a weather image, all strings filled
 * from JSON.
 */
package cn.ixtatia.miya.data.bean.remote;

import cn.ixtatia.miya.data.bean.BaseBean;
import com.alibaba.fastjson.annotation.JSONField;

public class WeatherHourBean extends BaseBean {
    private String time;
    private String temp;
    private String weather;
    @JSONField(name = "weather_img")
    private String weatherImg;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeatherImg() {
        return weatherImg;
    }

    public void setWeatherImg(String weatherImg) {
        this.weatherImg = weatherImg;
    }
}
