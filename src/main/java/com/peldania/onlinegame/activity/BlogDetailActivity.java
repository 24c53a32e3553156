/*
 * Shows one blog entry passed in through the launching Intent's "title", "image" and "description"
 * extras: the title as text, the image loaded from the image path joined to a fixed host, and the
 * description as HTML in a WebView. The description is wrapped in a fixed head whose styles size
 * images to the view width and set a bundled font. An empty description hides the WebView instead.
 * The toolbar's up arrow acts as back.
 */
package com.peldania.onlinegame.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.utils.WrapContentDraweeView;

public class BlogDetailActivity extends AppCompatActivity {

    AppCompatTextView txtTitle;
    WrapContentDraweeView imgBlog;
    WebView wvDescription;
    Context context;

    /**
     * Opening markup placed before the description and closed by close_tag; its CSS keeps images
     * within the view width at their own aspect ratio.
     */
    String open_tag_regular = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}@font-face{font-family: montserrat;src: url(\"file:///android_res/font/montserrat.ttf\")}body{font-family: montserrat; color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    String close_tag = "</body></html>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Blog Detail");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        txtTitle = findViewById(R.id.txtTitle);
        imgBlog = findViewById(R.id.imgBlog);
        wvDescription = findViewById(R.id.wvDescription);

        txtTitle.setText(getIntent().getStringExtra("title"));
        imgBlog.setImageURI(Uri.parse("https://games-portal.example/" + getIntent().getStringExtra("image")));
        wvDescription.getSettings().setJavaScriptEnabled(true);
        if (!getIntent().getStringExtra("description").equals("")) {
            String description = open_tag_regular + getIntent().getStringExtra("description") + close_tag;
            wvDescription.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
        } else {
            wvDescription.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow turned on in onCreate; it is sent to onBackPressed so
        // it returns to the previous screen.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
