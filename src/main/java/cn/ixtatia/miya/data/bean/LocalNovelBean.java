/*
 * Pairs two CardInfoBean.AdBean entries as left and right, and either may be null. The right field
 * is declared after the accessors.
 */
package cn.ixtatia.miya.data.bean;

public class LocalNovelBean extends BaseBean {
    private CardInfoBean.AdBean left;

    public CardInfoBean.AdBean getLeft() {
        return left;
    }

    public CardInfoBean.AdBean getRight() {
        return right;
    }

    public void setLeft(CardInfoBean.AdBean left) {
        this.left = left;
    }

    public void setRight(CardInfoBean.AdBean right) {
        this.right = right;
    }

    private CardInfoBean.AdBean right;
}
