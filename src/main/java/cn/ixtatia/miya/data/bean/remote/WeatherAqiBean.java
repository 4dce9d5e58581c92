/*
 * Air-quality data for one place: the index, its text label and image, and readings for PM2.5,
 * PM10, sulphur dioxide, nitrogen dioxide, carbon monoxide and ozone. Every value is a String, so
 * callers must parse before comparing or computing, and a key missing from the JSON leaves its
 * field null.
 */
package cn.ixtatia.miya.data.bean.remote;

import cn.ixtatia.miya.data.bean.BaseBean;
import com.alibaba.fastjson.annotation.JSONField;

public class WeatherAqiBean extends BaseBean {
    private String aqi;
    @JSONField(name = "aqi_text")
    private String aqiText;
    @JSONField(name = "aqi_image")
    private String aqiImage;
    private String pm25;
    private String pm10;
    private String so2;
    private String no2;
    private String co;
    private String o3;

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public String getAqiText() {
        return aqiText;
    }

    public void setAqiText(String aqiText) {
        this.aqiText = aqiText;
    }

    public String getAqiImage() {
        return aqiImage;
    }

    public void setAqiImage(String aqiImage) {
        this.aqiImage = aqiImage;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getPm10() {
        return pm10;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public String getSo2() {
        return so2;
    }

    public void setSo2(String so2) {
        this.so2 = so2;
    }

    public String getNo2() {
        return no2;
    }

    public void setNo2(String no2) {
        this.no2 = no2;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public String getO3() {
        return o3;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }
}
