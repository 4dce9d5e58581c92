/*
 * Holds one city record parsed by fastjson, mapping the gd_code, name_en, name_py and province_cn
 * keys onto camelCase fields.
 */
package cn.ixtatia.miya.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CityInfoBean extends BaseBean {

    /**
     * A boxed Long, so a missing id stays null rather than 0, unlike the int gdCode, which
     * defaults to 0.
     */
    private Long id;
    private String name;
    @JSONField(name = "gd_code")
    private int  gdCode;
    /**
     * nameEn and namePy have no getters or setters in this class.
     */
    @JSONField(name = "name_en")
    private String nameEn;
    @JSONField(name = "name_py")
    private String namePy;
    @JSONField(name = "province_cn")
    private String provinceCn;
    /**
     * The annotation names the same key as the field itself.
     */
    @JSONField(name = "weathercn")
    private String weathercn;

    public int getGdCode() {
        return gdCode;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProvinceCn() {
        return provinceCn;
    }

    public String getWeathercn() {
        return weathercn;
    }

    public void setGdCode(int gdCode) {
        this.gdCode = gdCode;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvinceCn(String provinceCn) {
        this.provinceCn = provinceCn;
    }

    public void setWeathercn(String weathercn) {
        this.weathercn = weathercn;
    }
}
