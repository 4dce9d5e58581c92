/*
 * Holds a user's mobile number and avatar as strings, each with a getter and setter for binding.
 */
package cn.ixtatia.miya.data.bean;

public class UserInfo extends BaseBean {
    private String mobile;
    private String avatar;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
