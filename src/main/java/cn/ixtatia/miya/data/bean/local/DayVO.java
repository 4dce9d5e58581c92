/*
 * Describes one day cell: its time, date and weekday strings, weather icon name, whether it is the
 * current day, and a mood value with words. Every field is a boxed type, so each reads null until
 * set.
 */
package cn.ixtatia.miya.data.bean.local;

import cn.ixtatia.miya.data.bean.BaseBean;

public class DayVO extends BaseBean {
    // 日期
    private Long time;
    // 日期
    private String dayStr;
    // 星期
    private String weekDayStr;
    // 天气图标名称
    private String weatherIcon;
    // 是否是当天
    private Boolean isNowDay;
    // 心情值
    private Integer moodType;
    // 心情记录
    private String moodWords;


    public String getDayStr() {
        return dayStr;
    }

    public Integer getMoodType() {
        return moodType;
    }

    public String getMoodWords() {
        return moodWords;
    }

    /**
     * Returns the Boolean field isNowDay, with the accessor pair dropping the "is" prefix. It is
     * null until setNowDay runs, and unboxing it in an if then throws NullPointerException.
     */
    public Boolean getNowDay() {
        return isNowDay;
    }

    public Long getTime() {
        return time;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public String getWeekDayStr() {
        return weekDayStr;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public void setMoodType(Integer moodType) {
        this.moodType = moodType;
    }

    public void setMoodWords(String moodWords) {
        this.moodWords = moodWords;
    }

    public void setNowDay(Boolean nowDay) {
        isNowDay = nowDay;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setWeekDayStr(String weekDayStr) {
        this.weekDayStr = weekDayStr;
    }
}
