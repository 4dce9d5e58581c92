/*
 * Bundles three parts: a Weather block with two lists of CityWeatherBean, an AllAd block with
 * three CardInfoBean.AdBean slots, and an AstroBean. Weather and AllAd are static nested classes,
 * so they can be built and filled without an IndexBean instance.
 */
package cn.ixtatia.miya.data.bean.remote;

import com.alibaba.fastjson.annotation.JSONField;

import cn.ixtatia.miya.data.bean.AstroBean;
import cn.ixtatia.miya.data.bean.BaseBean;
import cn.ixtatia.miya.data.bean.CardInfoBean;

import java.util.List;

public class IndexBean extends BaseBean {
    private Weather weather;

    /**
     * All three getters return stored references and read null until their setters run.
     */
    public AllAd getAd() {
        return ad;
    }

    public AstroBean getAstro() {
        return astro;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setAd(AllAd ad) {
        this.ad = ad;
    }

    public void setAstro(AstroBean astro) {
        this.astro = astro;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    private AllAd ad;
    private AstroBean astro;

    /**
     * current and cityList hold the same element type; nothing here limits current to one entry,
     * keeps its entries out of cityList or keeps either list from being null.
     */
    public static class Weather extends BaseBean{
        private List<CityWeatherBean> current;
        private List<CityWeatherBean> cityList;

        public List<CityWeatherBean> getCityList() {
            return cityList;
        }

        public List<CityWeatherBean> getCurrent() {
            return current;
        }

        public void setCityList(List<CityWeatherBean> cityList) {
            this.cityList = cityList;
        }

        public void setCurrent(List<CityWeatherBean> current) {
            this.current = current;
        }
    }

    public static class AllAd extends BaseBean {
        /**
         * The field is floatAd because float is a Java keyword. The JSONField name keeps float as the
         * annotated name.
         */
        @JSONField(name = "float")
        private CardInfoBean.AdBean floatAd;
        /**
         * popup and banner carry no JSONField name, so they map under their own names, unlike
         * floatAd.
         */
        private CardInfoBean.AdBean popup;
        private CardInfoBean.AdBean banner;

        public CardInfoBean.AdBean getBanner() {
            return banner;
        }

        public CardInfoBean.AdBean getFloatAd() {
            return floatAd;
        }

        public CardInfoBean.AdBean getPopup() {
            return popup;
        }

        public void setBanner(CardInfoBean.AdBean banner) {
            this.banner = banner;
        }

        public void setFloatAd(CardInfoBean.AdBean floatAd) {
            this.floatAd = floatAd;
        }

        public void setPopup(CardInfoBean.AdBean popup) {
            this.popup = popup;
        }
    }
}
