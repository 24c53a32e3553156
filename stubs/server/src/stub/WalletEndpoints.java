package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The stand-in server's wallet: payment methods, add-money requests, UPI and gateway orders and the
 * bank details (see GameServer). Nothing is ever paid here: the verify and add endpoints answer "-4"
 * (unverified) unless a test marked the order paid with markPaid. The server numbers the orders it
 * makes ORD1, ORD2, ... in turn; a paid order credits its amount to the user's wallet once.
 */
public class WalletEndpoints {

    /** Marks an order paid: one this server made, or an id a payment SDK gives. Only tests call this. */
    public static void markPaid(GameServer server, String orderid) throws Exception {
        server.data.getJSONObject("paid_orders").put(orderid, true);
    }

    static void register(GameServer server) throws Exception {
        JSONObject data = server.data;
        JSONObject info = data.getJSONObject("wallet_info");
        data.put("add_requests", new JSONArray()).put("wallet_orders", new JSONObject()).put("paid_orders", new JSONObject());

        server.user("getWalletInfo", (params, user) -> GameServer.result("1").put("voice_url", info.getString("voice_url"))
                .put("wallet_time", info.getString("wallet_time")).put("pay_type", info.getJSONArray("pay_type")));

        // A wallet-id request waits for the admin; a user may send one per wallet_time minutes.
        server.user("saveAddRequestData", (params, user) -> {
            if (!user.getString("userverify").equals("1")) {
                return GameServer.result("-2");
            }
            JSONArray requests = data.getJSONArray("add_requests");
            long since = System.currentTimeMillis() - Long.parseLong(info.getString("wallet_time")) * 60000;
            for (int i = 0; i < requests.length(); i++) {
                JSONObject request = requests.getJSONObject(i);
                if (request.getString("userid").equals(user.getString("id"))) {
                    if (request.getString("status").equals("rejected") && request.getString("walletid").equals(params.get("walletid"))) {
                        return GameServer.result("-1");
                    }
                    if (request.getLong("time") > since) {
                        return GameServer.result("-4");
                    }
                }
            }
            requests.put(new JSONObject().put("userid", user.getString("id")).put("amount", params.get("amount"))
                    .put("payment_type", params.get("payment_type")).put("walletid", params.get("walletid"))
                    .put("time", System.currentTimeMillis()).put("status", "pending"));
            return GameServer.result("1");
        });

        // The UTR number of a payment to the admin's QR code, kept with its amount.
        server.user("saveUtrNumber", (params, user) -> {
            if (params.getOrDefault("amount", "").isEmpty() || params.getOrDefault("utr_number", "").isEmpty()) {
                return GameServer.result("0");
            }
            data.getJSONArray("utr_requests").put(new JSONObject().put("userid", user.getString("id"))
                    .put("amount", params.get("amount")).put("utr_number", params.get("utr_number")));
            return GameServer.result("1");
        });

        server.user("getParamsDataUpi", (params, user) -> upi(data, user, params.get("amount")));
        server.user("getParamsDataUpiGQC", (params, user) -> upi(data, user, params.get("amount")));
        server.user("updateDataUpiRequest", (params, user) -> report(data, params));
        server.user("updateDataUpiRequestNew", (params, user) -> report(data, params));
        server.user("addInWalletFromUpi", (params, user) -> credit(data, user, params.get("reqid"), params.get("amount")));

        server.user("getParamsDataPayg", (params, user) -> GameServer.result("1").put("params", new JSONObject()
                .put("is_new_order", true).put("pay_with_upi", true).put("merchant_id", "payg-merchant")
                .put("auth_key", "payg-key").put("auth_token", "payg-token").put("redirect_url", "https://wallet-host.example/payg/")
                .put("wallet_type", "").put("payment_mode", "")));
        server.user("addInWalletFromPayg", (params, user) -> credit(data, user, params.get("orderKeyId"), params.get("amount")));

        server.user("getParamsDataSafexpay", (params, user) -> GameServer.result("1").put("params", new JSONObject()
                .put("aggregatorid", "safexpay").put("merchantId", "safexpay-merchant").put("merchantKey", "safexpay-key")
                .put("order_id", order(data, user, "safexpay", null)).put("currency", "INR").put("txn_type", "SALE")
                .put("channel", "MOBILE").put("country", "IND").put("success_url", "https://wallet-host.example/safexpay/success/")
                .put("faillure_url", "https://wallet-host.example/safexpay/failure/")));
        // The stand-in takes Safexpay's transaction response as its order id.
        server.user("addInWalletFromSafexpay", (params, user) -> credit(data, user, params.get("safex_txn_response"), params.get("amount")));

        server.user("getParamsDataPhonepe", (params, user) -> {
            String id = order(data, user, "phonepe", params.get("amount"));
            return GameServer.result("1").put("params", new JSONObject().put("phonepeid", id).put("environment", "sandbox")
                    .put("merchantId", "phonepe-merchant").put("base64body", "body-" + id).put("checksum", "checksum-" + id)
                    .put("apiendpoint", "/pg/v1/pay"));
        });
        server.user("verifyPaymentFromPhonepe", (params, user) -> credit(data, user, params.get("phonepeid"), null));

        // Each of these answers a UPI link for its order and verifies the order by its own id param.
        for (String name : new String[]{"Mobicash", "Finixpay", "Paydeer", "Paycoon", "Planetctech"}) {
            String key = name.toLowerCase() + "id";
            server.user("getParamsData" + name, (params, user) -> {
                String id = order(data, user, name.toLowerCase(), params.get("amount"));
                String link = "upi://pay?pa=" + name.toLowerCase() + "@upi&pn=" + name + "&tr=" + id + "&tn=AddMoney&am="
                        + params.get("amount") + ".00&cu=INR";
                return GameServer.result("1").put("params", new JSONObject().put(key, id).put("link", link));
            });
            server.user("verifyPaymentFrom" + name, (params, user) -> credit(data, user, params.get(key), null));
        }

        for (String name : new String[]{"Upigateway", "Upigateway2"}) {
            server.user("getParamsData" + name, (params, user) -> {
                String id = order(data, user, name.toLowerCase(), params.get("amount"));
                return GameServer.result("1").put("params", new JSONObject().put("upigatewayid", id)
                        .put("link", "https://wallet-host.example/uploads/qr/" + id + ".png")
                        .put("upi_link", "upi://pay?pa=upigateway@upi&pn=UpiGateway&tr=" + id + "&am=" + params.get("amount") + ".00&cu=INR"));
            });
        }

        server.open("getBankInfo", (params, user) -> data.getJSONObject("bank_info"));
    }

    /** Makes an order for the user and gives its id. */
    static String order(JSONObject data, JSONObject user, String gateway, String amount) throws Exception {
        JSONObject orders = data.getJSONObject("wallet_orders");
        String id = "ORD" + (orders.length() + 1);
        orders.put(id, new JSONObject().put("userid", user.getString("id")).put("gateway", gateway).put("amount", amount).put("status", "0"));
        return id;
    }

    /** A UPI order: the payee to pay and the order id as both the request id and the UPI tr. */
    static JSONObject upi(JSONObject data, JSONObject user, String amount) throws Exception {
        JSONObject upi = data.getJSONObject("wallet_info").getJSONObject("upi");
        String id = order(data, user, "upi", amount);
        return GameServer.result("1").put("reqid", id).put("payee_type", upi.getString("payee_type"))
                .put("params", new JSONObject().put("pa", upi.getString("pa")).put("pn", upi.getString("pn")).put("tr", id)
                        .put("mc", upi.getString("mc")).put("tn", upi.getString("tn")).put("am", amount).put("cu", "INR"));
    }

    /** Keeps the status (and any transaction ids) the app reports for a UPI order. */
    static JSONObject report(JSONObject data, Map<String, String> params) throws Exception {
        JSONObject order = data.getJSONObject("wallet_orders").optJSONObject(params.get("reqid"));
        if (order == null) {
            return GameServer.result("0");
        }
        order.put("status", params.get("status")).put("transaction_reference", params.get("transaction_reference"))
                .put("transaction_id", params.get("transaction_id"));
        return GameServer.result("1");
    }

    /**
     * "1" after crediting a paid order to the user (its own amount, or for an order this server did not
     * make the amount sent), which uses the payment up; "-4" for an unpaid one.
     */
    static JSONObject credit(JSONObject data, JSONObject user, String orderid, String amount) throws Exception {
        JSONObject paid = data.getJSONObject("paid_orders");
        if (!paid.has(orderid)) {
            return GameServer.result("-4");
        }
        paid.remove(orderid);
        JSONObject order = data.getJSONObject("wallet_orders").optJSONObject(orderid);
        if (order != null && order.has("amount")) {
            amount = order.getString("amount");
        }
        user.put("wallet", new BigDecimal(user.getString("wallet")).add(new BigDecimal(amount)).stripTrailingZeros().toPlainString());
        return GameServer.result("1");
    }
}
