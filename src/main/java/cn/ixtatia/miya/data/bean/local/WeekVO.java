/*
 * Groups a list of DayVO cells with a weekInfo string. getDayList returns the stored list itself
 * and, unlike DrinkDayVO.getDrinkList, returns null until setDayList runs.
 */
package cn.ixtatia.miya.data.bean.local;

import cn.ixtatia.miya.data.bean.BaseBean;

import java.util.List;

public class WeekVO extends BaseBean {
    // 日子列表
    private List<DayVO> dayList;
    // 周信息
    private String weekInfo;

    public List<DayVO> getDayList() {
        return dayList;
    }

    public String getWeekInfo() {
        return weekInfo;
    }

    public void setDayList(List<DayVO> dayList) {
        this.dayList = dayList;
    }

    public void setWeekInfo(String weekInfo) {
        this.weekInfo = weekInfo;
    }
}
