/*
 * Lets a player build a list of number bids for one game and submit them, paying from the win
 * amount, the wallet, or both. Typing a number group and a positive amount, or toggling the SP, DP
 * and TP boxes, asks DatabaseNumber.getSDTNumbers for rows of each checked type, which fill
 * numberAmountTypeList. Every change to that list goes through a helper that notifies the adapter
 * and recomputes totalAmount. The save button compares totalAmount with win_amount and
 * wallet_balance, which updateBalance fetched. checkNumberAmount then turns the rows into
 * jsonBiddings, and saveBidding posts them. Both updateBalance and saveBidding write the balance
 * fields and copy them into the session.
 */
package com.peldania.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.model.NumberAmountTypeModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DatabaseNumber;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.HideKeyboard;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteAmountNewSDTActivity extends AppCompatActivity {

    RelativeLayout rlRoot;
    RecyclerView rvNumberAmount;
    AppCompatEditText etNumberGroup, etAmount;
    AppCompatTextView txtWalletBalance, txtWinAmount, txtTotalAmount, txtGameName, txtGameTime;
    AppCompatCheckBox cbSP, cbDP, cbTP;
    LinearLayout llSP, llDP, llTP;

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;
    DatabaseNumber databaseNumber;

    /**
     * Raw list of NumberAmountTypeModel rows and the adapter's only data source. Each change must
     * be followed by notifyDataSetChanged and getTotalAmount, as the clear and get helpers below
     * do, or the screen and the total drift from the list.
     */
    ArrayList numberAmountTypeList;
    NumberAmountTypeAdapter numberAmountTypeAdapter;
    /**
     * Rebuilt by checkNumberAmount just before saveBidding reads it, so it is null until the first
     * save attempt passes the balance checks.
     */
    JSONArray jsonBiddings;

    /**
     * totalAmount is the sum of the row amounts. wallet_balance and win_amount come from the
     * server in updateBalance and are lowered locally in saveBidding. remain_amount is set only
     * when the win amount covers part of the total.
     */
    double totalAmount = 0, wallet_balance = 0, win_amount = 0, remain_amount = 0;
    /**
     * Never changed here: it is read from the server and passed back unchanged on each session
     * update. It stays null until the first successful balance fetch.
     */
    String commission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_amount_new_sdt);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Play Game");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = WriteAmountNewSDTActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        databaseNumber = new DatabaseNumber(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);
        txtWalletBalance = findViewById(R.id.txtWalletBalance);
        txtWinAmount = findViewById(R.id.txtWinAmount);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        txtGameName = findViewById(R.id.txtGameName);
        txtGameTime = findViewById(R.id.txtGameTime);
        etNumberGroup = findViewById(R.id.etNumberGroup);
        etAmount = findViewById(R.id.etAmount);
        llSP = findViewById(R.id.llSP);
        llDP = findViewById(R.id.llDP);
        llTP = findViewById(R.id.llTP);
        cbSP = findViewById(R.id.cbSP);
        cbDP = findViewById(R.id.cbDP);
        cbTP = findViewById(R.id.cbTP);
        rvNumberAmount = findViewById(R.id.rvNumberAmount);
        rvNumberAmount.setLayoutManager(new LinearLayoutManager(context));

        numberAmountTypeList = new ArrayList();

        numberAmountTypeAdapter = new NumberAmountTypeAdapter();
        rvNumberAmount.setAdapter(numberAmountTypeAdapter);

        // The fetch runs asynchronously, so both balances stay 0 until it succeeds. Pressing save
        // before then reports a zero wallet.
        updateBalance();

        txtGameName.setText(getIntent().getStringExtra("gamename"));
        // Start and end time are shown here and also sent again, unchanged, by saveBidding.
        txtGameTime.setText(" (" + getIntent().getStringExtra("starttime") + "-" + getIntent().getStringExtra("endtime") + ") ");

        // The extra must be present because equals is called on it. "0" shows all three type
        // boxes, and "5", "6" and "7" show SP, DP or TP alone, matching the categories
        // checkNumberAmount assigns. Any other value leaves the visibility set by the layout.
        String category_type = getIntent().getStringExtra("category_type");

        if (category_type.equals("0")) {
            llSP.setVisibility(View.VISIBLE);
            llDP.setVisibility(View.VISIBLE);
            llTP.setVisibility(View.VISIBLE);
        } else if (category_type.equals("5")) {
            llSP.setVisibility(View.VISIBLE);
        } else if (category_type.equals("6")) {
            llDP.setVisibility(View.VISIBLE);
        } else if (category_type.equals("7")) {
            llTP.setVisibility(View.VISIBLE);
        }


        // Either balance label refetches both balances from the server when tapped.
        txtWalletBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBalance();
            }
        });

        txtWinAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBalance();
            }
        });

        etNumberGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rows exist only while the group is non-empty and the amount parses as an int
                // above 0. Otherwise the list is emptied. When the input is valid, the list is
                // rebuilt from scratch for every checked box, so editing replaces rows rather than
                // appending them. Example: group "1" and amount "10" with SP and TP checked fetch
                // the SP rows, then the TP rows, both with amount "10".
                if (etNumberGroup.getText().toString().length() > 0 && etAmount.getText().toString().length() > 0 && Integer.parseInt(etAmount.getText().toString()) > 0) {
                    if (cbSP.isChecked() || cbDP.isChecked() || cbTP.isChecked()) {
                        clearAndGetCheckedNumbers();
                    } else {
                        clearAllNumbers();
                    }
                } else {
                    clearAllNumbers();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the new text from s instead of the field, but applies the same rule as the
                // group watcher. Clearing the amount to "" or typing "0" empties the list and sets
                // the total to 0.
                if (etNumberGroup.getText().toString().length() > 0 && s.length() > 0 && Integer.parseInt(s.toString()) > 0) {
                    if (cbSP.isChecked() || cbDP.isChecked() || cbTP.isChecked()) {
                        clearAndGetCheckedNumbers();
                    } else {
                        clearAllNumbers();
                    }
                } else {
                    clearAllNumbers();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        cbSP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking a box appends only that type's rows to what is already listed.
                // Unchecking rebuilds the list from the boxes still checked, which also restores
                // removed rows. Both need a group and an amount above 0, as the watchers do.
                if (isChecked) {
                    if (etNumberGroup.getText().toString().length() > 0 && etAmount.getText().toString().length() > 0 && Integer.parseInt(etAmount.getText().toString()) > 0) {
                        getCheckedNumbers("SP");
                    } else {
                        clearAllNumbers();
                    }
                } else if (etNumberGroup.getText().toString().length() > 0 && etAmount.getText().toString().length() > 0 && Integer.parseInt(etAmount.getText().toString()) > 0) {
                    clearAndGetCheckedNumbers();
                } else {
                    clearAllNumbers();
                }
            }
        });
        // Same handling as the SP box, for DP rows.
        cbDP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (etNumberGroup.getText().toString().length() > 0 && etAmount.getText().toString().length() > 0 && Integer.parseInt(etAmount.getText().toString()) > 0) {
                        getCheckedNumbers("DP");
                    } else {
                        clearAllNumbers();
                    }
                } else if (etNumberGroup.getText().toString().length() > 0 && etAmount.getText().toString().length() > 0 && Integer.parseInt(etAmount.getText().toString()) > 0) {
                    clearAndGetCheckedNumbers();
                } else {
                    clearAllNumbers();
                }
            }
        });
        // Same handling as the SP box, for TP rows.
        cbTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (etNumberGroup.getText().toString().length() > 0 && etAmount.getText().toString().length() > 0 && Integer.parseInt(etAmount.getText().toString()) > 0) {
                        getCheckedNumbers("TP");
                    } else {
                        clearAllNumbers();
                    }
                } else if (etNumberGroup.getText().toString().length() > 0 && etAmount.getText().toString().length() > 0 && Integer.parseInt(etAmount.getText().toString()) > 0) {
                    clearAndGetCheckedNumbers();
                } else {
                    clearAllNumbers();
                }
            }
        });


        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, so a snackbar shown below is not covered by it.
                new HideKeyboard(WriteAmountNewSDTActivity.this);

                // Picks the funding source. Example: total 30 with win 40 takes the "win" branch.
                // Total 100, win 40 and wallet 70 leave 60 to cover, and wallet 70 is at least 60,
                // so "win_wallet" is used. Win 0, wallet 50 and total 100 only show a message.
                if (totalAmount > 0) {
                    if (win_amount > 0) {
                        if (win_amount >= totalAmount) {
                            // checkNumberAmount must run before saveBidding because it fills
                            // jsonBiddings, which saveBidding sends.
                            if (checkNumberAmount()) {
                                saveBidding("win");
                            }
                        } else {
                            // The share of the total that the win amount cannot cover. It is kept
                            // in a field because saveBidding both sends it and subtracts it from
                            // the wallet.
                            remain_amount = totalAmount - win_amount;
                            if (wallet_balance > 0) {
                                if (wallet_balance >= remain_amount) {
                                    if (checkNumberAmount()) {
                                        saveBidding("win_wallet");
                                    }
                                } else {
                                    displayMessage.displaySnackBarLong(rlRoot, "Your wallet balance is less");
                                }
                            } else {
                                displayMessage.displaySnackBarLong(rlRoot, "Your wallet balance is Rs. 0");
                            }
                        }
                    } else {
                        if (wallet_balance > 0) {
                            if (wallet_balance >= totalAmount) {
                                if (checkNumberAmount()) {
                                    saveBidding("wallet");
                                }
                            } else {
                                displayMessage.displaySnackBarLong(rlRoot, "Your wallet balance is less than total bid amount.");
                            }
                        } else {
                            displayMessage.displaySnackBarLong(rlRoot, "Your wallet balance is Rs. 0");
                        }
                    }
                } else {
                    displayMessage.displaySnackBarLong(rlRoot, "Please add atleast one bid");
                }
            }
        });
    }


    /**
     * Posts an empty parameter map. On result "1" it parses the wallet, commission and win amount,
     * saves them in the session and shows them. Any other result logs the user out. The dialog is
     * closed in both callbacks, including after a JSON error, because dismiss sits outside the
     * try.
     */
    private void updateBalance() {

        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();

        new VolleyApi(context, "https://game-server.example/onlinegamesnew56/updateUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("result").equals("1")) {
                        // The fields are set one after another, so a missing key after "wallet"
                        // leaves wallet_balance already changed while the later fields keep their
                        // old values.
                        wallet_balance = Double.parseDouble(jsonObject.getString("wallet"));
                        commission = jsonObject.getString("commission");
                        win_amount = Double.parseDouble(jsonObject.getString("win_amount"));

                        sessionManager.updateUserAmount(
                                String.valueOf(wallet_balance),
                                commission,
                                String.valueOf(win_amount)
                        );

                        txtWalletBalance.setText("Rs. " + String.valueOf(wallet_balance));
                        txtWinAmount.setText("Rs. " + String.valueOf(win_amount));

                    } else {
                        sessionManager.logoutUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }


    /**
     * Empties the list and, through getTotalAmount, resets the total to 0.
     */
    private void clearAllNumbers() {
        numberAmountTypeList.clear();
        numberAmountTypeAdapter.notifyDataSetChanged();
        getTotalAmount();
    }

    /**
     * Called from a row's remove icon with that row's current adapter position. Later rows move up
     * one place, and the full notify rebinds them.
     */
    private void clearSingleNumber(int position) {
        numberAmountTypeList.remove(position);
        numberAmountTypeAdapter.notifyDataSetChanged();
        getTotalAmount();
    }

    /**
     * Rows are always added in SP, DP, TP order, whatever order the boxes were checked in. Rows
     * removed one by one come back, because the list is rebuilt.
     */
    private void clearAndGetCheckedNumbers() {
        numberAmountTypeList.clear();

        String group = etNumberGroup.getText().toString();
        String amount = etAmount.getText().toString();

        if (cbSP.isChecked()) {
            ArrayList<NumberAmountTypeModel> numberAmountTypeListSP = databaseNumber.getSDTNumbers("SP", group, amount);
            numberAmountTypeList.addAll(numberAmountTypeListSP);
        }
        if (cbDP.isChecked()) {
            ArrayList<NumberAmountTypeModel> numberAmountTypeListDP = databaseNumber.getSDTNumbers("DP", group, amount);
            numberAmountTypeList.addAll(numberAmountTypeListDP);
        }
        if (cbTP.isChecked()) {
            ArrayList<NumberAmountTypeModel> numberAmountTypeListTP = databaseNumber.getSDTNumbers("TP", group, amount);
            numberAmountTypeList.addAll(numberAmountTypeListTP);
        }

        numberAmountTypeAdapter.notifyDataSetChanged();
        getTotalAmount();
    }

    /**
     * Appends the rows for one type without clearing the list, so rows of boxes already checked,
     * and any earlier removals, are left as they are.
     */
    private void getCheckedNumbers(String type) {

        String group = etNumberGroup.getText().toString();
        String amount = etAmount.getText().toString();

        ArrayList<NumberAmountTypeModel> numberAmountTypeListNew = databaseNumber.getSDTNumbers(type, group, amount);
        numberAmountTypeList.addAll(numberAmountTypeListNew);

        numberAmountTypeAdapter.notifyDataSetChanged();
        getTotalAmount();
    }

    /**
     * Parses each row amount as a double and adds them up. An empty list gives 0. Example: three
     * rows of "10" show "Rs. 30.0", because a double is concatenated into the text.
     */
    private void getTotalAmount() {
        totalAmount = 0;
        for (int i = 0; i < numberAmountTypeList.size(); i++) {
            String amt = ((NumberAmountTypeModel) numberAmountTypeList.get(i)).getAmount();
            totalAmount = totalAmount + Double.parseDouble(amt);
        }
        txtTotalAmount.setText("Rs. " + totalAmount);
    }

    /**
     * Builds one JSON object per row with its category, number and amount. Type SP becomes "5", DP
     * becomes "6", and any other type becomes "7". isNumberAdd is never reassigned, so the caller
     * goes on to saveBidding once the array is built.
     */
    private boolean checkNumberAmount() {
        boolean isNumberAdd = true;

        jsonBiddings = new JSONArray();

        for (int i = 0; i < numberAmountTypeList.size(); i++) {
            String num = ((NumberAmountTypeModel) numberAmountTypeList.get(i)).getNumber();
            String amt = ((NumberAmountTypeModel) numberAmountTypeList.get(i)).getAmount();
            String type = ((NumberAmountTypeModel) numberAmountTypeList.get(i)).getType();
            String category;

            // equalsIgnoreCase accepts "sp" or "Sp" as well as "SP".
            if (type.equalsIgnoreCase("SP")) {
                category = "5";
            } else if (type.equalsIgnoreCase("DP")) {
                category = "6";
            } else {
                category = "7";
            }

            // If a row throws JSONException, the stack trace is printed and that row is left out
            // of the array. The loop continues with the next row.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("game_category", category);
                jsonObject.put("number", num);
                jsonObject.put("amount", amt);

                jsonBiddings.put(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isNumberAdd;
    }


    /**
     * Sends the game id and times from the intent, the total, the bid array and the wallet
     * balance. playFrom selects the statement parameters: "win" and "wallet" each send one
     * statementid. "win_wallet" sends separate win and wallet ids, each with its own amount.
     */
    private void saveBidding(final String playFrom) {

        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();

        params.put("gameid", getIntent().getStringExtra("gameid"));
        params.put("endtime", getIntent().getStringExtra("endtime"));
        params.put("starttime", getIntent().getStringExtra("starttime"));
        params.put("total_amount", String.valueOf(totalAmount));
        params.put("jsonBidding", jsonBiddings.toString());
        // All parameters are read before the deductions below, so the server receives the balances
        // as they were fetched, not as they are after lowering.
        params.put("available_balance", String.valueOf(wallet_balance));

        if (playFrom.equals("win")) {
            params.put("statementid", "15");
        } else if (playFrom.equals("wallet")) {
            params.put("statementid", "7");
        } else if (playFrom.equals("win_wallet")) {
            params.put("statementid_win", "15");
            // This is the whole current win amount, because the split path uses all of it before
            // drawing on the wallet.
            params.put("total_amount_win", String.valueOf(win_amount));
            params.put("statementid_wallet", "7");
            params.put("total_amount_wallet", String.valueOf(remain_amount));
        }

        // Balances are lowered, stored in the session and shown before the request is sent. A
        // refused or failed request reads them again from the server.
        if (playFrom.equals("win")) {
            // Example: win 40 and total 30 leave win 10. The wallet is shown again unchanged.
            win_amount = win_amount - totalAmount;
            sessionManager.updateUserAmount(
                    String.valueOf(wallet_balance),
                    commission,
                    String.valueOf(win_amount)
            );
            txtWalletBalance.setText("Rs. " + String.valueOf(wallet_balance));
            txtWinAmount.setText("Rs. " + String.valueOf(win_amount));
        } else if (playFrom.equals("wallet")) {
            // Example: wallet 150 and total 100 leave wallet 50, and the win amount is untouched.
            wallet_balance = wallet_balance - totalAmount;
            sessionManager.updateUserAmount(
                    String.valueOf(wallet_balance),
                    commission,
                    String.valueOf(win_amount)
            );
            txtWalletBalance.setText("Rs. " + String.valueOf(wallet_balance));
            txtWinAmount.setText("Rs. " + String.valueOf(win_amount));
        } else if (playFrom.equals("win_wallet")) {
            // The split path uses the whole win amount, so it ends at 0, and the wallet gives up
            // only remain_amount. Example: total 100, win 40 and wallet 70 end with win 0 and
            // wallet 10.
            win_amount = win_amount - win_amount;
            wallet_balance = wallet_balance - remain_amount;
            sessionManager.updateUserAmount(
                    String.valueOf(wallet_balance),
                    commission,
                    String.valueOf(win_amount)
            );
            txtWalletBalance.setText("Rs. " + String.valueOf(wallet_balance));
            txtWinAmount.setText("Rs. " + String.valueOf(win_amount));

        }

        new VolleyApi(context, "https://game-server.example/onlinegamesnew56/saveUserGameBidding/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");

                    // Each server result code has its own snackbar, except "-3", which logs the
                    // user out, and "1", which shows a toast and leaves the screen. Unknown codes
                    // get a generic retry message.
                    if (result.equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Time Over!");
                    } else if (result.equals("-2")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You are unverified user.");
                    } else if (result.equals("-3")) {
                        sessionManager.logoutUser();
                    } else if (result.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Insufficient Balance in your wallet.");
                    } else if (result.equals("-5")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Bidding amount is 0.");
                    } else if (result.equals("-6")) {
                        displayMessage.displaySnackBarLong(rlRoot, "We are not available for bidding.");
                    } else if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully Saved Bidding.");
                        // The screen closes after a successful save, so the lowered balances are
                        // not fetched again here.
                        onBackPressed();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Some issue found. Please try again.");
                    }
                    // Nothing was saved, so the balances lowered above are read again.
                    if (!result.equals("1") && !result.equals("-3")) {
                        updateBalance();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                // The dialog is closed before updateBalance opens it again for the refetch.
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
                updateBalance();
            }
        }).getResponse();
    }


    /**
     * The toolbar's up arrow behaves like the back button, then falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads numberAmountTypeList from the activity directly and keeps no copy of its own, so the
     * activity's notify calls are the only refresh.
     */
    public class NumberAmountTypeAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.custom_play_number_amount, parent, false);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            NumberAmountTypeModel numberAmountTypeModel = (NumberAmountTypeModel) numberAmountTypeList.get(position);
            viewHolder.txtNumber.setText(numberAmountTypeModel.getNumber());
            // Only number and amount are shown. The type of each row appears only in the submitted
            // JSON.
            viewHolder.txtAmount.setText(numberAmountTypeModel.getAmount());
        }

        @Override
        public int getItemCount() {
            return numberAmountTypeList.size();
        }

        /**
         * Each position gets its own view type, so RecyclerView only reuses a holder for the same
         * position it was created for.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView txtNumber, txtAmount;
            AppCompatImageView imgRemove;

            public ViewHolder(View view) {
                super(view);

                txtNumber = view.findViewById(R.id.txtNumber);
                txtAmount = view.findViewById(R.id.txtAmount);
                imgRemove = view.findViewById(R.id.imgRemove);

                // The listener is set once per holder. getAdapterPosition is read at click time,
                // so it follows the row even after earlier removals.
                imgRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearSingleNumber(getAdapterPosition());
                    }
                });

            }
        }
    }
}
