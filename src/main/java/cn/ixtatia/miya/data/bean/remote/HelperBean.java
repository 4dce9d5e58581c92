/*
 * A data holder for one helper item: its name, an image string and an Android web link, bound by
 * fastjson through getters and setters.
 */
package cn.ixtatia.miya.data.bean.remote;

import cn.ixtatia.miya.data.bean.BaseBean;
import com.alibaba.fastjson.annotation.JSONField;

public class HelperBean extends BaseBean {
    private String name;
    private String image;
    /**
     * The JSON key is android_h5, not the field name androidH5.
     */
    @JSONField(name = "android_h5")
    private String androidH5;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAndroidH5() {
        return androidH5;
    }

    public void setAndroidH5(String androidH5) {
        this.androidH5 = androidH5;
    }
}
