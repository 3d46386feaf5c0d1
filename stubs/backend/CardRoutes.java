/*
 * Keeps uploaded photos in a map local to register, shared by the upload, recognize and
 * settle-card routes under paths upload/N_fileName, N being the count so far plus one. Cards live
 * on each merchant record with added ones first; pages count from 1, the start clamped to the list
 * size. bankOf returns a copy of the first bank with a matching BIN prefix, and modifySettleCard
 * searches branches before banks.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Bank card paths: the merchant's cards (paged, add), card-number lookup in the seed's BIN table,
 * card recognition (the OCR service cannot be had: it always reports the card unread), branches,
 * the settlement card change and the photo upload (kept in memory by stored path).
 */
final class CardRoutes {

    private CardRoutes() {
    }

    static void register(BackendServer s) {
        Map<String, byte[]> uploads = new HashMap<>();

        s.route("app/bankCard/list", call -> {
            JsonArray cards = cards(call.merchant());
            int size = Integer.parseInt(call.str("pageSize"));
            int from = Math.min((Integer.parseInt(call.str("pageIndex")) - 1) * size, cards.size());
            Map<String, Object> page = new HashMap<>();
            page.put("dataTotal", cards.size());
            page.put("data", cards.asList().subList(from, Math.min(from + size, cards.size())));
            return page;
        });
        s.route("app/bankCard/add", call -> {
            JsonObject m = call.merchant();
            JsonObject bank = bankOf(s, call.str("cardNo"));
            JsonObject card = new JsonObject();
            card.add("bank", bank.get("name"));
            card.addProperty("cardNo", call.str("cardNo"));
            cards(m).asList().add(0, card);
            return null;
        });
        s.route("app/bankCard/info", call -> {
            String cardNo = call.str("cardNo");
            JsonObject bank = bankOf(s, cardNo);
            Map<String, Object> result = new HashMap<>();
            result.put("bankId", bank.get("id").getAsLong());
            result.put("bankName", bank.get("name").getAsString());
            result.put("bankcardNo", cardNo);
            result.put("binNum", bank.get("bin").getAsString());
            return result;
        });
        s.route("app/bankCard/recognize", call -> {
            if (!uploads.containsKey(call.str("filepath"))) throw new BackendServer.Fail("图片不存在");
            throw new BackendServer.Fail("无法识别银行卡，请手动输入卡号");
        });
        s.route("app/bankCard/branchList", call -> s.state.get("branches"));
        s.route("app/bankCard/modifySettleCard", call -> {
            JsonObject info = call.merchant().getAsJsonObject("info");
            if (!uploads.containsKey(call.str("cardImg"))) throw new BackendServer.Fail("请上传银行卡照片");
            String name = null;
            for (String table : new String[]{"branches", "banks"}) {
                for (JsonElement e : s.state.getAsJsonArray(table)) {
                    if (name == null && e.getAsJsonObject().get("id").getAsString().equals(call.str("bank"))) {
                        name = e.getAsJsonObject().get("name").getAsString();
                    }
                }
            }
            if (name == null) throw new BackendServer.Fail("开户行不存在");
            info.addProperty("settleCardNo", call.str("cardNo"));
            info.addProperty("settleBankName", name);
            return null;
        });
        s.route("app/common/uploadImg", call -> {
            call.merchant();
            byte[] bytes = Base64.getDecoder().decode(call.str("file"));
            if (bytes.length == 0) throw new BackendServer.Fail("图片为空");
            String path = "upload/" + (uploads.size() + 1) + "_" + call.str("fileName");
            uploads.put(path, bytes);
            Map<String, Object> result = new HashMap<>();
            result.put("filepath", path);
            return result;
        });
    }

    private static JsonArray cards(JsonObject merchant) {
        if (!merchant.has("cards")) merchant.add("cards", new JsonArray());
        return merchant.getAsJsonArray("cards");
    }

    /** The bank whose BIN starts the card number, with that BIN as "bin". */
    private static JsonObject bankOf(BackendServer s, String cardNo) throws BackendServer.Fail {
        for (JsonElement e : s.state.getAsJsonArray("banks")) {
            for (JsonElement bin : e.getAsJsonObject().getAsJsonArray("bins")) {
                if (cardNo.startsWith(bin.getAsString())) {
                    JsonObject bank = e.getAsJsonObject().deepCopy();
                    bank.add("bin", bin);
                    return bank;
                }
            }
        }
        throw new BackendServer.Fail("未查询到该卡所属银行");
    }
}
