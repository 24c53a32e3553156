/*
 * Shows a payment order passed in by the starting Intent: its order id as text and a QR image
 * loaded from the "qr_link" URI. A button opens "upi_link" through a chooser of apps that can view
 * it. No server calls are made here; all data comes from the Intent extras.
 */
package com.peldania.onlinegame.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.peldania.onlinegame.R;

/**
 * Pays a UPI Gateway order from WalletNewActivity: shows the order id and the QR image at "qr_link",
 * and opens "upi_link" in a UPI app. Gateway 2 sends its order id as "upigatewayid2".
 */
public class UpigatewayActivity extends AppCompatActivity {

    AppCompatTextView txtOrderId;
    SimpleDraweeView imgQrCode;
    String upigatewayid, upi_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upigateway);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("UPI Gateway");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtOrderId = findViewById(R.id.txtOrderId);
        imgQrCode = findViewById(R.id.imgQrCode);

        // "upigatewayid2" wins whenever it is present, even if "upigatewayid" is also set. With
        // neither, the text reads "Order ID : null".
        upigatewayid = getIntent().hasExtra("upigatewayid2") ? getIntent().getStringExtra("upigatewayid2") : getIntent().getStringExtra("upigatewayid");
        upi_link = getIntent().getStringExtra("upi_link");
        txtOrderId.setText("Order ID : " + upigatewayid);
        imgQrCode.setImageURI(getIntent().getStringExtra("qr_link"));

        findViewById(R.id.btnPayByUpi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read once at creation and parsed on each click. createChooser asks
                // the user to pick an app every time instead of using a default.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upi_link));
                startActivity(Intent.createChooser(intent, "Pay With"));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
