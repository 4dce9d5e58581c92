/*
 * Carries three display strings: limit info, oil price and an h5 value, each read back unchanged
 * and null until set.
 */
package cn.ixtatia.miya.data.bean.local;

import cn.ixtatia.miya.data.bean.BaseBean;

public class DividerInfoVO extends BaseBean {
    // 限行信息
    private String limitString;
    // 汽油价格
    private String oilPrice;
    // h5 地址
    private String h5;


    /**
     * Returns the stored h5 string as given; nothing here checks its form.
     */
    public String getH5() {
        return h5;
    }

    public String getLimitString() {
        return limitString;
    }

    public String getOilPrice() {
        return oilPrice;
    }

    public void setH5(String h5) {
        this.h5 = h5;
    }

    public void setLimitString(String limitString) {
        this.limitString = limitString;
    }

    public void setOilPrice(String oilPrice) {
        this.oilPrice = oilPrice;
    }
}
