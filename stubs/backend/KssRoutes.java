/*
 * Login, one-key login and register all end in session, which opens a token and returns the
 * merchant's id, code and status id. Register consumes the code last sent to that phone and copies
 * the seed's newMerchant, numbered by list size: the third merchant gets 10003 and M00000003.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** The app's own paths: login, SMS code, register, merchant info, static resources. */
final class KssRoutes {

    private KssRoutes() {
    }

    static void register(BackendServer s) {
        Map<String, String> smsCodes = s.smsCodes;
        Random random = new Random();

        s.route("app/login/passwordLogin", call -> {
            JsonObject m = s.merchantByPhone(call.str("phone"));
            if (m == null || !m.get("password").getAsString().equals(call.str("password"))) {
                throw new BackendServer.Fail("手机号或密码错误");
            }
            return session(s, m);
        });
        s.route("app/login/oneKeyLogin", call -> {
            String phone;
            try {
                phone = new String(Base64.getDecoder().decode(call.str("token")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new BackendServer.Fail("一键登录凭证无效");
            }
            JsonObject m = s.merchantByPhone(phone);
            if (m == null) throw new BackendServer.Fail("本机号码未注册，请先注册");
            return session(s, m);
        });
        s.route("app/sms/sendSmsCode", call -> {
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(call.str("phone"), code);
            System.out.println("[backend] SMS to " + call.str("phone") + ": 验证码 " + code);
            return null;
        });
        s.route("app/merchant/register", call -> {
            String phone = call.str("phone");
            if (!call.str("smsCode").equals(smsCodes.get(phone))) throw new BackendServer.Fail("验证码错误");
            if (s.merchantByPhone(phone) != null) throw new BackendServer.Fail("该手机号已注册");
            smsCodes.remove(phone);
            JsonObject info = s.state.getAsJsonObject("newMerchant").deepCopy();
            int n = s.state.getAsJsonArray("merchants").size() + 1;
            info.addProperty("phone", phone);
            info.addProperty("merchantId", String.valueOf(10000 + n));
            info.addProperty("code", String.format("M%08d", n));
            JsonObject m = new JsonObject();
            m.addProperty("password", call.str("password"));
            m.add("info", info);
            s.state.getAsJsonArray("merchants").add(m);
            return session(s, m);
        });
        s.route("app/merchant/info", call -> call.merchant().get("info"));
        s.route("app/common/staticResources", call -> s.state.get("staticResources"));
    }

    private static Map<String, Object> session(BackendServer s, JsonObject m) {
        JsonObject info = m.getAsJsonObject("info");
        Map<String, Object> result = new HashMap<>();
        result.put("token", s.login(info.get("phone").getAsString()));
        result.put("id", info.get("merchantId").getAsString());
        result.put("code", info.get("code").getAsString());
        JsonElement status = info.getAsJsonObject("status").get("id");
        result.put("status", status.getAsInt());
        return result;
    }
}
