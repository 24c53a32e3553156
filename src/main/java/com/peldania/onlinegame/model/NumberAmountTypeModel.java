package com.peldania.onlinegame.model;

/**
 * One SP/DP/TP bid row: the number, its amount and its type ("SP", "DP" or "TP").
 */
public class NumberAmountTypeModel {
    private String number, amount, type;

    public NumberAmountTypeModel(String number, String amount, String type) {
        this.number = number;
        this.amount = amount;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
