/*
 * Groups assistant entries under a named category, with the "helper" array mapped to
 * assistantList. Each AssistantBean builds its page address on demand in getH5 from its id, its
 * stored h5 value, and the saved location and root URL in PreferenceRepository.
 */
package cn.ixtatia.miya.data.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import cn.ixtatia.miya.data.PreferenceRepository;

import java.util.List;

/**
 * 小助手
 */
public class AssistantsGroupBean extends BaseBean {

    private int id;
    private String name;
    @JSONField(name = "helper")
    private List<AssistantBean> assistantList;

    public List<AssistantBean> getAssistantList() {
        return assistantList;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setAssistantList(List<AssistantBean> assistantList) {
        this.assistantList = assistantList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class AssistantBean extends BaseBean {

        private int id;
        private String name;
        private String h5;

        @JSONField(name = "plan_id")
        private int planId;

        private int status;
        private String image;
        /**
         * Path pieces appended straight after getRootUrl() with no separator added.
         */
        private static final String NEARBY = "h5/helper/nearby/";
        private static final String OIL = "h5/helper/oil/";
        public String getH5() {
            switch (id){
                // Ids 1 to 4 always get an empty string, whatever h5 holds.
                case 1:
                case 2:
                case 3:
                case 4:
                    return "";
                case 9:
                    // Id 9 yields the root URL + "h5/helper/oil/" + the code of location 0;
                    // getLocationInfo(0) must return an object or this throws.
                    return PreferenceRepository.INSTANCE.getRootUrl()+OIL+PreferenceRepository.INSTANCE.getLocationInfo(0).getCode();
                default:
                  // For all other ids a non-empty stored h5 wins; an empty or null h5 falls
                  // through to a nearby URL.
                  if(!TextUtils.isEmpty(h5)){
                      return h5;
                  }else {
                      // Example: name "bank", with getLon and getLat returning 116.4 and 39.9,
                      // gives the root URL + "h5/helper/nearby/bank/116.4,39.9"; the name is
                      // inserted as-is.
                      return PreferenceRepository.INSTANCE.getRootUrl()+NEARBY+name+"/"+PreferenceRepository.INSTANCE.getLocationInfo(0).getLon()+","+PreferenceRepository.INSTANCE.getLocationInfo(0).getLat();
                  }

            }
        }

        public int getId() {
            return id;
        }


        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public int getPlanId() {
            return planId;
        }

        public int getStatus() {
            return status;
        }

        public void setH5(String h5) {
            this.h5 = h5;
        }

        public void setId(int id) {
            this.id = id;
        }


        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlanId(int planId) {
            this.planId = planId;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
