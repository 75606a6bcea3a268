package com.welvatix.salesplus.util;

/**
 * A product row of the order screen's search result list.
 */
public class ItemEntry {
    private String name = "";
    private String code = "";
    private String rate = "";
    private String barcode = "";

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

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
