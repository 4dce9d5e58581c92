/*
 * Describes one service group: an int id, a name and a list of HelperBean items, in the form held
 * by the service list of CityHelperBean. id reads 0 until set.
 */
package cn.ixtatia.miya.data.bean.remote;

import cn.ixtatia.miya.data.bean.BaseBean;

import java.util.List;

public class ServiceBean extends BaseBean {
    private List<HelperBean> helper;
    private int id;
    private String name;

    public List<HelperBean> getHelper() {
        return helper;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setHelper(List<HelperBean> helper) {
        this.helper = helper;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
