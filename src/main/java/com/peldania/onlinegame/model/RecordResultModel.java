/*
 * Holds one dated result record: its teenpatti_num, double_num, dhai_num and haru_num values and a
 * show_result field. All are strings fixed at construction.
 */
package com.peldania.onlinegame.model;

public class RecordResultModel {

    /**
     * result_date is plain text, so ordering records by date depends on the string's format rather
     * than on a date type. The constructor accepts any value, including null.
     */
    private String id, teenpatti_num, double_num, dhai_num, haru_num, result_date, show_result;

    public RecordResultModel(String id, String teenpatti_num, String double_num, String dhai_num, String haru_num, String result_date, String show_result) {
        this.id = id;
        this.teenpatti_num = teenpatti_num;
        this.double_num = double_num;
        this.dhai_num = dhai_num;
        this.haru_num = haru_num;
        this.result_date = result_date;
        this.show_result = show_result;
    }

    public String getTeenpatti_num() {
        return teenpatti_num;
    }

    public String getDouble_num() {
        return double_num;
    }

    public String getDhai_num() {
        return dhai_num;
    }

    public String getHaru_num() {
        return haru_num;
    }

    public String getResult_date() {
        return result_date;
    }

    public String getShow_result() {
        return show_result;
    }
}
