/*
 * Carries the daily and hourly WeatherAll lists together. The two lists are set independently, so
 * either can be null or of any length.
 */
package cn.ixtatia.miya.data.bean;

import java.util.List;

public class LocalWeatherTimeBean extends BaseBean {
    private List<WeatherAll.DayBean> days;
    private List<WeatherAll.HourBean> hours;
    public List<WeatherAll.DayBean> getDays() {
        return days;
    }

    public List<WeatherAll.HourBean> getHours() {
        return hours;
    }

    public void setDays(List<WeatherAll.DayBean> days) {
        this.days = days;
    }

    public void setHours(List<WeatherAll.HourBean> hours) {
        this.hours = hours;
    }
}
