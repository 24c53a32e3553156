/*
 * Lets a signed-in player enter number and amount pairs for one game. It totals the amounts,
 * checks each pair against the bid types the game allows and against the player's win and wallet
 * balances, and posts the bids as one JSON list. onCreate reads the game details from the
 * launching Intent and builds the rows: fifty blank rows for category type "0", otherwise rows
 * loaded from the local number database. It also wires the search box, the save button and the
 * balance refresh. Text watchers in each row write straight into the shared model objects and
 * recompute the total, while the filter swaps the list the adapter shows. On save, a payment
 * source is chosen, checkNumberAmount fills jsonBiddings and saveBidding sends it, with
 * updateBalance keeping the wallet, commission and win figures in step with the server.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.model.NumbersAmountsModel;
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

public class WriteAmountNewActivity extends AppCompatActivity {

    Context context;
    RelativeLayout rlRoot;
    AppCompatTextView txtWalletBalance, txtWinAmount, txtTotalAmount, txtGameName, txtGameTime, txtCategory;
    SearchView svNumber;
    RecyclerView rvNumberAmount;

    NumbersAmountsAdapter numberAmountAdapter;
    NumbersAmountsFilter numberAmountFilter;
    /**
     * Both hold NumbersAmountsModel rows. The adapter and the row watchers index into
     * numberAmountList, which is the list currently shown. The total, the checks and each new
     * search read filterNumberAmountList, which holds every row.
     */
    ArrayList numberAmountList, filterNumberAmountList;

    SessionManager sessionManager;
    DatabaseNumber databaseNumber;
    DisplayMessage displayMessage;
    ProgressDialog progressDialog;

    /**
     * category_type is the screen mode, "0" to "4". category is only checked with contains for the
     * digits "1" to "4", and only in mode "0", to see which bid types the game accepts.
     */
    String category_type, category;

    /**
     * wallet_balance and win_amount hold the last figures read by updateBalance, or the figures
     * lowered by saveBidding. totalAmount is the sum of all entered amounts. remain_amount is the
     * part of the total that the wallet must cover when the win amount falls short.
     */
    double totalAmount = 0, remain_amount = 0, wallet_balance = 0, win_amount = 0;

    /**
     * Only read from the server and passed back unchanged each time the session amounts are
     * updated.
     */
    String commission;

    /**
     * Rebuilt from scratch by every checkNumberAmount call and sent by saveBidding, so the check
     * has to run right before each save.
     */
    JSONArray jsonBiddings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_amount_new);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar can't be null here because the toolbar was installed as the support
        // action bar on the line above.
        getSupportActionBar().setTitle("Play Game");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        // A single dialog is shared by updateBalance and saveBidding, and each one shows it and
        // dismisses it.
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
        txtCategory = findViewById(R.id.txtCategory);
        svNumber = findViewById(R.id.svNumber);
        rvNumberAmount = findViewById(R.id.rvNumberAmount);
        rvNumberAmount.setLayoutManager(new LinearLayoutManager(context));

        // The request is asynchronous, so wallet_balance and win_amount stay 0 until it answers. A
        // save tapped before then with a total of 100 falls through to the "Your wallet balance is
        // Rs. 0" message.
        updateBalance();

        txtGameName.setText(getIntent().getStringExtra("gamename"));
        txtGameTime.setText(" (" + getIntent().getStringExtra("starttime") + "-" + getIntent().getStringExtra("endtime") + ") ");

        // The Intent must carry category_type, because it is compared with equals here, in
        // initialSetData, in checkNumberAmount and in every ViewHolder.
        category_type = getIntent().getStringExtra("category_type");
        category = getIntent().getStringExtra("category");

        // A value outside "0" to "4" leaves the label as the layout sets it and gets no
        // mode-specific checks later.
        if (category_type.equals("0")){
            txtCategory.setText("Dhai/Haru/Double/Teenpatti");
        }
        else if (category_type.equals("1")){
            txtCategory.setText("Teenpatti");
        }
        else if (category_type.equals("2")){
            txtCategory.setText("Double");
        }
        else if (category_type.equals("3")){
            txtCategory.setText("Dhai");
        }
        else if (category_type.equals("4")){
            txtCategory.setText("Haru");
        }

        // These two lists are placeholders. initialSetData replaces them and makes both fields
        // point to the same list.
        numberAmountList = new ArrayList<>();
        filterNumberAmountList = new ArrayList<>();
        numberAmountAdapter = new NumbersAmountsAdapter();

        // This has to come after category_type is read and the adapter is created, because it
        // picks the rows by mode and then attaches the adapter.
        initialSetData();

        svNumber.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Android's Filter does the matching on a worker thread and calls publishResults
                // on the main thread, so the visible list changes a moment after typing. Returning
                // false leaves the SearchView's own handling in place.
                numberAmountAdapter.getFilter().filter(query);
                return false;
            }
        });

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideKeyboard(WriteAmountNewActivity.this);

                // getTotalAmount runs on every amount keystroke, so this reads the current sum.
                // Worked cases: a total of 100 with win 120 pays from "win". A total of 100 with
                // win 30 and wallet 80 gives remain_amount 70 and pays from "win_wallet". A total
                // of 100 with win 0 and wallet 150 pays from "wallet".
                if (totalAmount > 0){
                    if (win_amount > 0){
                        if(win_amount >= totalAmount){
                            // checkNumberAmount both validates the rows and fills jsonBiddings.
                            // When it shows a message and returns false, no request is sent.
                            if (checkNumberAmount()){
                                saveBidding("win");
                            }
                        }
                        else {
                            // This is kept in a field rather than a local because saveBidding
                            // sends it as the wallet share and subtracts it from wallet_balance.
                            remain_amount = totalAmount - win_amount;
                            if (wallet_balance > 0){
                                if(wallet_balance >= remain_amount){
                                    if (checkNumberAmount()){
                                        saveBidding("win_wallet");
                                    }
                                }
                                else {
                                    displayMessage.displaySnackBarLong(rlRoot, "Your wallet balance is less");
                                }
                            }
                            else {
                                displayMessage.displaySnackBarLong(rlRoot, "Your wallet balance is Rs. 0");
                            }
                        }
                    }
                    else {
                        if (wallet_balance > 0){
                            if(wallet_balance >= totalAmount){
                                if (checkNumberAmount()){
                                    saveBidding("wallet");
                                }
                            }
                            else {
                                displayMessage.displaySnackBarLong(rlRoot, "Your wallet balance is less than total bid amount.");
                            }
                        }
                        else {
                            displayMessage.displaySnackBarLong(rlRoot, "Your wallet balance is Rs. 0");
                        }
                    }
                }
                else {
                    displayMessage.displaySnackBarLong(rlRoot, "Please add atleast one bid");
                }

            }
        });

        // Tapping either balance label reloads both balances and the commission from the server.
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

    }

    /**
     * Chooses the rows for the current mode and attaches the adapter. It runs once, from onCreate.
     */
    private void initialSetData(){

        if (category_type.equals("0")){
            // In mode "0" every row starts with an empty number and an empty amount, and the
            // checks skip a row while both fields stay empty.
            for (int i = 0; i < 50; i++) {
                NumbersAmountsModel numbersAmountsModel = new NumbersAmountsModel("", "");
                numberAmountList.add(numbersAmountsModel);
            }
        }
        else {
            // The rows come from DatabaseNumber, keyed by the category_name extra, and this list
            // object replaces the one created in onCreate.
            numberAmountList = databaseNumber.getOCDTNumbers(getIntent().getStringExtra("category_name"));
        }

        // Both fields now point to the same list object. After a search, publishResults swaps
        // numberAmountList for the filtered list, while filterNumberAmountList keeps the full one
        // as the source for later searches, the total and the saved bids.
        filterNumberAmountList = numberAmountList;
        rvNumberAmount.setAdapter(numberAmountAdapter);

    }

    /**
     * Sums the full list rather than the visible one, so rows hidden by a search still count.
     * Empty amounts are skipped. For example, the amounts "50", "" and "25.5" give 75.5, shown as
     * "Rs. 75.5".
     */
    private void getTotalAmount(){

        totalAmount = 0;
        for (int i = 0; i < filterNumberAmountList.size(); i++) {
            NumbersAmountsModel numbersAmountsModel = (NumbersAmountsModel) filterNumberAmountList.get(i);
            String amt = numbersAmountsModel.getAmount();
            if (!amt.isEmpty()){
                totalAmount = totalAmount + Double.parseDouble(amt);
            }
        }
        txtTotalAmount.setText("Rs. "+totalAmount);

    }

    /**
     * Walks every row of the full list and turns each filled row into an object with
     * game_category, number and amount in a new jsonBiddings. In mode "0" it stops at the first
     * bad row, shows a message and returns false. Any rows already added stay in jsonBiddings but
     * are not sent.
     */
    private boolean checkNumberAmount(){

        boolean canSaveBid = true;
        jsonBiddings = new JSONArray();

        // In mixed mode the player types the number, so the game_category is inferred from the
        // number's length and must be one the category string allows.
        if (category_type.equals("0")){

            for (int i = 0; i < filterNumberAmountList.size(); i++) {
                NumbersAmountsModel numbersAmountsModel = (NumbersAmountsModel) filterNumberAmountList.get(i);
                String num = numbersAmountsModel.getNumber();
                String amt = numbersAmountsModel.getAmount();
                if (num.isEmpty() && !amt.isEmpty()){
                    displayMessage.displaySnackBarLong(rlRoot, "Please Enter Number");
                    return false;
                }
                else if (!num.isEmpty() && amt.isEmpty()){
                    displayMessage.displaySnackBarLong(rlRoot, "Please Enter Amount");
                    return false;
                }
                else if (!num.isEmpty() && !amt.isEmpty()){

                    // The number's length decides the bid type: 1 = Dhai/Haru, 2 = Double, otherwise Teenpatti
                    int num_length = num.length();
                    if (num_length == 1){
                        // When category contains both "3" and "4", a one-digit number is always
                        // sent as "3". For example, with category "34" and number "7",
                        // game_category is "3".
                        if (category.contains("3") || category.contains("4")){
                            try {
                                JSONObject jsonObject = new JSONObject();
                                if (category.contains("3")){
                                    jsonObject.put("game_category", "3");
                                }
                                else {
                                    jsonObject.put("game_category", "4");
                                }
                                jsonObject.put("number", num);
                                jsonObject.put("amount", amt);
                                jsonBiddings.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            displayMessage.displaySnackBarLong(rlRoot, "Dhai/Haru is not available for this game.");
                            return false;
                        }
                    }
                    else if (num_length == 2){
                        // Only the length is checked here, so any two characters are accepted once
                        // the game allows "2".
                        if (category.contains("2")){
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("game_category", "2");
                                jsonObject.put("number", num);
                                jsonObject.put("amount", amt);
                                jsonBiddings.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            displayMessage.displaySnackBarLong(rlRoot, "Double is not available for this game.");
                            return false;
                        }
                    }
                    else {
                        // Numbers of three or more characters must pass the local DatabaseNumber
                        // lookup before they are added with category "1".
                        if (category.contains("1")){
                            if (databaseNumber.isNumberAvailable(num)){
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("game_category", "1");
                                    jsonObject.put("number", num);
                                    jsonObject.put("amount", amt);
                                    jsonBiddings.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                displayMessage.displaySnackBarLong(rlRoot, "Please Enter Correct Teenpatti Number");
                                return false;
                            }
                        }
                        else {
                            displayMessage.displaySnackBarLong(rlRoot, "Teenpatti is not available for this game.");
                            return false;
                        }
                    }

                }

            }

        }
        else if (category_type.equals("1")){

            for (int i = 0; i < filterNumberAmountList.size(); i++) {
                NumbersAmountsModel numbersAmountsModel = (NumbersAmountsModel) filterNumberAmountList.get(i);
                String num = numbersAmountsModel.getNumber();
                String amt = numbersAmountsModel.getAmount();
                if (!num.isEmpty() && !amt.isEmpty()){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("game_category", "1");
                        jsonObject.put("number", num);
                        jsonObject.put("amount", amt);
                        jsonBiddings.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (category_type.equals("2")){

            for (int i = 0; i < filterNumberAmountList.size(); i++) {
                NumbersAmountsModel numbersAmountsModel = (NumbersAmountsModel) filterNumberAmountList.get(i);
                String num = numbersAmountsModel.getNumber();
                String amt = numbersAmountsModel.getAmount();
                if (!num.isEmpty() && !amt.isEmpty()){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("game_category", "2");
                        jsonObject.put("number", num);
                        jsonObject.put("amount", amt);
                        jsonBiddings.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (category_type.equals("3")){

            for (int i = 0; i < filterNumberAmountList.size(); i++) {
                NumbersAmountsModel numbersAmountsModel = (NumbersAmountsModel) filterNumberAmountList.get(i);
                String num = numbersAmountsModel.getNumber();
                String amt = numbersAmountsModel.getAmount();
                if (!num.isEmpty() && !amt.isEmpty()){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("game_category", "3");
                        jsonObject.put("number", num);
                        jsonObject.put("amount", amt);
                        jsonBiddings.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (category_type.equals("4")){

            for (int i = 0; i < filterNumberAmountList.size(); i++) {
                NumbersAmountsModel numbersAmountsModel = (NumbersAmountsModel) filterNumberAmountList.get(i);
                String num = numbersAmountsModel.getNumber();
                String amt = numbersAmountsModel.getAmount();
                if (!num.isEmpty() && !amt.isEmpty()){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("game_category", "4");
                        jsonObject.put("number", num);
                        jsonObject.put("amount", amt);
                        jsonBiddings.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // canSaveBid is never changed after it is set, so reaching this point always returns true.
        return canSaveBid;

    }

    /**
     * playFrom is one of "win", "wallet" or "win_wallet", as chosen by the save button. The game
     * id and times are read again from the launching Intent.
     */
    private void saveBidding(String playFrom){

        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("gameid", getIntent().getStringExtra("gameid"));
        params.put("endtime", getIntent().getStringExtra("endtime"));
        params.put("starttime", getIntent().getStringExtra("starttime"));
        // This is sent as the string form of the double, so a total of 100 is sent as "100.0".
        params.put("total_amount", String.valueOf(totalAmount));
        params.put("jsonBidding", jsonBiddings.toString());
        // The params are filled before the local deduction below, so this is the wallet balance
        // from before the bid.
        params.put("available_balance", String.valueOf(wallet_balance));
        // Single-source saves send one statementid. The split sends an id and an amount for each
        // source. For example, a total of 100 with win 30 sends total_amount_win "30.0" and
        // total_amount_wallet "70.0".
        if (playFrom.equals("win")){
            params.put("statementid", "15");
        }
        else if (playFrom.equals("wallet")){
            params.put("statementid", "7");
        }
        else if (playFrom.equals("win_wallet")){
            params.put("statementid_win", "15");
            params.put("total_amount_win", String.valueOf(win_amount));
            params.put("statementid_wallet", "7");
            params.put("total_amount_wallet", String.valueOf(remain_amount));
        }

        // The local balances and the session are updated as soon as the request is built, before
        // any server result arrives. Each branch mirrors the amounts sent above. updateBalance
        // reloads the server's figures when the bid is not saved.
        if (playFrom.equals("win")){
            win_amount = win_amount - totalAmount;
            sessionManager.updateUserAmount(String.valueOf(wallet_balance), commission, String.valueOf(win_amount));
            txtWalletBalance.setText("Rs. "+String.valueOf(wallet_balance));
            txtWinAmount.setText("Rs. "+String.valueOf(win_amount));
        }
        else if (playFrom.equals("wallet")){
            wallet_balance = wallet_balance - totalAmount;
            sessionManager.updateUserAmount(String.valueOf(wallet_balance), commission, String.valueOf(win_amount));
            txtWalletBalance.setText("Rs. "+String.valueOf(wallet_balance));
            txtWinAmount.setText("Rs. "+String.valueOf(win_amount));
        }
        else if (playFrom.equals("win_wallet")){
            // The whole win amount goes into the bid, so it drops to 0, and the wallet loses only
            // the rest. In the example above, a wallet of 80 falls to 10.
            win_amount = win_amount - win_amount;
            wallet_balance = wallet_balance - remain_amount;
            sessionManager.updateUserAmount(String.valueOf(wallet_balance), commission, String.valueOf(win_amount));
            txtWalletBalance.setText("Rs. "+String.valueOf(wallet_balance));
            txtWinAmount.setText("Rs. "+String.valueOf(win_amount));
        }

        // VolleyApi gets the params and the listener, and getResponse starts the request. Success
        // receives the raw response body, and Error receives a message that is shown as it is.
        new VolleyApi(context, "https://games-host.example/onlinegamesnew56/saveUserGameBidding/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // The server's result code picks the message. Only "1" counts as saved.
                    if (result.equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Time Over!");
                    }
                    else if (result.equals("-2")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You are unverified user.");
                    }
                    else if (result.equals("-3")) {
                        // Logs the user out with no message and no balance reload.
                        sessionManager.logoutUser();
                    }
                    else if (result.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Insufficient Balance in your wallet.");
                    }
                    else if (result.equals("-5")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Bidding amount is 0.");
                    }
                    else if (result.equals("-6")) {
                        displayMessage.displaySnackBarLong(rlRoot, "We are not available for bidding.");
                    }
                    else if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully Saved Bidding.");
                        // After a successful save, the toast is shown and the screen closes, going
                        // back to where it was opened from.
                        onBackPressed();
                    }
                    else {
                        displayMessage.displaySnackBarLong(rlRoot, "Some issue found. Please try again.");
                    }
                    // Nothing was saved, so the balances lowered above are read again.
                    if (!result.equals("1") && !result.equals("-3")) {
                        updateBalance();
                    }
                } catch (JSONException e) {
                    // When the response is not valid JSON, no message is shown and no reload
                    // happens, but the dialog is still dismissed because the dismiss comes after
                    // the try.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            // A failed request brings the dialog down, shows the error text and reloads the
            // balances lowered before sending.
            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
                updateBalance();
            }
        }).getResponse();

    }

    /**
     * Posts an empty parameter map and, when the result is "1", stores the wallet, commission and
     * win figures in the fields, in the session and in both labels. Any other result logs the user
     * out.
     */
    private void updateBalance(){

        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        new VolleyApi(context, "https://games-host.example/onlinegamesnew56/updateUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("result").equals("1")) {
                        // The amounts arrive as strings and are parsed into doubles. The labels
                        // then show their Double form, for example "Rs. 250.0".
                        wallet_balance = Double.parseDouble(jsonObject.getString("wallet"));
                        commission = jsonObject.getString("commission");
                        win_amount = Double.parseDouble(jsonObject.getString("win_amount"));
                        sessionManager.updateUserAmount(String.valueOf(wallet_balance), commission, String.valueOf(win_amount));
                        txtWalletBalance.setText("Rs. "+String.valueOf(wallet_balance));
                        txtWinAmount.setText("Rs. "+String.valueOf(win_amount));
                    }
                    else {
                        sessionManager.logoutUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                // On a network or server error the old figures stay in place and only the message
                // is shown.
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts the same as the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter always reads numberAmountList, so after a search it binds the filtered rows, and
     * publishResults points it back at the full list when the query is cleared.
     */
    public class NumbersAmountsAdapter extends RecyclerView.Adapter implements Filterable {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.custom_play_number_amount_1, viewGroup, false);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ViewHolder viewHolder = (ViewHolder) holder;
            // setText here fires the row's text watchers, which write the same value back into
            // this model. The amount watcher also recomputes the total.
            NumbersAmountsModel numbersAmountsModel = (NumbersAmountsModel) numberAmountList.get(position);
            viewHolder.etNumber.setText(numbersAmountsModel.getNumber());
            viewHolder.etAmount.setText(numbersAmountsModel.getAmount());

        }

        @Override
        public int getItemCount() {
            return numberAmountList.size();
        }

        /**
         * Each position gets its own view type, so RecyclerView only reuses a holder for the same
         * position it was made for, and a holder's watchers stay with one row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public Filter getFilter() {
            // Built lazily on first use and then reused for every query.
            if (numberAmountFilter == null){
                numberAmountFilter = new NumbersAmountsFilter();
            }
            return numberAmountFilter;
        }

        /**
         * Holds one row's two fields and attaches watchers that copy every edit into the model at
         * the row's current adapter position.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            AppCompatEditText etNumber, etAmount;
            public ViewHolder(View view) {
                super(view);
                etNumber = view.findViewById(R.id.etNumber);
                etAmount = view.findViewById(R.id.etAmount);
                // Other types come with their numbers filled, so their number field can't take
                // focus or touch input and only the amount is edited. In All mode ("0") the blank
                // rows need their numbers typed, so the field stays editable.
                if (!category_type.equals("0")){
                    etNumber.setFocusableInTouchMode(false);
                    etNumber.setClickable(false);
                    etNumber.setFocusable(false);
                }

                etNumber.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // The index is into the visible list. A filtered list holds the same model
                        // objects as the full list, so an edit made during a search still reaches
                        // the total and the saved bids.
                        NumbersAmountsModel numbersAmountsModel = (NumbersAmountsModel) numberAmountList.get(getAdapterPosition());
                        numbersAmountsModel.setNumber(charSequence.toString());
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
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        NumbersAmountsModel numbersAmountsModel = (NumbersAmountsModel) numberAmountList.get(getAdapterPosition());
                        numbersAmountsModel.setAmount(charSequence.toString());
                        // The total is recomputed from every row on every keystroke in an amount
                        // field.
                        getTotalAmount();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }
    }

    /**
     * Matches rows whose number contains the query and hands the result to publishResults, which
     * swaps it in as the visible list.
     */
    public class NumbersAmountsFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length() > 0){
                // Both sides are upper-cased, so the match ignores case. For digits it is a plain
                // substring test, so "12" matches "123" and "312".
                constraint = constraint.toString().toUpperCase();
                ArrayList<NumbersAmountsModel> filteredNumberAmount = new ArrayList<>();
                for (int i = 0; i < filterNumberAmountList.size(); i++) {
                    if (((NumbersAmountsModel)filterNumberAmountList.get(i)).getNumber().toUpperCase().contains(constraint)){
                        filteredNumberAmount.add((NumbersAmountsModel) filterNumberAmountList.get(i));
                    }
                }
                filterResults.count = filteredNumberAmount.size();
                filterResults.values = filteredNumberAmount;
            }
            else {
                // An empty or null query gives back the full list object itself, so the visible
                // list and the full list are the same object again.
                filterResults.count = filterNumberAmountList.size();
                filterResults.values = filterNumberAmountList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The visible list is replaced and every row is rebound. The full list is left as it
            // is, so the next search still starts from all rows.
            numberAmountList = (ArrayList) results.values;
            numberAmountAdapter.notifyDataSetChanged();
        }
    }

}
