/*
 * Holds one almanac record as a plain bean with a getter and setter for each field. Two fields
 * share the nested RiChongBean image-and-name pair, twelve fields named t1 through t23 (odd
 * numbers only) each hold a TBean of nine strings, and two fields are string lists. No field
 * carries a JSONField annotation, so fastjson maps each property by the name derived from its
 * getter, such as getT11 to "t11".
 */
package cn.ixtatia.miya.data.bean;

import java.util.List;

public class AlmanacBean extends BaseBean {

    /**
     * chong and ri are both RiChongBean, so a change to RiChongBean affects both fields.
     */
    private RiChongBean chong;
    private String chongsha;
    private String date;
    private String gongli;
    /**
     * A primitive int, so an absent id reads as 0 rather than null; the reference fields stay null
     * when absent.
     */
    private int id;
    private String ji;
    private String jieqi24;
    private String jrhh;
    private String jsyq;
    private String nongli;
    private RiChongBean ri;
    private String sheng12;
    /**
     * Only odd suffixes from 1 to 23 exist, twelve fields in all. Adding another means a new field
     * plus its own getter and setter, since no list or map holds them.
     */
    private TBean t1;
    private TBean t11;
    private TBean t13;
    private TBean t15;
    private TBean t17;
    private TBean t19;
    private TBean t21;
    private TBean t23;
    private TBean t3;
    private TBean t5;
    private TBean t7;
    private TBean t9;
    private String tszf;
    private String xingzuo;
    private String yi;
    private String zhiri;
    /**
     * The lists are kept by reference: getGanzhi and getNayin return them directly and the setters
     * store the given list without copying, so changes a caller makes show up in this bean.
     */
    private List<String> ganzhi;
    private List<String> nayin;
    private String pzbj;

    public RiChongBean getChong() {
        return chong;
    }

    public String getChongsha() {
        return chongsha;
    }

    /**
     * date, like gongli and nongli, is kept as raw text; no parsing into a date type happens here.
     */
    public String getDate() {
        return date;
    }

    public List<String> getGanzhi() {
        return ganzhi;
    }

    public String getGongli() {
        return gongli;
    }

    public int getId() {
        return id;
    }

    public String getJi() {
        return ji;
    }

    public String getJieqi24() {
        return jieqi24;
    }

    public String getJrhh() {
        return jrhh;
    }

    public String getJsyq() {
        return jsyq;
    }

    public List<String> getNayin() {
        return nayin;
    }

    public String getNongli() {
        return nongli;
    }

    public String getPzbj() {
        return pzbj;
    }

    /**
     * getRi and getChong return different objects of the same type; callers must pick the right
     * one, since both carry an image and a name.
     */
    public RiChongBean getRi() {
        return ri;
    }

    public String getSheng12() {
        return sheng12;
    }

    public TBean getT1() {
        return t1;
    }

    public TBean getT11() {
        return t11;
    }

    public TBean getT13() {
        return t13;
    }

    public TBean getT15() {
        return t15;
    }

    public TBean getT17() {
        return t17;
    }

    public TBean getT19() {
        return t19;
    }

    public TBean getT21() {
        return t21;
    }

    public TBean getT23() {
        return t23;
    }

    public TBean getT3() {
        return t3;
    }

    public TBean getT5() {
        return t5;
    }

    public TBean getT7() {
        return t7;
    }

    public TBean getT9() {
        return t9;
    }

    public String getTszf() {
        return tszf;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public String getYi() {
        return yi;
    }

    public String getZhiri() {
        return zhiri;
    }

    /**
     * Setters only assign; none validates or copies, and passing null clears the field.
     */
    public void setChong(RiChongBean chong) {
        this.chong = chong;
    }

    public void setChongsha(String chongsha) {
        this.chongsha = chongsha;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGanzhi(List<String> ganzhi) {
        this.ganzhi = ganzhi;
    }

    public void setGongli(String gongli) {
        this.gongli = gongli;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public void setJieqi24(String jieqi24) {
        this.jieqi24 = jieqi24;
    }

    public void setJrhh(String jrhh) {
        this.jrhh = jrhh;
    }

    public void setJsyq(String jsyq) {
        this.jsyq = jsyq;
    }

    public void setNayin(List<String> nayin) {
        this.nayin = nayin;
    }

    public void setNongli(String nongli) {
        this.nongli = nongli;
    }

    public void setPzbj(String pzbj) {
        this.pzbj = pzbj;
    }

    public void setRi(RiChongBean ri) {
        this.ri = ri;
    }

    public void setSheng12(String sheng12) {
        this.sheng12 = sheng12;
    }

    public void setT1(TBean t1) {
        this.t1 = t1;
    }

    public void setT11(TBean t11) {
        this.t11 = t11;
    }

    public void setT13(TBean t13) {
        this.t13 = t13;
    }

    public void setT15(TBean t15) {
        this.t15 = t15;
    }

    public void setT17(TBean t17) {
        this.t17 = t17;
    }

    public void setT19(TBean t19) {
        this.t19 = t19;
    }

    public void setT21(TBean t21) {
        this.t21 = t21;
    }

    public void setT23(TBean t23) {
        this.t23 = t23;
    }

    public void setT3(TBean t3) {
        this.t3 = t3;
    }

    public void setT5(TBean t5) {
        this.t5 = t5;
    }

    public void setT7(TBean t7) {
        this.t7 = t7;
    }

    public void setT9(TBean t9) {
        this.t9 = t9;
    }

    public void setTszf(String tszf) {
        this.tszf = tszf;
    }

    public void setXingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public void setZhiri(String zhiri) {
        this.zhiri = zhiri;
    }

    /**
     * Image-and-name pair shared by the chong and ri fields; being static, it needs no enclosing
     * AlmanacBean instance to be created.
     */
    public static class RiChongBean extends BaseBean {

        private String image;
        private String name;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Nine string fields used by each of the twelve t fields; every value is kept as text, so any
     * numbers in the data arrive as strings.
     */
    public static class TBean extends BaseBean {

        private String cs;
        private String cx;
        private String js;
        private String jx;
        private String sj;
        private String sy;
        private String sz;
        private String xs;
        private String zc;

        /**
         * Getters return the stored strings as they are, or null when the key was absent from the
         * parsed data.
         */
        public String getCs() {
            return cs;
        }

        public String getCx() {
            return cx;
        }

        public String getJs() {
            return js;
        }

        public String getJx() {
            return jx;
        }

        public String getSj() {
            return sj;
        }

        public String getSy() {
            return sy;
        }

        public String getSz() {
            return sz;
        }

        public String getXs() {
            return xs;
        }

        public String getZc() {
            return zc;
        }

        public void setCs(String cs) {
            this.cs = cs;
        }

        public void setCx(String cx) {
            this.cx = cx;
        }

        public void setJs(String js) {
            this.js = js;
        }

        public void setJx(String jx) {
            this.jx = jx;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public void setSy(String sy) {
            this.sy = sy;
        }

        public void setSz(String sz) {
            this.sz = sz;
        }

        public void setXs(String xs) {
            this.xs = xs;
        }

        public void setZc(String zc) {
            this.zc = zc;
        }
    }
}
