package com.welvatix.salesplus;

/**
 * One voucher row of the bank list: its id, type ("P" payment, else receipt), display date, party
 * and amount.
 */
public class SummaryRow {
    /**
     * All five stay text. banklist passes the date already in shortDateFormat, or the raw stored
     * text if parsing failed.
     */
    private final String id, type, date, partyName, amount;

    public SummaryRow(String id, String type, String date, String partyName, String amount) {
        this.id = id;
        this.type = type;
        this.date = date;
        this.partyName = partyName;
        this.amount = amount;
    }

    public String getId() { return id; }

    public String getType() { return type; }

    public String getDate() { return date; }

    public String getPartyName() { return partyName; }

    public String getAmount() { return amount; }
}
