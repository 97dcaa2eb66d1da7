/*
 * Adds cardToke and unRedeem to the common request fields; unRedeem is an int, so it is sent as 0
 * when never set.
 */
package com.bririren.epbqrpay.jkopay;

public class JkoPayRequest extends JkoRequest {

    private String cardToke;

    private int unRedeem;

    public String getCardToke() {
        return cardToke;
    }

    public void setCardToke(String cardToke) {
        this.cardToke = cardToke;
    }

    public int getUnRedeem() {
        return unRedeem;
    }

    public void setUnRedeem(int unRedeem) {
        this.unRedeem = unRedeem;
    }
}
