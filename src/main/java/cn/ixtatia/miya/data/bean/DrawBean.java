/*
 * A data holder for a draw: a name, a nested type with its own name, a list of content lines, an
 * explanation text and a date string. Every field has a getter and setter so a JSON or bean mapper
 * can fill and read it.
 */
package cn.ixtatia.miya.data.bean;

import java.util.List;

/**
 * One draw; drawDate (yyyyMMdd) is set locally when it is kept for the day.
 */
public class DrawBean extends BaseBean {
    private String name;
    private TypeBean type;
    private List<String> content;
    private String explain;
    private String drawDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TypeBean getType() {
        return type;
    }

    public void setType(TypeBean type) {
        this.type = type;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getDrawDate() {
        return drawDate;
    }

    public void setDrawDate(String drawDate) {
        this.drawDate = drawDate;
    }

    /**
     * A nested holder, so the JSON's type object maps onto its own name field rather than onto a
     * plain string.
     */
    public static class TypeBean extends BaseBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
