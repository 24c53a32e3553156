package com.peldania.onlinegame.model;

/**
 * One bid row: a number and the amount typed for it. Both are plain text and "" while empty.
 */
public class NumbersAmountsModel {
    private String number, amount;

    public NumbersAmountsModel(String number, String amount) {
        this.number = number;
        this.amount = amount;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
