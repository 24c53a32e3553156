/*
 * Holds one bid as three strings: a game category, a number and an amount. They are set once in
 * the constructor and only read back through getters.
 */
package com.peldania.onlinegame.model;

public class BidAmountModel {

    private String game_category, number, amount;

    public BidAmountModel(String game_category, String number, String amount) {
        this.game_category = game_category;
        this.number = number;
        this.amount = amount;
    }

    public String getGame_category() {
        return game_category;
    }

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }
}
