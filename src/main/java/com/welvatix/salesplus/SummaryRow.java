package com.welvatix.salesplus;

/**
 * One voucher row of the bank list: its id, type ("P" payment, else receipt), display date, party
 * and amount.
 */
public class SummaryRow {
    private final String id, type, date, opac, partyAmount;

    public SummaryRow(String id, String type, String date, String opac, String partyAmount) {
        this.id = id;
        this.type = type;
        this.date = date;
        this.opac = opac;
        this.partyAmount = partyAmount;
    }

    public String getId() { return id; }

    public String getType() { return type; }

    public String getDate() { return date; }

    public String getOpac() { return opac; }

    public String getPartyAmount() { return partyAmount; }
}
