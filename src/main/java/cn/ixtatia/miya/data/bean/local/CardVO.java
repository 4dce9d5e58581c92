/*
 * A small card model with a type code and a name, whose equality and hash use the type alone.
 */
package cn.ixtatia.miya.data.bean.local;

import cn.ixtatia.miya.data.bean.BaseBean;

/**
 * A home card; type is one of WeatherAdapter's TYPE_* values.
 */
public class CardVO extends BaseBean {
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Cards are equal when their types are: the card list is searched with a card holding only a type.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CardVO && ((CardVO) o).type == type;
    }

    @Override
    public int hashCode() {
        // Returning the type keeps hashCode consistent with equals. Two cards of one type hash
        // alike, and a hash set keeps only one of them whatever their names.
        return type;
    }
}
