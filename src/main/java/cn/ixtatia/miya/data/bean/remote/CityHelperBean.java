/*
 * Gathers city helper data: an AlmanacBean, a ServiceBean list, weather suggestions, a
 * CarLimitInfoBean held as xianxing and a DividerHelpBean held as oil. The accessors come before
 * the fields, and each returns the stored reference.
 */
package cn.ixtatia.miya.data.bean.remote;

import cn.ixtatia.miya.data.bean.AlmanacBean;
import cn.ixtatia.miya.data.bean.BaseBean;
import cn.ixtatia.miya.data.bean.WeatherAll;

import java.util.List;

public class CityHelperBean extends BaseBean {
    public AlmanacBean getAlmanac() {
        return almanac;
    }

    /**
     * getService and getSuggest return the stored lists themselves, so changes made through them
     * show in this bean.
     */
    public List<ServiceBean> getService() {
        return service;
    }

    public List<WeatherAll.SuggestBean> getSuggest() {
        return suggest;
    }

    public CarLimitInfoBean getXianxing() {
        return xianxing;
    }

    public DividerHelpBean isOil() {
        return oil;
    }

    public void setAlmanac(AlmanacBean almanac) {
        this.almanac = almanac;
    }

    public void setOil(DividerHelpBean oil) {
        this.oil = oil;
    }

    public void setService(List<ServiceBean> service) {
        this.service = service;
    }

    public void setSuggest(List<WeatherAll.SuggestBean> suggest) {
        this.suggest = suggest;
    }

    public void setXianxing(CarLimitInfoBean xianxing) {
        this.xianxing = xianxing;
    }

    private AlmanacBean almanac;
    private List<ServiceBean> service;
    private List<WeatherAll.SuggestBean> suggest;
    private CarLimitInfoBean xianxing;
    private DividerHelpBean oil;
}
