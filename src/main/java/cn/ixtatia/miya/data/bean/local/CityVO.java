/*
 * A local city record: a nullable Long id, names, a code string, latitude and longitude as
 * strings, and the last weather fetched for the city. Plain getters and setters let storage or
 * JSON code fill it.
 */
package cn.ixtatia.miya.data.bean.local;

import cn.ixtatia.miya.data.bean.BaseBean;
import cn.ixtatia.miya.data.bean.remote.CityWeatherBean;

/**
 * A city of the local list; slot 0 is the located city.
 */
public class CityVO extends BaseBean {
    /**
     * Boxed, so unlike a primitive it can be null.
     */
    private Long id;
    private String name;
    private String nameEn;
    private String gdCode;
    /**
     * Latitude and longitude are strings here, so callers must parse them before doing arithmetic.
     */
    private String lat;
    private String lon;
    private CityWeatherBean weather;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getGdCode() {
        return gdCode;
    }

    public void setGdCode(String gdCode) {
        this.gdCode = gdCode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public CityWeatherBean getWeather() {
        return weather;
    }

    public void setWeather(CityWeatherBean weather) {
        this.weather = weather;
    }
}
