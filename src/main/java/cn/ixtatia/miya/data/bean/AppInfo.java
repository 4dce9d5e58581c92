/*
 * Holds the app's configuration record as parsed by fastjson: basic app details, one
 * AppconfigBean, and a list of AppswitchBean entries that each carry their own AppconfigBean.
 * JSONField annotations map the snake_case keys sms_account, sms_title, card_ids, helper_plan_ids
 * and api_state onto camelCase fields; every other field uses its own name.
 */
package cn.ixtatia.miya.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AppInfo extends BaseBean  {

    private int id;
    private String logo;
    private String name;
    private String remarks;
    /**
     * The annotation name is the key the JSON must use. Renaming the Java field is harmless, but
     * changing the annotation breaks the mapping for both parsing and serializing.
     */
    @JSONField(name = "sms_account")
    private String smsAccount;
    @JSONField(name = "sms_title")
    private String smsTitle;
    /**
     * Primitive, so an absent status reads as 0, which cannot be told apart from an explicit 0.
     */
    private int status;
    private AppconfigBean appconfig;
    /**
     * Null rather than empty when the key is absent; callers iterating it need a null check.
     */
    private List<AppswitchBean> appswitch;

    public AppconfigBean getAppconfig() {
        return appconfig;
    }

    public List<AppswitchBean> getAppswitch() {
        return appswitch;
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSmsAccount() {
        return smsAccount;
    }

    public String getSmsTitle() {
        return smsTitle;
    }

    public int getStatus() {
        return status;
    }

    public void setAppconfig(AppconfigBean appconfig) {
        this.appconfig = appconfig;
    }

    public void setAppswitch(List<AppswitchBean> appswitch) {
        this.appswitch = appswitch;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSmsAccount(String smsAccount) {
        this.smsAccount = smsAccount;
    }

    public void setSmsTitle(String smsTitle) {
        this.smsTitle = smsTitle;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class AppconfigBean extends BaseBean  {

        /**
         * Both id fields are single raw strings; any splitting into separate ids is left to the
         * caller.
         */
        @JSONField(name = "card_ids")
        private String cardIds;
        @JSONField(name = "helper_plan_ids")
        private String helperPlanIds;
        private int id;
        private String name;

        public String getCardIds() {
            return cardIds;
        }

        public String getHelperPlanIds() {
            return helperPlanIds;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setCardIds(String cardIds) {
            this.cardIds = cardIds;
        }

        public void setHelperPlanIds(String helperPlanIds) {
            this.helperPlanIds = helperPlanIds;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Each switch entry nests its own AppconfigBean, so configuration can appear both at the top
     * level and per switch; the two are separate objects with no link kept between them.
     */
    public static class AppswitchBean  extends BaseBean {

        @JSONField(name = "api_state")
        private int apiState;
        private AppconfigBean appconfig;
        /**
         * appversion is held as text, so any comparison between versions has to be done by the
         * caller rather than as numbers here.
         */
        private String appversion;
        private int id;
        private int identapp;
        private String name;
        /**
         * switchstate, apiState and identapp are primitive ints, so missing keys read as 0.
         */
        private int switchstate;

        public int getApiState() {
            return apiState;
        }

        public AppconfigBean getAppconfig() {
            return appconfig;
        }

        public String getAppversion() {
            return appversion;
        }

        public int getId() {
            return id;
        }

        public int getIdentapp() {
            return identapp;
        }

        public String getName() {
            return name;
        }

        public int getSwitchstate() {
            return switchstate;
        }

        public void setApiState(int apiState) {
            this.apiState = apiState;
        }

        public void setAppconfig(AppconfigBean appconfig) {
            this.appconfig = appconfig;
        }

        public void setAppversion(String appversion) {
            this.appversion = appversion;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIdentapp(int identapp) {
            this.identapp = identapp;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSwitchstate(int switchstate) {
            this.switchstate = switchstate;
        }
    }
}
