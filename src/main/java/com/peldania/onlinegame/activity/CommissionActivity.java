package com.peldania.onlinegame.activity;

/** Lists the user's commission entries, as StatementActivity lists the statements. */
public class CommissionActivity extends StatementActivity {

    public CommissionActivity() {
        title = "Commission";
        list_url = "https://games-portal.example/onlinegamesnew56/getCommissionList/";
    }
}
