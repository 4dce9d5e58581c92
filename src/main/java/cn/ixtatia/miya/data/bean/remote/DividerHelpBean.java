/*
 * Holds a city name, an int id and seven strings from p97 to p0, and serves as the oil value of
 * CityHelperBean. The p values stay as text, so any arithmetic on them must parse them first.
 */
package cn.ixtatia.miya.data.bean.remote;

import com.alibaba.fastjson.annotation.JSONField;

import cn.ixtatia.miya.data.bean.BaseBean;

/**
 * Only cityName carries a JSONField name; id and the p fields use their own names as written.
 */
public class DividerHelpBean extends BaseBean {
    @JSONField(name = "city_name")
    private String cityName;
    /**
     * id is a primitive int, so a missing value reads as 0 rather than null, unlike the String
     * fields.
     */
    private int id;
    /**
     * Each p field has its own getter and setter; nothing here picks one of them, so the caller
     * decides which to show.
     */
    private String p97;
    private String p95;
    private String p93;
    private String p92;
    private String p90;
    private String p89;
    private String p0;

    public String getCityName() {
        return cityName;
    }

    public int getId() {
        return id;
    }

    public String getP0() {
        return p0;
    }

    public String getP89() {
        return p89;
    }

    public String getP90() {
        return p90;
    }

    public String getP92() {
        return p92;
    }

    public String getP93() {
        return p93;
    }

    public String getP95() {
        return p95;
    }

    public String getP97() {
        return p97;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setP0(String p0) {
        this.p0 = p0;
    }

    public void setP89(String p89) {
        this.p89 = p89;
    }

    public void setP90(String p90) {
        this.p90 = p90;
    }

    public void setP92(String p92) {
        this.p92 = p92;
    }

    public void setP93(String p93) {
        this.p93 = p93;
    }

    public void setP95(String p95) {
        this.p95 = p95;
    }

    public void setP97(String p97) {
        this.p97 = p97;
    }
}
