/*
 * Holds a reminder: a name, an endTime as a Long and an endTimeStr as a String.
 */
package cn.ixtatia.miya.data.bean.local;

import cn.ixtatia.miya.data.bean.BaseBean;

public class RemindVO extends BaseBean {

    private Long endTime;
    /**
     * endTimeStr is not derived from endTime here; a caller that changes one must set the other to
     * keep both in step.
     */
    private String endTimeStr;
    private String name;

    public Long getEndTime() {
        return endTime;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public String getName() {
        return name;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public void setName(String name) {
        this.name = name;
    }
}
