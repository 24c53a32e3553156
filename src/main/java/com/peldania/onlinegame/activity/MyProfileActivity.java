/*
 * Shows the signed-in user's profile, lets them edit it, and plays an optional voice clip that the
 * server names. On create, getUserData fetches the account and fills the fields. It also stores
 * voice_url and voice_name when the server sends a clip. Tapping the voice icon looks for the clip
 * in the app's external Downloads/FileA folder and downloads it there through DownloadManager if
 * it is absent. runAudio then creates or toggles the single shared MediaPlayer, and onStop
 * releases that player. The Update button checks the name and email before updateUser posts them
 * to editUserProfile.
 */
package com.peldania.onlinegame.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.utils.BannerAdsLoader;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.HideKeyboard;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    String email_pattern = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";

    NestedScrollView nsvData;
    AppCompatEditText etUserid;
    AppCompatEditText etFullName;
    AppCompatEditText etMobileNo;
    AppCompatEditText etEmail;
    AppCompatEditText etAddress;
    AppCompatEditText etPassword;
    AppCompatEditText etOwnRefferalCode;
    /**
     * name, email and address hold the text read at the last Update tap. updateUser sends them,
     * and its Success handler reads name again after the request returns.
     */
    String name;
    String email;
    String address;

    MediaPlayer mediaPlayer;
    AppCompatImageView imgVoice;
    ProgressBar pbVoice;
    /**
     * voice_url and voice_name are set by getUserData only when the server sends a non-empty
     * voice_url. voice_file stays empty until the clip is found on disk or its download succeeds.
     * Once it is set, later taps skip the lookup and download.
     */
    String voice_url = "";
    String voice_name = "";
    String voice_file = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = MyProfileActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);

        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BannerAdsLoader(context, "genquiz");
            }
        });

        imgVoice = findViewById(R.id.imgVoice);
        pbVoice = findViewById(R.id.pbVoice);
        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swapping the icon for the spinner removes the tap target while the lookup or
                // download runs. Every path below swaps them back, either directly or through
                // runAudio.
                imgVoice.setVisibility(View.GONE);
                pbVoice.setVisibility(View.VISIBLE);

                // On the first tap, this searches the app-specific Downloads/FileA folder for a
                // file whose name equals voice_name. A missing folder makes listFiles return null,
                // and the null check treats that as not found.
                if (voice_file.equals("")) {
                    String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";
                    File myDir = new File(path);
                    File[] filesInDir = myDir.listFiles();
                    if (filesInDir != null) {
                        for (int k = 0; k < filesInDir.length; k++) {
                            if (filesInDir[k].getName().equals(voice_name)) {
                                voice_file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/" + filesInDir[k].getName();
                                break;
                            }
                        }
                    }

                    // If the clip is still not found, it is downloaded only when the server gave a
                    // URL. With no URL, the spinner is hidden again and nothing plays.
                    if (voice_file.equals("")) {
                        if (!voice_url.equals("")) {
                            String directory_name = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";

                            File directory_file = new File(directory_name);
                            // mkdirs creates FileA and any missing parent folders, so the download
                            // has a destination.
                            if (!directory_file.exists()) {
                                directory_file.mkdirs();
                            }

                            final File audio_file = new File(directory_name + "/" + voice_name);

                            // voice_url is appended to the fixed host, so it must be a path
                            // relative to that host. The file is saved in the same FileA folder
                            // under voice_name, so the search at the top of this listener finds it
                            // on later runs.
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://api.service.example/" + voice_url));
                            // The download is kept out of the Downloads app and the notification
                            // shade, so the spinner is the only sign of progress.
                            request.setVisibleInDownloadsUi(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS + "/FileA", audio_file.getName());

                            final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            // enqueue returns the id that the polling thread uses to query this
                            // one download.
                            final long downloadId = downloadManager.enqueue(request);

                            // Poll the download until it succeeds, then play the file
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Statuses other than successful or failed, such as pending or
                                    // running, keep the loop querying again.
                                    boolean downloading = true;
                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        Cursor cursor = downloadManager.query(q);
                                        // A download that is gone has no row and counts as failed.
                                        int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                            // Setting voice_file here means later taps go straight
                                            // to runAudio without searching or downloading.
                                            voice_file = directory_name + "/" + voice_name;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A clip that arrives after the screen stopped waits for the next tap.
                                                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                                        runAudio();
                                                    } else {
                                                        pbVoice.setVisibility(View.GONE);
                                                        imgVoice.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        } else if (status == DownloadManager.STATUS_FAILED) {
                                            downloading = false;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pbVoice.setVisibility(View.GONE);
                                                    imgVoice.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                        // Each pass closes its cursor, including the final pass,
                                        // before the loop condition ends the loop.
                                        cursor.close();
                                    }
                                }
                            }).start();
                        } else {
                            pbVoice.setVisibility(View.GONE);
                            imgVoice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The clip was found on disk during this tap, so it plays without a
                        // download.
                        runAudio();
                    }
                } else {
                    // The path is already known from an earlier tap or download, so runAudio
                    // toggles between play and pause.
                    runAudio();
                }
            }
        });

        nsvData = findViewById(R.id.nsvData);
        etUserid = findViewById(R.id.etUserid);
        etFullName = findViewById(R.id.etFullName);
        etMobileNo = findViewById(R.id.etMobileNo);
        etEmail = findViewById(R.id.etEmail);
        etAddress = findViewById(R.id.etAddress);
        etPassword = findViewById(R.id.etPassword);
        etOwnRefferalCode = findViewById(R.id.etOwnRefferalCode);
        // getUserData writes into these fields, so they must be looked up before it is called.
        getUserData();

        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HideKeyboard(MyProfileActivity.this);
                name = etFullName.getText().toString();
                email = etEmail.getText().toString();
                address = etAddress.getText().toString();

                // A full name is required. Email may be left empty, but if it is given it must
                // match email_pattern. updateUser runs only when both checks pass.
                if (!name.isEmpty()) {
                    if (!email.isEmpty() && !email.matches(email_pattern)) {
                        etEmail.setError("Enter Valid Email ID");
                        etEmail.requestFocus();
                    } else {
                        updateUser();
                    }
                } else {
                    etFullName.setError("Enter Full Name");
                    etFullName.requestFocus();
                }
            }
        });

        findViewById(R.id.btnViewAccounts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyAccountsListActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });

    }

    /**
     * runAudio is the only place the MediaPlayer is created or toggled. If a player exists and is
     * playing, a tap pauses it and shows ic_audio. If it exists but is not playing, a tap starts
     * it and shows ic_audio_off, so ic_audio_off is shown while sound plays. If no player exists,
     * a new one is built from voice_file, prepared synchronously and started.
     */
    private void runAudio() {
        pbVoice.setVisibility(View.GONE);
        imgVoice.setVisibility(View.VISIBLE);

        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                    mediaPlayer.pause();
                } else {
                    imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio_off));
                    mediaPlayer.start();
                }
            } else {
                final Uri uri = Uri.fromFile(new File(voice_file));
                mediaPlayer = new MediaPlayer();
                // When playback ends, the player is reset and loaded again from the same file.
                // This leaves it prepared, so the next tap's start() replays from the beginning
                // without building a new player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        try {
                            mediaPlayer.setDataSource(getApplicationContext(), uri);
                            mediaPlayer.prepare();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                mediaPlayer.setDataSource(getApplicationContext(), uri);
                mediaPlayer.prepare();
                imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio_off));
                mediaPlayer.start();
            }
        } catch (IOException e) {
            // A clip that can't be opened plays nothing, and the next tap makes a new player.
            e.printStackTrace();
            // Only the new-player branch can throw IOException, so mediaPlayer here is the player
            // whose setDataSource or prepare failed.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sound stops once the screen is no longer visible. The player is released and nulled, but
        // voice_file is kept, so the next tap after returning builds a fresh player without
        // downloading again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Sends an empty parameter map. The progress dialog stays up until the success or error
     * callback dismisses it.
     */
    private void getUserData() {
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();

        String url = "https://api.service.example/onlinegamesnew56/getUserAccount/";
        VolleyApi volleyApi = new VolleyApi(context, url, params, new VolleyResultListner() {
            @Override
            public void Success(String resultat) {
                try {
                    JSONObject responseObject = new JSONObject(resultat);
                    // A result of "1" means the account was returned. Any other value logs the
                    // user out through SessionManager.
                    if (responseObject.getString("result").equals("1")) {
                        if (!responseObject.getString("voice_url").equals("")) {
                            voice_url = responseObject.getString("voice_url");
                            // voice_name is the third slash-separated part of voice_url. For
                            // example, "uploads/voice/clip.mp3" gives "clip.mp3". That name is
                            // used both as the downloaded file's name and as the name searched for
                            // in FileA.
                            voice_name = voice_url.split("/")[2];
                        }
                        JSONObject userObject = responseObject.getJSONObject("user");
                        etUserid.setText("User ID - " + userObject.getString("id"));
                        etFullName.setText(userObject.getString("name"));
                        etMobileNo.setText(userObject.getString("mobile_no"));
                        etEmail.setText(userObject.getString("email"));
                        etAddress.setText(userObject.getString("address"));
                        etPassword.setText(userObject.getString("password"));
                        etOwnRefferalCode.setText(userObject.getString("ownreferal"));
                        // The session copy of the name is refreshed from the server's value.
                        sessionManager.updateUserDetails(userObject.getString("name"));
                        // The scroll view holding the form becomes visible only after a successful
                        // load.
                        nsvData.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        sessionManager.logoutUser();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Sends only name, email and address, tagged with status "profile". The mobile number,
     * password and referral code are displayed but never sent from here.
     */
    private void updateUser() {
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("status", "profile");
        params.put("name", name);
        params.put("email", email);
        params.put("address", address);

        String url = "https://api.service.example/onlinegamesnew56/editUserProfile/";
        VolleyApi volleyApi = new VolleyApi(context, url, params, new VolleyResultListner() {
            @Override
            public void Success(String resultat) {
                try {
                    JSONObject responseObject = new JSONObject(resultat);
                    if (responseObject.getString("result").equals("1")) {
                        // Stores the name captured at tap time, which is the value the server was
                        // sent.
                        sessionManager.updateUserDetails(name);
                        displayMessage.displaySnackBarLong(rlRoot, "Successfully Updated Profile.");
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Some issue found. Please try again.");
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Makes the toolbar Up arrow act like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
