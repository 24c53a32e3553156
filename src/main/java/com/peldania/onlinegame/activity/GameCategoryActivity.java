/*
 * Shows the category choices for one game and sends the chosen one to an amount-entry screen.
 * onCreate reads the "category" extra and reveals each panel whose digit appears in it. It then
 * wires every panel to one of two launch helpers: digits 1 to 4 and their combined panel go to
 * WriteAmountNewActivity, and digits 5 to 7 and their combined panel go to
 * WriteAmountNewSDTActivity. Both helpers copy the game's extras from the incoming intent and add
 * the chosen category type and name.
 */
package com.peldania.onlinegame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peldania.onlinegame.R;

public class GameCategoryActivity extends AppCompatActivity {
    RelativeLayout rlCategoryDhai,rlCategoryHaru,rlCategoryDouble,rlCategoryTeenpatti,rlCategoryDhaiHaruDoubleTeenpatti;
    RelativeLayout rlCategorySp,rlCategoryDp,rlCategoryTp,rlCategorySpDpTp;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar title comes straight from the "gamename" extra passed in by the caller.
        getSupportActionBar().setTitle(getIntent().getStringExtra("gamename"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context=this;
        rlCategoryDhai = findViewById(R.id.rlCategoryDhai);
        rlCategoryHaru = findViewById(R.id.rlCategoryHaru);
        rlCategoryDouble = findViewById(R.id.rlCategoryDouble);
        rlCategoryTeenpatti = findViewById(R.id.rlCategoryTeenpatti);
        rlCategoryDhaiHaruDoubleTeenpatti = findViewById(R.id.rlCategoryDhaiHaruDoubleTeenpatti);

        rlCategorySp = findViewById(R.id.rlCategorySp);
        rlCategoryDp = findViewById(R.id.rlCategoryDp);
        rlCategoryTp = findViewById(R.id.rlCategoryTp);
        rlCategorySpDpTp = findViewById(R.id.rlCategorySpDpTp);

        // The extra is scanned with contains, so "134" reveals the Teenpatti, Dhai and Haru panels
        // and leaves the others as the layout set them. The extra must be present, because calling
        // contains on a null string throws.
        String category=getIntent().getStringExtra("category");
        if(category.contains("1"))
            rlCategoryTeenpatti.setVisibility(View.VISIBLE);
        if(category.contains("2"))
            rlCategoryDouble.setVisibility(View.VISIBLE);
        if(category.contains("3"))
            rlCategoryDhai.setVisibility(View.VISIBLE);
        if(category.contains("4"))
            rlCategoryHaru.setVisibility(View.VISIBLE);

        if(category.contains("5"))
            rlCategorySp.setVisibility(View.VISIBLE);
        if(category.contains("6"))
            rlCategoryDp.setVisibility(View.VISIBLE);
        if(category.contains("7"))
            rlCategoryTp.setVisibility(View.VISIBLE);



        // Listeners are attached whether or not a panel was revealed; a panel that stays hidden
        // simply can't be tapped.
        rlCategoryHaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameOCDT("4","Haru");
            }
        });
        rlCategoryDhai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameOCDT("3","Dhai");
            }
        });
        rlCategoryDouble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameOCDT("2","Double");
            }
        });
        rlCategoryTeenpatti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameOCDT("1","TeenPatti");
            }
        });
        // This combined panel's visibility is never changed here, so it shows only as the layout
        // defines it. It launches with type "0" and name "All".
        rlCategoryDhaiHaruDoubleTeenpatti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameOCDT("0","All");
            }
        });

        // The SP, DP and TP panels use the same digit-to-type pairing as their visibility checks
        // (5, 6, 7), but they open the SDT amount screen.
        rlCategorySp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameSDT("5","SP");
            }
        });
        rlCategoryDp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameSDT("6","DP");
            }
        });
        rlCategoryTp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameSDT("7","TP");
            }
        });
        rlCategorySpDpTp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameSDT("0","All");
            }
        });
    }

    /**
     * Builds the intent for WriteAmountNewActivity. It forwards gameid, gamename, starttime,
     * endtime and the full category string unchanged, then adds the tapped panel's type and name.
     * goPlayGameSDT below differs only in its target activity.
     */
    private void goPlayGameOCDT(String category_type,String category_name) {
        Intent intent=new Intent(context, WriteAmountNewActivity.class);
        intent.putExtra("gameid",getIntent().getStringExtra("gameid"));
        intent.putExtra("gamename",getIntent().getStringExtra("gamename"));
        intent.putExtra("starttime",getIntent().getStringExtra("starttime"));
        intent.putExtra("endtime",getIntent().getStringExtra("endtime"));
        // The whole category string is forwarded, not just the chosen digit, so the next screen
        // still sees every enabled category.
        intent.putExtra("category",getIntent().getStringExtra("category"));
        intent.putExtra("category_type",category_type);
        intent.putExtra("category_name",category_name);
        context.startActivity(intent);
    }
    private void goPlayGameSDT(String category_type,String category_name) {
        Intent intent=new Intent(context, WriteAmountNewSDTActivity.class);
        intent.putExtra("gameid",getIntent().getStringExtra("gameid"));
        intent.putExtra("gamename",getIntent().getStringExtra("gamename"));
        intent.putExtra("starttime",getIntent().getStringExtra("starttime"));
        intent.putExtra("endtime",getIntent().getStringExtra("endtime"));
        intent.putExtra("category",getIntent().getStringExtra("category"));
        intent.putExtra("category_type",category_type);
        intent.putExtra("category_name",category_name);
        context.startActivity(intent);
    }
    /**
     * The toolbar's up arrow acts as back. super is still called, so the default handling also
     * runs for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
