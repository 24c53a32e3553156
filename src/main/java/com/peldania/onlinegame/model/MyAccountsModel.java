/*
 * Holds one account record as immutable strings set in the constructor: holder name, account
 * number, ifsc_code, walletid and an id.
 */
package com.peldania.onlinegame.model;

public class MyAccountsModel {
    /**
     * Account numbers are kept as text, which keeps leading zeros that a numeric type would drop,
     * such as "0012" staying "0012".
     */
    private String id, acc_holder_name, acc_number, ifsc_code, walletid;

    public MyAccountsModel(String id, String acc_holder_name, String acc_number, String ifsc_code, String walletid) {
        this.id = id;
        this.acc_holder_name = acc_holder_name;
        this.acc_number = acc_number;
        this.ifsc_code = ifsc_code;
        this.walletid = walletid;
    }

    public String getId() {
        return id;
    }

    public String getAcc_holder_name() {
        return acc_holder_name;
    }

    public String getAcc_number() {
        return acc_number;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public String getWalletid() {
        return walletid;
    }
}
