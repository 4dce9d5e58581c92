/*
 * Wraps a list of WeatherAll.SuggestBean items; the getter returns the stored list itself, which
 * is null until set.
 */
package cn.ixtatia.miya.data.bean.local;

import cn.ixtatia.miya.data.bean.BaseBean;
import cn.ixtatia.miya.data.bean.WeatherAll;

import java.util.List;

public class SuggestVO extends BaseBean {
    private List<WeatherAll.SuggestBean> suggest;

    public List<WeatherAll.SuggestBean> getSuggest() {
        return suggest;
    }

    public void setSuggest(List<WeatherAll.SuggestBean> suggest) {
        this.suggest = suggest;
    }
}
