package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.peldania.onlinegame.activity.MobileActivity;
import com.peldania.onlinegame.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stub.GameServer;

/** Starts the stand-in server for each test, the app pointed at it; helpers for the screens. */
public abstract class ServerTestBase {

    protected GameServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
        context = RuntimeEnvironment.getApplication();
        Fresco.initialize(context);
        // The snackbar queue is a library singleton that outlives a test; a new app starts with none.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, as the server's answers arrive. The clock
     * runs on meanwhile, so that a snackbar shown earlier goes and lets the next one show.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Logs in through the login screen with the stand-in's user. */
    protected void login() throws Exception {
        Activity activity = open(MobileActivity.class, null);
        type(activity, R.id.etMobile, "9876543210");
        type(activity, R.id.etPassword, "secret12");
        activity.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> new SessionManager(context).isLoggedIn());
        nextStarted(activity);
    }

    /** The text of the snackbar the activity shows, or null. */
    public static String snackbarText(Activity activity) {
        return find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    static String find(View view, int id) {
        if (view.getId() == id) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = find(((ViewGroup) view).getChildAt(i), id);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Opens the screen as its caller would (the intent may be null). */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the intent names, as the system does for a started activity. */
    public static Activity open(Intent intent) throws Exception {
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The text of a TextView (or EditText, Button) of the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a TextView inside a row, page or dialog view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The error an EditText of the screen shows, or null. */
    public static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Takes the shown snackbar away, as a swipe would, so that the next one shows at once: one
     * waiting in the snackbar queue is held only weakly and may be lost to garbage collection.
     */
    public static void takeSnackbar(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        while (snackbar.getParent() != content) {
            snackbar = (View) snackbar.getParent();
        }
        content.removeView(snackbar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the value into an EditText of the screen. */
    public static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Taps the voice icon of a screen or page whose clip is not on disk, so that a download
     * starts behind the spinner; the download's id.
     */
    public static long tapVoice(View screen) {
        screen.findViewById(R.id.imgVoice).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pbVoice).getVisibility());
        return shadowOf(downloads(screen)).getRequestCount() - 1;
    }

    public static DownloadManager downloads(View screen) {
        return (DownloadManager) screen.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Gives the download the status, as the download manager would. */
    public static void downloadStatus(View screen, long id, int status) {
        shadowOf(shadowOf(downloads(screen)).getRequest(id)).setStatus(status);
    }

    /** Waits until the voice icon is back in place of the spinner. */
    public static void voiceIconBack(View screen) throws Exception {
        waitUntil(() -> screen.findViewById(R.id.imgVoice).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.pbVoice).getVisibility() == View.GONE);
    }

    /** Taps the voice icon of a screen or page whose clip download then fails; the icon comes back. */
    public static void voiceDownloadFails(View screen) throws Exception {
        downloadStatus(screen, tapVoice(screen), DownloadManager.STATUS_FAILED);
        voiceIconBack(screen);
    }

    /** Puts an empty clip of the name where the screens keep their downloads; the clip as a player reads it. */
    public DataSource clipOnDisk(String name) throws Exception {
        File clip = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/" + name);
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        return DataSource.toDataSource(context, Uri.fromFile(clip));
    }

    /**
     * Puts a playable clip of the name where the screens keep their downloads; the players made
     * from now on, in order.
     */
    public List<MediaPlayer> playableClip(String name) throws Exception {
        ShadowMediaPlayer.addMediaInfo(clipOnDisk(name), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /**
     * Plays the clip of the screen or page, stops and starts the screen, and plays it again: the
     * player released on stop is not used again, the tap builds a new one.
     */
    public static void voicePlaysAgainAfterStop(ActivityController<?> controller, View screen, List<MediaPlayer> players) {
        View imgVoice = screen.findViewById(R.id.imgVoice);
        imgVoice.performClick();
        assertTrue(players.get(0).isPlaying());
        controller.pause().stop().restart().start().resume();
        imgVoice.performClick();
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
    }

    /** A request time whose 24-hour cooldown ends in a minute, as the screens store it. */
    public static String cooldownEndingSoon() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 24 * 3600000L + 60000));
    }

    /** The next activity the screen started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
