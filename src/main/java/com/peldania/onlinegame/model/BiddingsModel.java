/*
 * Pairs a bidding record's header fields with its list of per-entry bids. Every value is fixed at
 * construction and read through getters, since there are no setters. Amounts and times stay as
 * text, so callers parse them before any arithmetic or comparison.
 */
package com.peldania.onlinegame.model;

import java.util.ArrayList;

public class BiddingsModel {

    private String id, total_amount, available_balance, date, time, game_name, start_time, end_time;
    /**
     * Raw ArrayList: the element type is not checked, so callers cast each item when reading it.
     */
    private ArrayList bidAmountList;

    public BiddingsModel(String id, String total_amount, String available_balance, String date, String time, String game_name, String start_time, String end_time, ArrayList bidAmountList) {
        this.id = id;
        this.total_amount = total_amount;
        this.available_balance = available_balance;
        this.date = date;
        this.time = time;
        this.game_name = game_name;
        this.start_time = start_time;
        this.end_time = end_time;
        // The caller's list is stored by reference without copying. Later changes to it, or to the
        // list returned by getBidAmountList, show up in this object.
        this.bidAmountList = bidAmountList;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getAvailable_balance() {
        return available_balance;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public ArrayList getBidAmountList() {
        return bidAmountList;
    }
}
