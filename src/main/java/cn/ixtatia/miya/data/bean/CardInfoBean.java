/*
 * Describes one card as parsed by fastjson: its identity and order, display links and images, an
 * optional list of ad entries and an optional oil block. Snake_case JSON keys reach camelCase
 * fields through JSONField, and unannotated fields match keys of the same name. The nested
 * OilBean, TypeBean and AdBean are plain holders with no logic, and LocalNovelBean reuses AdBean.
 * Nothing here validates values, so an absent int key leaves 0 and an absent object or string
 * leaves null.
 */
package cn.ixtatia.miya.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CardInfoBean extends BaseBean {
    /**
     * Read from type_id and kept separately from the nested type object; nothing here checks that
     * the two agree.
     */
    @JSONField(name = "type_id")
    private int typeId;
    /**
     * fixed and fixedP are raw ints from the fixed and fixed_p keys, and each is 0 when its key is
     * missing.
     */
    private int fixed;
    @JSONField(name = "fixed_p")
    private int fixedP;
    private TypeBean type;
    private String name;
    @JSONField(name = "name_more")
    private String nameMore;
    /**
     * h5 and androidH5 are two separate link strings read from the h5 and android_h5 keys, and
     * either may be null on its own.
     */
    private String h5;
    @JSONField(name = "android_h5")
    private String androidH5;
    private String logo;
    private int id;
    /**
     * Raw status int that is 0 when absent; this class enforces no meaning for its values.
     */
    private int status;
    /**
     * Ad entries for the card, read from the property key; the list is null when absent, so
     * callers must check it before iterating.
     */
    private List<AdBean> property;
    private String background;
    private String thumb;
    /**
     * Block read from the oil key, null when the response has none.
     */
    private OilBean oil;

    public String getAndroidH5() {
        return androidH5;
    }

    public String getBackground() {
        return background;
    }

    /**
     * This is an ordinary field mapped from card_height even though it is declared after the
     * getters. The value stays a string, so any numeric use needs parsing by the caller.
     */
    @JSONField(name = "card_height")
    private String cardHeight;
    /**
     * Ordering value read from the order key; 0 when absent.
     */
    private int order;

    public String getCardHeight() {
        return cardHeight;
    }

    public int getFixed() {
        return fixed;
    }

    public int getFixedP() {
        return fixedP;
    }

    public String getH5() {
        return h5;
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

    public String getNameMore() {
        return nameMore;
    }

    public OilBean getOil() {
        return oil;
    }

    public int getOrder() {
        return order;
    }

    public List<AdBean> getProperty() {
        return property;
    }

    public int getStatus() {
        return status;
    }

    public String getThumb() {
        return thumb;
    }

    public TypeBean getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setAndroidH5(String androidH5) {
        this.androidH5 = androidH5;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setCardHeight(String cardHeight) {
        this.cardHeight = cardHeight;
    }

    public void setFixed(int fixed) {
        this.fixed = fixed;
    }

    public void setFixedP(int fixedP) {
        this.fixedP = fixedP;
    }

    public void setH5(String h5) {
        this.h5 = h5;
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

    public void setNameMore(String nameMore) {
        this.nameMore = nameMore;
    }

    public void setOil(OilBean oil) {
        this.oil = oil;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setProperty(List<AdBean> property) {
        this.property = property;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setType(TypeBean type) {
        this.type = type;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Holds a city name from city_name plus seven string fields filled from the keys p0 through
     * p97 that share their names. The values are kept as text and not parsed.
     */
    public static class OilBean extends BaseBean {

        private int id;
        @JSONField(name = "city_name")
        private String cityName;
        private String p0;
        private String p89;
        private String p90;
        private String p92;
        private String p93;
        private String p95;
        private String p97;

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

    /**
     * Card type entry that carries its own card_height at the type level, separate from the card's
     * cardHeight, so the two may differ.
     */
    public static class TypeBean extends BaseBean {

        private int id;
        private String name;
        private String image;
        private String remarks;
        @JSONField(name = "card_height")
        private String cardHeight;

        public String getCardHeight() {
            return cardHeight;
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

        public String getRemarks() {
            return remarks;
        }

        public void setCardHeight(String cardHeight) {
            this.cardHeight = cardHeight;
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

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }

    /**
     * One ad entry with its own links, image, text and order; LocalNovelBean pairs two of them.
     */
    public static class AdBean extends BaseBean {

        private int id;
        private String name;
        private String h5;
        @JSONField(name = "android_h5")
        private String androidH5;
        private String image;
        private String content;
        /**
         * Read from card_id as a String, unlike the int id of CardInfoBean.
         */
        @JSONField(name = "card_id")
        private String cardId;
        /**
         * Ordering value within the list; nothing in this class sorts by it.
         */
        private int order;

        public String getAndroidH5() {
            return androidH5;
        }

        public String getCardId() {
            return cardId;
        }

        public String getContent() {
            return content;
        }

        public String getH5() {
            return h5;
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

        public int getOrder() {
            return order;
        }

        public void setAndroidH5(String androidH5) {
            this.androidH5 = androidH5;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setContent(String content) {
            this.content = content;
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

        public void setOrder(int order) {
            this.order = order;
        }
    }
}
