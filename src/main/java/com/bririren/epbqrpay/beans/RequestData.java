/*
 * Mutable holder of docId, an int amount and currId, with a getter and setter each; nothing is
 * checked, and amount reads 0 until it is set.
 */
package com.bririren.epbqrpay.beans;

public class RequestData {

    private String docId;
    private int amount;
    private String currId;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCurrId() {
        return currId;
    }

    public void setCurrId(String currId) {
        this.currId = currId;
    }
}
