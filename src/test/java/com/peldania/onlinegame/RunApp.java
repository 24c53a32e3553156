/*
 * Runs under Robolectric with native graphics and a 400 by 800 dp screen, so the decor view has a
 * real size to be drawn into. The launcher's first started intent is treated as the home screen,
 * built again and made visible. The WhatsApp contact text is then awaited as the sign that the
 * server's data has reached the screen, before anything is printed or drawn.
 */
package com.peldania.onlinegame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The run command (see README): the host's part. Starts the stand-in server, launches the
 * manifest's launcher activity logged out, as a new user is, follows it to the home screen it
 * opens, prints what that screen shows and saves a picture of it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class RunApp extends ServerTestBase {

    @Test
    public void run() throws Exception {
        // The package manager's launch intent names the activity the manifest declares as
        // launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // open builds the launcher with no session. nextStarted then takes the intent that the
        // launcher started on its way to home.
        Intent home = nextStarted(open(launch));
        // Calling visible() attaches the window, so the decor view is laid out at the configured
        // size that createBitmap uses below.
        Activity activity = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().visible().get();
        TextView txtWhatsapp = activity.findViewById(R.id.txtWhatsapp);
        // Waits until the contact text is no longer empty, taken as the sign that the home data
        // has arrived.
        waitUntil(() -> txtWhatsapp.getText().length() > 0);

        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        // Prints the wallet balance, the win amount and the commission, in that order, one per
        // line.
        for (int id : new int[]{R.id.txtWalletBalance, R.id.txtWinAmount, R.id.txtCommission}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
        RecyclerView rvResults = activity.findViewById(R.id.rvResults);
        // Only rows the RecyclerView has laid out as children are printed.
        for (int i = 0; i < rvResults.getChildCount(); i++) {
            System.out.println("Result: " + rowText(rvResults.getChildAt(i)));
        }
        System.out.println("Contact: " + txtWhatsapp.getText());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, and root.draw renders the whole window into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }

    /**
     * Flattens a view into text with a depth-first walk. Each TextView gives its text plus one
     * space, and each ViewGroup joins what its children give. Any other view gives an empty
     * string. Example: a row holding TextViews "1" and "Win" gives "1 Win ".
     */
    static String rowText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(rowText(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
