/*
 * Holds one winning entry as four strings: game category, number, amount and win_amount. They are
 * set in the constructor and read back unchanged.
 */
package com.peldania.onlinegame.model;

public class WinAmountModel {

    /**
     * amount and win_amount are separate text values, and any relation between them must be
     * computed by the caller after parsing.
     */
    private String game_category, number, amount, win_amount;

    public WinAmountModel(String game_category, String number, String amount, String win_amount) {
        this.game_category = game_category;
        this.number = number;
        this.amount = amount;
        this.win_amount = win_amount;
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

    public String getWin_amount() {
        return win_amount;
    }
}
