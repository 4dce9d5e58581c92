/*
 * Holds one almanac day for display as plain strings: the day and its detailed date, image names
 * with their texts, the yi and ji entries, and a title. Every field starts null, and each getter
 * returns exactly what its setter last stored, with no parsing, trimming or checks.
 */
package cn.ixtatia.miya.data.bean.local;

import cn.ixtatia.miya.data.bean.BaseBean;

public class AlmanacVO extends BaseBean {

    // 图标名称
    private String riImage;
    /**
     * chongImage has no comment of its own; it sits beside riImage and, like it, stays null until
     * setChongImage runs.
     */
    private String chongImage;
    // 日子日期
    private String day;
    // 冲煞
    private String chongText;
    // 日期文字
    private String riText;
    // 详细日期
    private String dayDetail;
    // 宜
    private String yi;
    // 忌
    private String ji;
    // 标题
    private String title;

    public String getChongImage() {
        return chongImage;
    }

    public String getChongText() {
        return chongText;
    }

    public String getDay() {
        return day;
    }

    public String getDayDetail() {
        return dayDetail;
    }

    public String getJi() {
        return ji;
    }

    public String getRiImage() {
        return riImage;
    }

    public String getRiText() {
        return riText;
    }

    public String getTitle() {
        return title;
    }

    public String getYi() {
        return yi;
    }

    /**
     * Setters accept null or empty strings as given, so any fallback text or icon must come from
     * the caller.
     */
    public void setChongImage(String chongImage) {
        this.chongImage = chongImage;
    }

    public void setChongText(String chongText) {
        this.chongText = chongText;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDayDetail(String dayDetail) {
        this.dayDetail = dayDetail;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public void setRiImage(String riImage) {
        this.riImage = riImage;
    }

    public void setRiText(String riText) {
        this.riText = riText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }
}
