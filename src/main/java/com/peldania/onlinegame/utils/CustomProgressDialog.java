/*
 * Builds a "Please wait..." progress dialog that the user cannot dismiss; callers show and dismiss
 * it themselves.
 */
package com.peldania.onlinegame.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog {

    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Back presses and outside taps do not close the dialog, so the caller must dismiss it
        // once the work is done.
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
