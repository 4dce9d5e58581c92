/*
 * Holds a mood record: a moodType number, the mood words and a weather icon name, the same three
 * values DayVO carries for a day. Each is null until its setter runs.
 */
package cn.ixtatia.miya.data.bean.local;

import cn.ixtatia.miya.data.bean.BaseBean;

public class MoodVO extends BaseBean {

    // 心情值
    private Integer moodType;
    // 心情记录
    private String moodWords;
    // 天气图标名称
    private String weatherIcon;

    public Integer getMoodType() {
        return moodType;
    }

    public String getMoodWords() {
        return moodWords;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    /**
     * moodType is an Integer, so null stays distinct from zero.
     */
    public void setMoodType(Integer moodType) {
        this.moodType = moodType;
    }

    public void setMoodWords(String moodWords) {
        this.moodWords = moodWords;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }
}
