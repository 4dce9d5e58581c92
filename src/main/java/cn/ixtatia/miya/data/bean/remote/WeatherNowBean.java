/*
 * Holds current weather for one city: an update string, an int city, the weather text, the
 * weatherImg, weatherImgD and weatherImgN strings, readings such as temp, fl, humidity, windspeed,
 * pressure, winddirect and windpower, and a tip. The readings stay as strings, so any comparison
 * or sum needs parsing first.
 */
package cn.ixtatia.miya.data.bean.remote;

import com.alibaba.fastjson.annotation.JSONField;

import cn.ixtatia.miya.data.bean.BaseBean;

public class WeatherNowBean extends BaseBean {
    /**
     * apiUpdate, weatherImg, weatherImgD and weatherImgN have JSONField names in snake case, while the
     * other fields use their own names.
     */
    @JSONField(name = "api_update")
    private String apiUpdate;
    /**
     * city is a primitive int, so an absent value reads 0, not null, while every other field here
     * is a String that reads null.
     */
    private int city;
    private String weather;
    @JSONField(name = "weather_img")
    private String weatherImg;
    @JSONField(name = "weather_img_d")
    private String weatherImgD;
    @JSONField(name = "weather_img_n")
    private String weatherImgN;
    /**
     * temp, fl and the other readings are kept exactly as given, with no number parsing here, so
     * empty strings and nulls reach the caller as they came.
     */
    private String temp;
    private String fl;
    private String humidity;
    private String windspeed;
    private String pressure;
    private String winddirect;
    private String windpower;
    private String tip;

    /**
     * Returns the update string as stored, without turning it into a time value.
     */
    public String getApiUpdate() {
        return apiUpdate;
    }

    public int getCity() {
        return city;
    }

    public String getFl() {
        return fl;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public String getTemp() {
        return temp;
    }

    public String getTip() {
        return tip;
    }

    public String getWeather() {
        return weather;
    }

    /**
     * The three image getters are independent; nothing here picks between weatherImg, weatherImgD
     * and weatherImgN, so the caller chooses which one to show.
     */
    public String getWeatherImg() {
        return weatherImg;
    }

    public String getWeatherImgD() {
        return weatherImgD;
    }

    public String getWeatherImgN() {
        return weatherImgN;
    }

    public String getWinddirect() {
        return winddirect;
    }

    public String getWindpower() {
        return windpower;
    }

    public String getWindspeed() {
        return windspeed;
    }

    public void setApiUpdate(String apiUpdate) {
        this.apiUpdate = apiUpdate;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setFl(String fl) {
        this.fl = fl;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWeatherImg(String weatherImg) {
        this.weatherImg = weatherImg;
    }

    public void setWeatherImgD(String weatherImgD) {
        this.weatherImgD = weatherImgD;
    }

    public void setWeatherImgN(String weatherImgN) {
        this.weatherImgN = weatherImgN;
    }

    public void setWinddirect(String winddirect) {
        this.winddirect = winddirect;
    }

    public void setWindpower(String windpower) {
        this.windpower = windpower;
    }

    public void setWindspeed(String windspeed) {
        this.windspeed = windspeed;
    }
}
