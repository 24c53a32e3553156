package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The stand-in server's withdrawals and payout accounts (see GameServer). Accounts are kept in
 * data "accounts" by userid and type ("0" bank, "1" wallet id); requests in data "withdrawals".
 * The info answers carry the user's first saved account of each type. A win or instant request
 * lowers the user's win_amount, a commission request the commission; a user may send one of each
 * kind (win, commission) per withdraw_time hours. An instant request also needs the user's email
 * and address (saved on My Profile).
 */
class WithdrawalEndpoints {

    static void register(GameServer server) {
        JSONObject data = server.data;

        server.user("getWithdrawInfo", (params, user) -> {
            JSONObject answer = new JSONObject(data.getJSONObject("withdraw_info").toString());
            JSONObject wallet = firstAccount(data, user, "1");
            JSONObject bank = firstAccount(data, user, "0");
            return answer.put("paytm_id", wallet.optString("id")).put("paytm_walletid", wallet.optString("walletid"))
                    .put("acc_id", bank.optString("id")).put("acc_holder_name", bank.optString("acc_holder_name"))
                    .put("acc_number", bank.optString("acc_number")).put("ifsc_code", bank.optString("ifsc_code"));
        });

        server.user("getInstantInfo", (params, user) -> {
            JSONObject answer = new JSONObject(data.getJSONObject("instant_info").toString());
            JSONObject bank = firstAccount(data, user, "0");
            return answer.put("acc_id", bank.optString("id")).put("acc_holder_name", bank.optString("acc_holder_name"))
                    .put("acc_number", bank.optString("acc_number")).put("ifsc_code", bank.optString("ifsc_code"));
        });

        server.user("saveWithdrawalRequestData", (params, user) -> withdraw(data, user, params, "win", "win_amount", data.getJSONObject("withdraw_info")));

        server.user("saveWithdrawalRequestCommData", (params, user) -> withdraw(data, user, params, "commission", "commission", data.getJSONObject("withdraw_info")));

        server.user("saveWithdrawalRequestCommNewData", (params, user) -> withdraw(data, user, params, "commission", "commission", data.getJSONObject("withdraw_info")));

        server.user("saveWithdrawalRequestInstData", (params, user) -> {
            JSONObject info = data.getJSONObject("instant_info");
            double amount = Double.parseDouble(params.get("amount"));
            double userLimit = Double.parseDouble(info.getString("user_withdraw_limit"));
            if (!"1".equals(info.getString("isActive"))) {
                return GameServer.result("-5");
            } else if (userLimit != 0 && amount > userLimit) {
                return GameServer.result("-9");
            } else if (amount < Double.parseDouble(info.getString("min_amount"))) {
                return GameServer.result("-6");
            } else if (amount > Double.parseDouble(info.getString("max_amount"))) {
                return GameServer.result("-7");
            } else if (user.optString("email").isEmpty() || user.optString("address").isEmpty()) {
                return GameServer.result("-8");
            }
            return withdraw(data, user, params, "win", "win_amount", info);
        });

        server.user("verifyUserBankDetail", (params, user) -> {
            String accNumber = params.get("acc_number");
            if (!accNumber.matches("[0-9]{9,18}") || !params.get("ifsc_code").matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                return GameServer.result("0");
            }
            JSONArray accounts = data.getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                if (account.getString("userid").equals(user.getString("id")) && account.getString("acc_number").equals(accNumber)) {
                    return GameServer.result("-2");
                }
            }
            String charge = data.getString("verify_charge");
            if (new BigDecimal(user.getString("win_amount")).compareTo(new BigDecimal(charge)) < 0) {
                return GameServer.result("-3").put("verify_charge", charge);
            }
            addAccount(data, user, params.get("type"), user.getString("name"), accNumber, params.get("ifsc_code"), "");
            return GameServer.result("1");
        });

        server.user("getUserAccountsAction", (params, user) -> {
            JSONArray accounts = data.getJSONArray("accounts");
            String status = params.get("status");
            if ("get".equals(status)) {
                return GameServer.result("1").put("accounts", GameServer.own(accounts, user, params.get("type"), true));
            } else if ("add".equals(status)) {
                addAccount(data, user, params.get("type"), "", "", "", params.get("walletid"));
                return GameServer.result("1");
            } else if ("delete".equals(status)) {
                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject account = accounts.getJSONObject(i);
                    if (account.getString("userid").equals(user.getString("id")) && account.getString("id").equals(params.get("id"))) {
                        accounts.remove(i);
                        return GameServer.result("1");
                    }
                }
            }
            return GameServer.result("0");
        });
    }

    /** The user's first saved account of the type, or an empty object. */
    static JSONObject firstAccount(JSONObject data, JSONObject user, String type) throws Exception {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("userid").equals(user.getString("id")) && account.getString("type").equals(type)) {
                return account;
            }
        }
        return new JSONObject();
    }

    static void addAccount(JSONObject data, JSONObject user, String type, String holderName, String accNumber, String ifscCode, String walletid) throws Exception {
        JSONArray accounts = data.getJSONArray("accounts");
        int id = 0;
        for (int i = 0; i < accounts.length(); i++) {
            id = Math.max(id, Integer.parseInt(accounts.getJSONObject(i).getString("id")));
        }
        accounts.put(new JSONObject().put("id", String.valueOf(id + 1)).put("userid", user.getString("id")).put("type", type)
                .put("acc_holder_name", holderName).put("acc_number", accNumber).put("ifsc_code", ifscCode).put("walletid", walletid));
    }

    /**
     * Answers "-2" for an unverified user, "-4" while the user's last request of the kind is
     * under the info's withdraw_time hours old, "0" for more than the balance; else lowers the balance,
     * keeps the request and answers "1".
     */
    static JSONObject withdraw(JSONObject data, JSONObject user, Map<String, String> params, String kind, String balanceKey, JSONObject info) throws Exception {
        if (!"1".equals(user.getString("userverify"))) {
            return GameServer.result("-2");
        }
        long hours = Long.parseLong(info.getString("withdraw_time"));
        JSONArray withdrawals = data.getJSONArray("withdrawals");
        for (int i = 0; i < withdrawals.length(); i++) {
            JSONObject withdrawal = withdrawals.getJSONObject(i);
            if (withdrawal.getString("userid").equals(user.getString("id")) && withdrawal.getString("kind").equals(kind)
                    && System.currentTimeMillis() - withdrawal.getLong("time") < hours * 60 * 60 * 1000) {
                return GameServer.result("-4");
            }
        }
        BigDecimal amount = new BigDecimal(params.get("amount"));
        BigDecimal balance = new BigDecimal(user.getString(balanceKey));
        if (amount.compareTo(balance) > 0) {
            return GameServer.result("0");
        }
        user.put(balanceKey, balance.subtract(amount).stripTrailingZeros().toPlainString());
        withdrawals.put(new JSONObject(params).put("kind", kind).put("time", System.currentTimeMillis()));
        return GameServer.result("1");
    }
}
