/*
 * Keeps the state of focus sessions: time focused so far, total time, success and failure counts,
 * rest time, repeat count, and whether an unfinished session exists.
 */
package cn.ixtatia.miya.data.bean.local;

import cn.ixtatia.miya.data.bean.BaseBean;

public class TomatoBean extends BaseBean {
    // 已经专注时间
    private Integer absorbedTime;
    // 专注总时间
    private Integer totalTime;
    // 专注成功次数
    private Integer successTime;
    // 专注失败次数
    private Integer unSuccessTime = 0;
    // 休息时间
    private Integer restTime;
    // 重复次数
    private Integer repeatTime;
    // 是否有未完成的专注
    private Boolean hasUnDone = false;


    public Integer getAbsorbedTime() {
        return absorbedTime;
    }

    /**
     * hasUnDone starts false and unSuccessTime starts 0, so both have values on a fresh object,
     * while absorbedTime, totalTime, successTime, restTime and repeatTime read null until set.
     */
    public Boolean getHasUnDone() {
        return hasUnDone;
    }

    public Integer getRepeatTime() {
        return repeatTime;
    }

    public Integer getRestTime() {
        return restTime;
    }

    /**
     * successTime has no initial value, unlike unSuccessTime, so adding to it before
     * setSuccessTime runs unboxes null and throws NullPointerException.
     */
    public Integer getSuccessTime() {
        return successTime;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public Integer getUnSuccessTime() {
        return unSuccessTime;
    }

    public void setAbsorbedTime(Integer absorbedTime) {
        this.absorbedTime = absorbedTime;
    }

    public void setHasUnDone(Boolean hasUnDone) {
        this.hasUnDone = hasUnDone;
    }

    public void setRepeatTime(Integer repeatTime) {
        this.repeatTime = repeatTime;
    }

    public void setRestTime(Integer restTime) {
        this.restTime = restTime;
    }

    public void setSuccessTime(Integer successTime) {
        this.successTime = successTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public void setUnSuccessTime(Integer unSuccessTime) {
        this.unSuccessTime = unSuccessTime;
    }
}
