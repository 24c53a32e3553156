package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** The stand-in server's games, bids, wins, old results and rates (see GameServer). */
class GameEndpoints {

    static final int PAGE = 10;

    static void register(GameServer server) {
        JSONObject data = server.data;

        server.open("getKalGameList", (params, user) ->
                new JSONObject().put("voice_url", "").put("games", data.getJSONArray("games")));

        // Checks the game, the user and the balances, then lowers them and keeps the bid.
        server.user("saveUserGameBidding", (params, user) -> {
            JSONObject game = game(data, params.get("gameid"));
            if (game == null || !game.getString("isPlay").equals("1")) {
                return GameServer.result("-1");
            }
            if (!user.getString("userverify").equals("1")) {
                return GameServer.result("-2");
            }
            JSONArray bids = new JSONArray(params.get("jsonBidding"));
            double sum = 0;
            String[] joined = {"", "", ""};
            String[] keys = {"game_category", "number", "amount"};
            for (int i = 0; i < bids.length(); i++) {
                sum += Double.parseDouble(bids.getJSONObject(i).getString("amount"));
                for (int k = 0; k < keys.length; k++) {
                    joined[k] += (i > 0 ? "," : "") + bids.getJSONObject(i).getString(keys[k]);
                }
            }
            if (sum <= 0) {
                return GameServer.result("-5");
            }
            double total = Double.parseDouble(params.get("total_amount"));
            double fromWin = "15".equals(params.get("statementid")) ? total : 0;
            double fromWallet = "7".equals(params.get("statementid")) ? total : 0;
            if (params.containsKey("statementid_win")) {
                fromWin = Double.parseDouble(params.get("total_amount_win"));
                fromWallet = Double.parseDouble(params.get("total_amount_wallet"));
            }
            double win = Double.parseDouble(user.getString("win_amount"));
            double wallet = Double.parseDouble(user.getString("wallet"));
            if (fromWin > win || fromWallet > wallet) {
                return GameServer.result("-4");
            }
            user.put("win_amount", amount(win - fromWin)).put("wallet", amount(wallet - fromWallet));

            JSONArray biddings = data.getJSONArray("biddings");
            JSONObject bidding = new JSONObject().put("id", String.valueOf(biddings.length() + 1))
                    .put("userid", user.getString("id")).put("game_name", game.getString("game_name"))
                    .put("start_time", game.getString("start_time")).put("end_time", game.getString("end_time"))
                    .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()))
                    .put("total_amount", params.get("total_amount")).put("available_balance", params.get("available_balance"));
            for (int k = 0; k < keys.length; k++) {
                bidding.put(keys[k], joined[k]);
            }
            biddings.put(bidding);
            return GameServer.result("1");
        });

        server.user("getUserBiddings", (params, user) -> {
            // Newest first.
            JSONArray mine = new JSONArray();
            JSONArray biddings = data.getJSONArray("biddings");
            for (int i = biddings.length() - 1; i >= 0; i--) {
                if (biddings.getJSONObject(i).getString("userid").equals(user.getString("id"))) {
                    mine.put(biddings.getJSONObject(i));
                }
            }
            return new JSONObject().put("voice_url", "").put("biddings", page(mine, params));
        });

        server.user("getUserWins", (params, user) ->
                new JSONObject().put("wins", page(matching(data.getJSONArray("wins"), "userid", user.getString("id")), params)));

        server.open("getResultRecordsList", (params, user) ->
                new JSONObject().put("gameresults", page(matching(data.getJSONArray("result_records"), "game_id", params.get("gameid")), params)));

        server.open("getRates", (params, user) -> {
            JSONArray rates = new JSONArray();
            JSONArray games = data.getJSONArray("games");
            for (int i = 0; i < games.length(); i++) {
                JSONObject rate = matching(data.getJSONArray("rates"), "game_id", games.getJSONObject(i).getString("game_id")).getJSONObject(0);
                rates.put(new JSONObject(rate.toString()).put("game_name", games.getJSONObject(i).getString("game_name")));
            }
            return new JSONObject().put("rates", rates);
        });
    }

    static JSONObject game(JSONObject data, String gameid) throws Exception {
        JSONArray games = data.getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            if (games.getJSONObject(i).getString("game_id").equals(gameid)) {
                return games.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONArray matching(JSONArray rows, String key, String value) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                found.put(rows.getJSONObject(i));
            }
        }
        return found;
    }

    /** The PAGE rows from the "offset" param on. */
    static JSONArray page(JSONArray rows, Map<String, String> params) throws Exception {
        JSONArray page = new JSONArray();
        for (int i = Integer.parseInt(params.get("offset")); i < rows.length() && page.length() < PAGE; i++) {
            page.put(rows.getJSONObject(i));
        }
        return page;
    }

    /** A balance as the seed writes it: "500", or "12.5". */
    static String amount(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
