/*
 * Opens HomeActivity with extra "from" set to "splash" and finishes at once, so Back from there
 * does not return here.
 */
package com.peldania.onlinegame.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class).putExtra("from", "splash"));
        finish();
    }
}
