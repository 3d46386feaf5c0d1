package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Merchant authentication and machines: each merchant's steps live in its record's "auth"
 * (seed: authMerchants, whose info is newMerchant with their own fields); machines by SN.
 * A merchant whose status is no longer 100 (待认证) is answered with code 7000.
 */
final class AuthRoutes {

    private AuthRoutes() {
    }

    static void register(BackendServer s) {
        for (JsonElement e : s.state.getAsJsonArray("authMerchants")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            JsonObject info = s.state.getAsJsonObject("newMerchant").deepCopy();
            m.getAsJsonObject("info").entrySet().forEach(f -> info.add(f.getKey(), f.getValue()));
            m.add("info", info);
            s.state.getAsJsonArray("merchants").add(m);
        }

        s.route("app/auth/getExpectPos", call -> {
            JsonElement lockSn = auth(call).get("lockSn");
            if (lockSn == null) return null;
            JsonObject pos = new JsonObject();
            pos.add("lockSn", lockSn);
            return pos;
        });
        s.route("app/machine/getMachineInfo", call -> {
            call.merchant();
            return machine(s, call.str("sn"));
        });
        s.route("app/auth/submitAuthInfo", call -> {
            JsonObject auth = pendingAuth(call);
            JsonObject machine = machine(s, call.str("sn"));
            JsonObject stepFour = new JsonObject();
            stepFour.add("merName", call.merchant().getAsJsonObject("info").get("merchantName"));
            stepFour.addProperty("sn", call.str("sn"));
            stepFour.add("deviceType", machine.get("deviceType"));
            auth.add("stepFour", stepFour);
            return null;
        });
        s.route("app/auth/queryStepResult", call -> {
            JsonObject result = auth(call).deepCopy();
            JsonObject info = call.merchant().getAsJsonObject("info");
            result.addProperty("step", result.has("stepFour") ? 4 : 3);
            result.add("merchantType", info.get("merchantType"));
            result.add("isForceUpdateCompany3Pictures", info.get("isForceUpdateCompany3Pictures"));
            return result;
        });
        s.route("app/auth/commitAuth", call -> {
            JsonObject auth = pendingAuth(call);
            if (!auth.has("stepFour")) throw new BackendServer.Fail("请先完成设备绑定");
            String sn = auth.getAsJsonObject("stepFour").get("sn").getAsString();
            JsonObject status = new JsonObject();
            status.addProperty("id", 300);
            status.addProperty("name", "审核中");
            call.merchant().getAsJsonObject("info").add("status", status);
            Map<String, Object> result = new HashMap<>();
            result.put("bindStatus", true);
            result.put("bindMsg", "设备" + sn + "绑定成功");
            result.put("tips", "资料已提交，请耐心等待审核");
            return result;
        });
    }

    /** The session merchant's authentication steps. */
    private static JsonObject auth(BackendServer.Call call) throws BackendServer.Fail {
        JsonObject auth = call.merchant().getAsJsonObject("auth");
        if (auth == null) throw new BackendServer.Fail("未查询到认证资料");
        return auth;
    }

    /** The steps of a merchant still waiting for authentication; else code 7000. */
    private static JsonObject pendingAuth(BackendServer.Call call) throws BackendServer.Fail {
        if (call.merchant().getAsJsonObject("info").getAsJsonObject("status").get("id").getAsInt() != 100) {
            throw new BackendServer.Fail(7000, "认证状态已变更");
        }
        return auth(call);
    }

    private static JsonObject machine(BackendServer s, String sn) throws BackendServer.Fail {
        JsonElement m = s.state.getAsJsonObject("machines").get(sn);
        if (m == null) throw new BackendServer.Fail("未查询到该设备，请核对SN号");
        return m.getAsJsonObject();
    }
}
