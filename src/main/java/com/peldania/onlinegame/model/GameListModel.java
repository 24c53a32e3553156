/*
 * Describes one game entry: its identifiers, name, start and end times, category and isPlay value.
 * All are strings fixed by the constructor and exposed read-only.
 */
package com.peldania.onlinegame.model;

public class GameListModel {
    /**
     * isPlay is a String, not a boolean, so any test on it must compare text. The constructor does
     * no validation and stores nulls as given.
     */
    private String id, game_id, game_name, start_time, end_time, category, isPlay;


    public GameListModel(String id, String game_id, String game_name, String start_time, String end_time, String category, String isPlay) {
        this.id = id;
        this.game_id = game_id;
        this.game_name = game_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.category = category;
        this.isPlay = isPlay;
    }

    public String getGame_id() {
        return game_id;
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

    public String getCategory() {
        return category;
    }

    public String getIsPlay() {
        return isPlay;
    }
}
