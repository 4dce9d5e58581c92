/*
 * Groups one day's drink records: a date, a target and a list of DrinkVO entries, each pairing a
 * time with a count.
 */
package cn.ixtatia.miya.data.bean.local;

import cn.ixtatia.miya.data.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class DrinkDayVO extends BaseBean {

    // 日期
    private Long date;
    // 目标
    private Integer target;

    private List<DrinkVO> drinkList;

    public Long getDate() {
        return date;
    }

    public List<DrinkVO> getDrinkList() {
        // Creates an empty ArrayList on first read, so callers can add entries without a null
        // check; after setDrinkList(null), the next call replaces the null with a new empty list.
        if(drinkList == null){
            this.drinkList = new ArrayList<>();
        }
        return drinkList;
    }

    public Integer getTarget() {
        return target;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setDrinkList(List<DrinkVO> drinkList) {
        this.drinkList = drinkList;
    }

    public void setTarget(Integer target) {
        this.target = target;
    }

    /**
     * A nested static entry whose time and count are boxed and read null until set.
     */
    public static class DrinkVO extends BaseBean{
        // 喝水时间
        private Long time;
        // 饮水量
        private Integer count;

        public Integer getCount() {
            return count;
        }

        public Long getTime() {
            return time;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setTime(Long time) {
            this.time = time;
        }
    }
}
