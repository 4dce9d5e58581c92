/*
 * Wraps a list of WeatherAll.SuggestBean entries in a Serializable bean; the list is null until
 * setSuggests is called.
 */
package cn.ixtatia.miya.data.bean;

import java.util.List;

public class LocalSuggestBean extends BaseBean {
    private List<WeatherAll.SuggestBean> suggests;//生活的建议

    public List<WeatherAll.SuggestBean> getSuggests() {
        return suggests;
    }

    public void setSuggests(List<WeatherAll.SuggestBean> suggests) {
        this.suggests = suggests;
    }

}
