package com.welvatix.salesplus.util;

/**
 * A product row of the order screen's search result list.
 */
public class ItemEntry extends GroupItem {
    /**
     * Rate and barcode are kept as text. FilterableAdapter shows the rate and searches the
     * barcode.
     */
    private String rate = "";
    private String barcode = "";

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
