/*
 * Each merchant's account is created on first use with flag 3 and empty lists, and every change
 * edits the merchant record in place. withdraw charges the fee plus amount times taxRate over
 * 10000 and refuses amounts not above their sum: with fee 200 and taxRate 60, 10000 gives tax 60
 * and 9740 paid out. depositWithdraw needs flag 1 and the full rewardAmount, then sets flag 2.
 * Both log a withdrawal numbered TX, the merchant code and a four-digit count; the list routes
 * return newest first.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Quotas and rates, banners and the reward account: balance, deposit (rewardAmount, flag 0-3),
 * withdrawals with their status and the balance's movements (the merchant record's "account").
 */
final class TradeRoutes {

    private TradeRoutes() {
    }

    static void register(BackendServer s) {
        JsonObject trade = s.state.getAsJsonObject("trade");

        s.route("app/trade/quotaRate", call -> {
            call.merchant();
            return trade.get("quotaRate");
        });
        s.route("app/trade/banner", call -> {
            JsonArray banners = new JsonArray();
            for (JsonElement b : trade.getAsJsonArray("banners")) {
                if (b.getAsJsonObject().get("functionType").getAsString().equals(call.str("functionType"))) banners.add(b);
            }
            return banners;
        });
        s.route("app/trade/accountInfo", call -> {
            JsonObject a = account(call.merchant());
            JsonObject info = new JsonObject();
            for (String key : new String[]{"balanceAmount", "flag", "rewardAmount"}) info.add(key, a.get(key));
            return info;
        });
        s.route("app/trade/withdraw", call -> {
            JsonObject m = call.merchant();
            JsonObject a = account(m);
            long amount = amount(call);
            long balance = a.get("balanceAmount").getAsLong();
            if (amount > balance) throw new BackendServer.Fail("提现金额超出可提现余额");
            long fee = trade.get("withdrawFee").getAsLong();
            long tax = amount * trade.get("taxRate").getAsLong() / 10000;
            if (amount <= fee + tax) throw new BackendServer.Fail("提现金额不足以支付手续费");
            a.addProperty("balanceAmount", balance - amount);
            record(m, amount, fee, tax, 1, "余额提现");
            JsonObject move = new JsonObject();
            move.addProperty("title", "余额提现");
            move.addProperty("amount", -amount);
            move.addProperty("createDate", now());
            a.getAsJsonArray("balanceDetails").add(move);
            return null;
        });
        s.route("app/trade/depositWithdraw", call -> {
            JsonObject m = call.merchant();
            JsonObject a = account(m);
            long amount = amount(call);
            if (a.get("flag").getAsInt() != 1) throw new BackendServer.Fail("押金暂不可提现");
            if (amount != a.get("rewardAmount").getAsLong()) throw new BackendServer.Fail("提现金额与押金不符");
            a.addProperty("rewardAmount", 0);
            a.addProperty("flag", 2);
            record(m, amount, 0, 0, 2, "押金提现");
            return null;
        });
        s.route("app/trade/withdrawDetail", call -> {
            for (JsonElement w : account(call.merchant()).getAsJsonArray("withdrawals")) {
                if (w.getAsJsonObject().get("cashOrderNo").getAsString().equals(call.str("cashOrderNo"))) return w;
            }
            throw new BackendServer.Fail("提现记录不存在");
        });
        s.route("app/trade/balanceDetails", call -> newestFirst(account(call.merchant()).getAsJsonArray("balanceDetails")));
        s.route("app/trade/withdrawRecords", call -> newestFirst(account(call.merchant()).getAsJsonArray("withdrawals")));
    }

    /** The merchant's reward account; a merchant without one has nothing and no deposit (flag 3). */
    private static JsonObject account(JsonObject m) {
        if (!m.has("account")) {
            JsonObject a = new JsonObject();
            a.addProperty("balanceAmount", 0);
            a.addProperty("flag", 3);
            a.addProperty("rewardAmount", 0);
            a.add("balanceDetails", new JsonArray());
            a.add("withdrawals", new JsonArray());
            m.add("account", a);
        }
        return m.getAsJsonObject("account");
    }

    private static long amount(BackendServer.Call call) throws BackendServer.Fail {
        long amount = call.body.has("tradeAmount") ? call.body.get("tradeAmount").getAsLong() : 0;
        if (amount <= 0) throw new BackendServer.Fail("请输入提现金额");
        return amount;
    }

    /** A new withdrawal, in process (status 0), to the merchant's settle card. */
    private static void record(JsonObject m, long amount, long fee, long tax, int type, String typeName) {
        JsonObject info = m.getAsJsonObject("info");
        JsonArray withdrawals = account(m).getAsJsonArray("withdrawals");
        String card = info.get("settleCardNo").getAsString();
        JsonObject w = new JsonObject();
        w.addProperty("cashOrderNo", String.format("TX%s%04d", info.get("code").getAsString(), withdrawals.size() + 1));
        w.addProperty("createDate", now());
        w.addProperty("tradeAmount", amount);
        w.addProperty("tradeFee", fee);
        w.addProperty("manageFee", tax);
        w.addProperty("actualTradeAmount", amount - fee - tax);
        w.addProperty("settleBankName", info.get("settleBankName").getAsString());
        w.addProperty("settleBankCardNo", card.substring(Math.max(0, card.length() - 4)));
        w.add("tradeStatus", named(0, "处理中"));
        w.add("merCashType", named(type, typeName));
        withdrawals.add(w);
    }

    private static JsonObject named(int id, String name) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("name", name);
        return e;
    }

    private static JsonArray newestFirst(JsonArray list) {
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) out.add(list.get(i));
        return out;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
