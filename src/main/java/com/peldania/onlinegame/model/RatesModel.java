/*
 * Holds the rates for one game under its name. Each rate is a string set by the constructor and
 * read through getters, with no setters.
 */
package com.peldania.onlinegame.model;

public class RatesModel {

    /**
     * Rates stay as text, so any calculation must first parse the rate it needs, for example
     * turning "9.5" into a number.
     */
    private String id, game_name, sp_rate, dp_rate, jodi_rate, single_rate;

    public RatesModel(String id, String game_name, String sp_rate, String dp_rate, String jodi_rate, String single_rate) {
        this.id = id;
        this.game_name = game_name;
        this.sp_rate = sp_rate;
        this.dp_rate = dp_rate;
        this.jodi_rate = jodi_rate;
        this.single_rate = single_rate;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getSp_rate() {
        return sp_rate;
    }

    public String getDp_rate() {
        return dp_rate;
    }

    public String getJodi_rate() {
        return jodi_rate;
    }

    public String getSingle_rate() {
        return single_rate;
    }
}
