/*
 * Every route needs a session; switchMergeAccount flips isSettleEntryOpen rather than setting it.
 */
package backend;

import com.google.gson.JsonObject;

/** Mine tab paths: logout (ends the session), merged settlement on/off, rate mode. */
final class MineRoutes {

    private MineRoutes() {
    }

    static void register(BackendServer s) {
        s.route("app/login/logout", call -> {
            call.merchant();
            s.sessions.remove(call.token);
            return null;
        });
        s.route("app/merchant/switchMergeAccount", call -> {
            JsonObject info = call.merchant().getAsJsonObject("info");
            boolean open = !info.get("isSettleEntryOpen").getAsBoolean();
            info.addProperty("isSettleEntryOpen", open);
            return null;
        });
        s.route("app/merchant/changeRate", call -> {
            JsonObject info = call.merchant().getAsJsonObject("info");
            if (!call.body.has("isVip")) throw new BackendServer.Fail("缺少费率模式");
            info.addProperty("isVip", call.body.get("isVip").getAsBoolean());
            return null;
        });
    }
}
