package com.welvatix.salesplus.util;

/**
 * A row of the order screen's group list: a group or category name, or a product name and code.
 */
public class GroupItem {
    /**
     * Fields start empty rather than null. The setters store whatever is passed.
     */
    private String name = "";
    private String code = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
