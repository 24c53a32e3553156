/*
 * Stores the logged-in user's session in the private "OnlineGameSession" SharedPreferences. Each
 * method writes through the one editor created in the constructor and commits at once. Reads go
 * through pref. getUserDetails returns only the keys listed in KEYS. logoutUser wipes every stored
 * value, the login flag and the notification setting included, then restarts at HomeActivity.
 */
package com.peldania.onlinegame.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.peldania.onlinegame.activity.HomeActivity;

import java.util.HashMap;

/**
 * The logged-in user's details, balances and last request times, kept in SharedPreferences.
 * Every value in getUserDetails() is "" when it was never stored.
 */
public class SessionManager {

    private static final String PREF_NAME = "OnlineGameSession";
    private static final String IS_LOGIN = "isLoggedIn";
    private static final String SETTING_NOTIF = "setting_notif";

    /**
     * Only these keys are copied by getUserDetails. A new stored value must be added here to
     * appear in that map.
     */
    private static final String[] KEYS = {"id", "name", "mobile", "usertype", "userverify", "ownreferal",
            "wallet", "win", "commission", "time_wallet_request", "time_upi_request",
            "time_withdraw_request", "time_withdraw_com_request"};

    Context context;
    SharedPreferences pref;
    /**
     * Each update method reuses this editor and calls commit, which writes to disk before
     * returning.
     */
    SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void createLoginSession(String id, String name, String mobile, String usertype, String userverify, String ownreferal) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString("id", id);
        editor.putString("name", name);
        editor.putString("mobile", mobile);
        editor.putString("usertype", usertype);
        editor.putString("userverify", userverify);
        editor.putString("ownreferal", ownreferal);
        editor.commit();
    }

    public boolean isLoggedIn() {
        // Defaults to false, so a fresh install or a cleared session counts as logged out.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : KEYS) {
            user.put(key, pref.getString(key, ""));
        }
        return user;
    }

    public void updateUserAmount(String wallet, String commission, String win) {
        editor.putString("wallet", wallet);
        editor.putString("commission", commission);
        editor.putString("win", win);
        editor.commit();
    }

    public void updateUserDetails(String name) {
        editor.putString("name", name);
        editor.commit();
    }

    public void updateRequestWalletTime(String time) {
        editor.putString("time_wallet_request", time);
        editor.commit();
    }

    public void updateRequestUpiTime(String time) {
        editor.putString("time_upi_request", time);
        editor.commit();
    }

    public void updateRequestWithdrawTime(String time) {
        editor.putString("time_withdraw_request", time);
        editor.commit();
    }

    public void updateRequestComWithdrawTime(String time) {
        editor.putString("time_withdraw_com_request", time);
        editor.commit();
    }

    public boolean getSettingNotif() {
        // Defaults to true, so notifications count as on until the user turns them off, and again
        // after a logout.
        return pref.getBoolean(SETTING_NOTIF, true);
    }

    public void updateSettingNotif(boolean settingNotif) {
        editor.putBoolean(SETTING_NOTIF, settingNotif);
        editor.commit();
    }

    /**
     * Clears the whole session and opens HomeActivity as a new task.
     */
    public void logoutUser() {
        // clear also removes IS_LOGIN and SETTING_NOTIF. After a logout, isLoggedIn is false and
        // getSettingNotif is back to true.
        editor.clear();
        editor.commit();

        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK removes the old
        // back stack, so Back cannot return to screens from the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
