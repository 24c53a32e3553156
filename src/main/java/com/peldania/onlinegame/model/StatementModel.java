/*
 * Describes one statement entry: amount and paid_amount, reason, a stmt_status with its
 * stmt_reason, date and time, type and pay_type, plus holder_name, acc_number, ifsc_code and
 * withdraw_requestid. The constructor sets all fourteen strings once, and there are no setters.
 */
package com.peldania.onlinegame.model;

public class StatementModel {
    /**
     * amount and paid_amount are separate fields, so one entry can carry both values. Both are
     * text and must be parsed before they are compared or subtracted.
     */
    private String id, amount, paid_amount, reason, stmt_status, stmt_reason, date, time, type, pay_type,
            holder_name, acc_number, ifsc_code, withdraw_requestid;

    /**
     * With fourteen String parameters, argument order is the only guard against mixing up fields,
     * since any swap still compiles.
     */
    public StatementModel(String id, String amount, String paid_amount, String reason, String stmt_status, String stmt_reason, String date, String time, String type, String pay_type, String holder_name, String acc_number, String ifsc_code, String withdraw_requestid) {
        this.id = id;
        this.amount = amount;
        this.paid_amount = paid_amount;
        this.reason = reason;
        this.stmt_status = stmt_status;
        this.stmt_reason = stmt_reason;
        this.date = date;
        this.time = time;
        this.type = type;
        this.pay_type = pay_type;
        this.holder_name = holder_name;
        this.acc_number = acc_number;
        this.ifsc_code = ifsc_code;
        this.withdraw_requestid = withdraw_requestid;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public String getReason() {
        return reason;
    }

    public String getStmt_status() {
        return stmt_status;
    }

    public String getStmt_reason() {
        return stmt_reason;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getHolder_name() {
        return holder_name;
    }

    public String getAcc_number() {
        return acc_number;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public String getWithdraw_requestid() {
        return withdraw_requestid;
    }
}
