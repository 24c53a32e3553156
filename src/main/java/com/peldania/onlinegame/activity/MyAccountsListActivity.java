/*
 * Loads the user's saved accounts from the server into a RecyclerView and also serves as a picker
 * that returns one account to the screen that started it. If the launching intent carries an
 * "accountid" extra, the list loads in "cart" mode and keeps the add-new-account row; otherwise it
 * loads in "list" mode and hides that row. accountsList is shared by getAccounts, deleteAccount
 * and cartAccount, so the positions those public methods take are indexes into it. Adding an
 * account opens AddNewAccountActivity with request code 100, and a RESULT_OK reply reloads the
 * list in the same mode.
 */
package com.peldania.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.adapter.MyAccountsAdapter;
import com.peldania.onlinegame.model.MyAccountsModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountsListActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    /**
     * Both keep these defaults unless the launching intent has an "accountid" extra, and add_type
     * is sent with every fetch.
     */
    String accountid = "",add_type = "-1";
    RelativeLayout rlRoot;
    /**
     * Holds MyAccountsModel items and is cleared and refilled in place, so each new adapter gets
     * this same list object.
     */
    ArrayList accountsList;
    LinearLayout llAddNewAccount;
    RecyclerView rvAccounts;
    MyAccountsAdapter accountsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accounts_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("My Accounts");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        sessionManager = new SessionManager(context);
        progressDialog = CustomProgressDialog.getProgressDialog(context);

        rlRoot = findViewById(R.id.rlRoot);

        llAddNewAccount = findViewById(R.id.llAddNewAccount);
        accountsList = new ArrayList();
        rvAccounts = findViewById(R.id.rvAccounts);
        rvAccounts.setLayoutManager(new LinearLayoutManager(context));

        // The presence of "accountid" picks the mode, and the same test is repeated when an add
        // result comes back so the reload keeps that mode.
        if (getIntent().hasExtra("accountid")) {
            accountid = getIntent().getStringExtra("accountid");
            add_type = getIntent().getStringExtra("add_type");
            getAccounts("cart");
        } else {
            getAccounts("list");
            llAddNewAccount.setVisibility(View.GONE);
        }

        findViewById(R.id.txtAddNewAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddNewAccountActivity.class);
                if (getIntent().hasExtra("accountid")) {
                    intent.putExtra("accountid", accountid);
                }
                // The "type" extra is forwarded unchanged, and the same value goes to the server,
                // to the adapter and to the branch in cartAccount.
                intent.putExtra("type", getIntent().getStringExtra("type"));
                startActivityForResult(intent, 100);
            }
        });

    }

    /**
     * Posts status "get" with type and add_type, parses the "accounts" array into models, and then
     * sets a new adapter built with from, accountid and type; from is used only by that adapter.
     */
    private void getAccounts(final String from) {

        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("status", "get");
        params.put("type", getIntent().getStringExtra("type"));
        params.put("add_type", add_type);

        new VolleyApi(context, "https://service-host.example/onlinegamesnew56/getUserAccountsAction/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    // Clearing before parsing means a bad response leaves the list empty or
                    // holding only the rows parsed before the failing entry.
                    accountsList.clear();

                    JSONObject jsonObjectResult = new JSONObject(response);

                    JSONArray jsonArrayAccount = jsonObjectResult.getJSONArray("accounts");
                    for (int i = 0; i < jsonArrayAccount.length(); i++) {

                        JSONObject jsonObjectAccount = jsonArrayAccount.getJSONObject(i);

                        // Every field is read with getString, so an entry missing any of these
                        // keys throws and sends control to the catch branch.
                        MyAccountsModel accountsModel = new MyAccountsModel(jsonObjectAccount.getString("id"), jsonObjectAccount.getString("acc_holder_name"), jsonObjectAccount.getString("acc_number"), jsonObjectAccount.getString("ifsc_code"), jsonObjectAccount.getString("walletid"));
                        accountsList.add(accountsModel);
                    }

                    // A new adapter is created on every successful fetch, which replaces the one a
                    // delete would otherwise notify.
                    accountsAdapter = new MyAccountsAdapter(context, from, accountid, getIntent().getStringExtra("type"));
                    accountsAdapter.accountsList = accountsList;
                    rvAccounts.setAdapter(accountsAdapter);
                    rvAccounts.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The list was cleared above; an adapter from an earlier fetch is told so.
                    if (accountsAdapter != null) {
                        accountsAdapter.notifyDataSetChanged();
                    }
                    new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), "Something went wrong.");
                }
                // The dialog is dismissed after both the success and the parse-failure paths.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        }).getResponse();

    }

    /**
     * Posts status "delete" with the given id, which hides the field of the same name. Only a
     * "result" of "1" removes the row. For example, deleting position 2 of 5 rows leaves 4, and
     * the rows that were at 3 and 4 move to 2 and 3.
     */
    public void deleteAccount(String accountid, final int position) {

        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("status", "delete");
        params.put("id", accountid);

        new VolleyApi(context, "https://service-host.example/onlinegamesnew56/getUserAccountsAction/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObjectResult = new JSONObject(response);

                    if (jsonObjectResult.getString("result").equals("1")) {

                        new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), "Successfully Deleted Account");

                        accountsList.remove(position);
                        // This assignment passes the list object the adapter already holds, so the
                        // removal above is what changes its contents.
                        accountsAdapter.accountsList = accountsList;
                        // Notifies through getAdapter(), which returns the adapter set by the
                        // latest getAccounts.
                        rvAccounts.getAdapter().notifyItemRemoved(position);

                    } else {
                        new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), "Some error found. Try again.");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        }).getResponse();
    }

    /**
     * Returns the chosen row to the caller and closes. A "type" of "0" sends the account id,
     * holder name, number and IFSC code; any other type sends only the id and the wallet id.
     */
    public void cartAccount(int position) {

        MyAccountsModel accountModel = (MyAccountsModel) accountsList.get(position);

        if (getIntent().getStringExtra("type").equals("0")) {
            Intent intent = new Intent();
            intent.putExtra("acc_id", accountModel.getId());
            intent.putExtra("acc_holder_name", accountModel.getAcc_holder_name());
            intent.putExtra("acc_number", accountModel.getAcc_number());
            intent.putExtra("ifsc_code", accountModel.getIfsc_code());
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("paytm_id", accountModel.getId());
            intent.putExtra("paytm_wallet_id", accountModel.getWalletid());
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 matches the request code used for AddNewAccountActivity, and a cancelled add leaves
        // the list as it is.
        if (requestCode==100 && resultCode==RESULT_OK){
            if (getIntent().hasExtra("accountid")) {
                getAccounts("cart");
            } else {
                getAccounts("list");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
