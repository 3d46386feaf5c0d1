/*
 * openOrder accepts only an amount equal to the plan's vipPrice, numbers orders SV00000001 onward
 * across all merchants and stores them with status 0; orderList returns those whose merchantId
 * equals the session merchant's.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * SVIP paths: rates, plans, a plan's rate table, opening an order (recorded in "svipOrders") and
 * the session merchant's orders.
 */
final class SvipRoutes {

    private SvipRoutes() {
    }

    static void register(BackendServer s) {
        s.route("app/svip/rates", call -> s.state.get("svipRates"));
        s.route("app/svip/list", call -> s.state.get("svipPlans"));
        s.route("app/svip/rateConfig", call -> {
            JsonObject rates = new JsonObject();
            rates.add("rateConfig", plan(s, call.str("vipId")).get("rateConfig"));
            return rates;
        });
        s.route("app/svip/openOrder", call -> {
            JsonObject info = call.merchant().getAsJsonObject("info");
            JsonObject plan = plan(s, call.str("vipConfigId"));
            if (call.body.get("amount") == null || plan.get("vipPrice").getAsLong() != call.body.get("amount").getAsLong()) {
                throw new BackendServer.Fail("订单金额有误");
            }
            if (!s.state.has("svipOrders")) s.state.add("svipOrders", new JsonArray());
            JsonArray orders = s.state.getAsJsonArray("svipOrders");
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", String.format("SV%08d", orders.size() + 1));
            order.add("merchantId", info.get("merchantId"));
            order.add("vipConfigId", plan.get("id"));
            order.add("vipName", plan.get("vipName"));
            order.add("amount", plan.get("vipPrice"));
            order.addProperty("isAutoRenew", call.str("isAutoRenew"));
            JsonObject status = new JsonObject();
            status.addProperty("id", 0);
            status.addProperty("name", "待支付");
            order.add("status", status);
            orders.add(order);
            return order;
        });
        s.route("app/svip/orderList", call -> {
            JsonElement merchantId = call.merchant().getAsJsonObject("info").get("merchantId");
            JsonArray mine = new JsonArray();
            if (s.state.has("svipOrders")) {
                for (JsonElement o : s.state.getAsJsonArray("svipOrders")) {
                    if (o.getAsJsonObject().get("merchantId").equals(merchantId)) mine.add(o);
                }
            }
            return mine;
        });
    }

    private static JsonObject plan(BackendServer s, String id) throws BackendServer.Fail {
        for (JsonElement p : s.state.getAsJsonArray("svipPlans")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) return p.getAsJsonObject();
        }
        throw new BackendServer.Fail("套餐不存在");
    }
}
