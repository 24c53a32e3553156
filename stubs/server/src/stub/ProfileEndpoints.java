package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's profile, password, bonus, refer and earn, referred users, blogs, enquiries,
 * statements, commission, notifications and videos (see GameServer).
 */
class ProfileEndpoints {

    static final int REFERRED_PAGE = 10;

    static void register(GameServer server) {
        JSONObject data = server.data;

        server.user("getUserAccount", (params, user) -> {
            JSONObject account = new JSONObject().put("id", user.getString("id")).put("name", user.getString("name"))
                    .put("mobile_no", user.getString("mobile")).put("email", user.optString("email"))
                    .put("address", user.optString("address")).put("password", user.getString("password"))
                    .put("ownreferal", user.getString("ownreferal"));
            return GameServer.result("1").put("voice_url", data.getJSONObject("profile").getString("voice_url")).put("user", account);
        });

        server.user("editUserProfile", (params, user) -> {
            String name = params.getOrDefault("name", "").trim();
            if (!"profile".equals(params.get("status")) || name.isEmpty()) {
                return GameServer.result("0");
            }
            user.put("name", name).put("email", params.getOrDefault("email", "")).put("address", params.getOrDefault("address", ""));
            return GameServer.result("1");
        });

        server.user("getUserBonus", (params, user) -> {
            JSONObject bonus = data.getJSONObject("bonus");
            return new JSONObject().put("voice_url", bonus.getString("voice_url")).put("content", bonus.getString("content"))
                    .put("statements", GameServer.own(bonus.getJSONArray("statements"), user, null, false));
        });

        // The contacts are sent only when the app's cached cdate is not the current one.
        server.user("getReferInfo", (params, user) -> {
            JSONObject answer = new JSONObject(data.getJSONObject("refer_info").toString());
            JSONObject worksetu = data.getJSONObject("worksetu");
            boolean current = worksetu.getString("cdate").equals(params.get("cdate"));
            return answer.put("cdate", worksetu.getString("cdate"))
                    .put("worksetu", current ? new JSONArray() : worksetu.getJSONArray("contacts"));
        });

        server.user("saveWorksetuShareData", (params, user) -> {
            if (!user.has("worksetu_shared")) {
                user.put("worksetu_shared", new JSONArray());
            }
            user.getJSONArray("worksetu_shared").put(params.get("id"));
            return GameServer.result("1");
        });

        // A page of up to REFERRED_PAGE users registered with the ownreferal code, from offset on.
        server.user("getReferredUsersList", (params, user) -> {
            JSONArray page = new JSONArray();
            JSONArray all = data.getJSONArray("referred_users");
            int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
            int found = 0;
            for (int i = 0; i < all.length() && page.length() < REFERRED_PAGE; i++) {
                JSONObject referred = all.getJSONObject(i);
                if (referred.getString("referal").equals(params.get("ownreferal")) && found++ >= offset) {
                    page.put(new JSONObject().put("id", referred.getString("id")).put("name", referred.getString("name")));
                }
            }
            return GameServer.result("1").put("referred_users", page);
        });

        server.open("getBlogList", (params, user) -> new JSONObject().put("blogs", data.getJSONArray("blogs")));

        // The old password must match; the new one is then the only one that logs in.
        server.user("changePassword", (params, user) -> {
            if (!user.getString("password").equals(params.get("old_password")) || params.getOrDefault("new_password", "").isEmpty()) {
                return GameServer.result("0");
            }
            user.put("password", params.get("new_password"));
            return GameServer.result("1");
        });

        server.user("saveEnquiry", (params, user) -> {
            if (params.getOrDefault("message", "").trim().isEmpty()) {
                return GameServer.result("0");
            }
            data.getJSONArray("enquiries").put(new JSONObject().put("userid", user.getString("id")).put("message", params.get("message")));
            return GameServer.result("1");
        });

        // Statements and commission entries share one list, told apart by their type.
        server.user("getStatementList", (params, user) -> new JSONObject()
                .put("statements", GameServer.own(data.getJSONArray("statements"), user, "commission", false)));
        server.user("getCommissionList", (params, user) -> new JSONObject()
                .put("statements", GameServer.own(data.getJSONArray("statements"), user, "commission", true)));
        server.user("getNotificationList", (params, user) -> new JSONObject()
                .put("notifications", GameServer.own(data.getJSONArray("notifications"), user, null, false)));
        server.open("getVideosList", (params, user) -> new JSONObject().put("videos", data.getJSONArray("videos")));
    }
}
