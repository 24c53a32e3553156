/*
 * Pairs a win record's header (total_win, date, time, game name, start and end times) with a list
 * of per-entry wins. Everything is fixed at construction and read through getters.
 */
package com.peldania.onlinegame.model;

import java.util.ArrayList;

public class WinsModel {

    private String id, total_win, date, time, game_name, start_time, end_time;
    /**
     * Raw ArrayList: elements are untyped, so readers cast each item. The list is stored and
     * returned by reference, not copied.
     */
    private ArrayList winAmountList;

    public WinsModel(String id, String total_win, String date, String time, String game_name, String start_time, String end_time, ArrayList winAmountList) {
        this.id = id;
        this.total_win = total_win;
        this.date = date;
        this.time = time;
        this.game_name = game_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.winAmountList = winAmountList;
    }

    /**
     * total_win is text taken as given. Nothing here checks that it matches the entries in
     * winAmountList.
     */
    public String getTotal_win() {
        return total_win;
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

    public ArrayList getWinAmountList() {
        return winAmountList;
    }
}
