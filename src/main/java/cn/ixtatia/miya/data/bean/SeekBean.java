/*
 * A data holder for one entry, with a numeric id, display texts, a logo, an ad image and an
 * Android web link. Getters and setters let fastjson bind it.
 */
package cn.ixtatia.miya.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * An entry of the find list; a negative id marks a local entry.
 */
public class SeekBean extends BaseBean {
    /**
     * A primitive int, so an entry whose JSON has no id keeps 0 rather than null.
     */
    private int id;
    private String name;
    private String subtitle;
    private String logo;
    /**
     * The annotation names the JSON key this field is read from and written to; android_h5 below
     * works the same way.
     */
    @JSONField(name = "ad_image")
    private String adImage;
    @JSONField(name = "android_h5")
    private String androidH5;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAdImage() {
        return adImage;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public String getAndroidH5() {
        return androidH5;
    }

    public void setAndroidH5(String androidH5) {
        this.androidH5 = androidH5;
    }
}
