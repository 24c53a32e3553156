/*
 * Shows a message for a long duration, either as a Snackbar attached to a view or as a Toast for a
 * context.
 */
package com.peldania.onlinegame.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

public class DisplayMessage {

    public void displaySnackBarLong(View view, String message) {
        // The view is used by Snackbar to find the parent layout it attaches to.
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void displayToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
