package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/** The stand-in server's login, home contents and balances (see GameServer). */
class HomeEndpoints {

    static void register(GameServer server) {
        JSONObject data = server.data;

        server.open("userLogin", (params, user) -> {
            JSONArray users = data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (u.getString("mobile").equals(params.get("mobile")) && u.getString("password").equals(params.get("password"))) {
                    return GameServer.result("1").put("id", u.getString("id")).put("name", u.getString("name"))
                            .put("mobile", u.getString("mobile")).put("usertype", u.getString("usertype"))
                            .put("userverify", u.getString("userverify")).put("ownreferal", u.getString("ownreferal"));
                }
            }
            return GameServer.result("0").put("message", "Wrong mobile number or password");
        });

        server.open("getHomeContents", (params, user) -> {
            JSONObject answer = balances(user);
            if ("1".equals(params.get("getNumber"))) {
                answer.put("numbers", data.getJSONArray("numbers"));
            }
            JSONArray results = new JSONArray();
            JSONArray games = data.getJSONArray("games");
            for (int i = 0; i < games.length(); i++) {
                JSONObject game = games.getJSONObject(i);
                JSONObject result = new JSONObject(data.getJSONArray("results").getJSONObject(i).toString());
                for (String key : new String[]{"game_name", "start_time", "end_time", "draw_time"}) {
                    result.put(key, game.getString(key));
                }
                results.put(result);
            }
            return answer.put("results", results).put("old_results", data.getJSONArray("old_results"))
                    .put("home_text", data.getJSONObject("home_text"))
                    .put("slider", "1".equals(params.get("getSlider")) ? data.getJSONArray("slider") : new JSONArray())
                    .put("popup", data.getJSONArray("popup"));
        });

        server.user("updateUserAmounts", (params, user) -> {
            JSONObject answer = balances(user).put("result", "1");
            JSONObject help = data.getJSONObject("help");
            for (Iterator<String> keys = help.keys(); keys.hasNext(); ) {
                String key = keys.next();
                answer.put(key, help.getString(key));
            }
            return answer;
        });
    }

    /** The user's wallet, commission and win amount, or zeros for no user. */
    static JSONObject balances(JSONObject user) throws Exception {
        JSONObject answer = new JSONObject();
        for (String key : new String[]{"wallet", "commission", "win_amount"}) {
            answer.put(key, user == null ? "0" : user.getString(key));
        }
        return answer;
    }
}
