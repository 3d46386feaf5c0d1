/*
 * Robolectric tests for QuotaRateActivity, which lists the logged-in merchant's transaction
 * quotas, rates, per-channel limits and a banner. Before each test the token is saved and
 * ConfigLoader.load is awaited. open() then refreshes AppCache and waits for the merchant before
 * building the activity, so the screen finds that cache filled. The tests also call formatAmount
 * and formatRatePercent directly to pin their rounding and fallback rules.
 */
package com.galbevo.trade.ui;

import static com.galbevo.zftpro.Backend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.config.ConfigLoader;
import com.galbevo.commonbusiness.util.SpUtils;
import com.galbevo.trade.R;
import com.galbevo.zftpro.Backend;
import com.google.gson.JsonArray;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuotaRateActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void loggedIn() {
        SpUtils.saveToken(backend.server.login("13800000001"));
        // A one-element array lets the callback flip the flag, because locals captured by a lambda
        // must be effectively final.
        boolean[] loaded = {false};
        ConfigLoader.load(config -> loaded[0] = true);
        waitFor(() -> loaded[0]);
    }

    /**
     * Shared helper, also imported by MyRewardActivityTest. It casts the view to TextView, so a
     * wrong or missing id throws instead of returning text.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private QuotaRateActivity open() {
        AppCache.getInstance().refresh();
        waitFor(() -> AppCache.getInstance().getMerchantInfo().getValue() != null);
        QuotaRateActivity a = Robolectric.buildActivity(QuotaRateActivity.class).setup().get();
        // A non-empty quota text is taken as the sign that the screen's data has arrived.
        waitFor(() -> !text(a, R.id.tvTransQuotaAmount).isEmpty());
        return a;
    }

    @Test
    public void showsQuotasRatesLimitsAndBanner() {
        // isSuperVip is set on the server before open, so the merchant cached by refresh carries
        // it and the SVIP badge shows.
        backend.server.merchantByPhone("13800000001").getAsJsonObject("info").addProperty("isSuperVip", true);
        QuotaRateActivity a = open();
        assertEquals("贷记卡单日5万，借记卡单日2万，支付宝单日1500，单月总额度50万", text(a, R.id.tvTransQuotaAmount));
        assertEquals("单日5000，单月3万", text(a, R.id.tvScanQuotaAmount));
        assertEquals("0.50%\n（20.00元封顶）", text(a, R.id.tvNormalDebitRate));
        assertEquals("—", text(a, R.id.tvDiscountDebitRate));
        assertEquals("0.55%", text(a, R.id.tvDiscountCreditRate));
        // Expected cells of each limit row, joined by single spaces. The sixth row has no data and
        // shows a dash in every cell.
        String[] rows = {"银联刷卡 5万 10万 50万", "银联闪付 1千 2万 10万", "银联快捷 3千 2万 99",
                "微信扫码 500 5千 3万", "支付宝扫码 500 5千 3万", "— — — —"};
        for (int r = 0; r < rows.length; r++) {
            StringBuilder row = new StringBuilder();
            for (String cell : new String[]{"Type", "SinglePay", "DayPay", "MonthPay"}) {
                // View ids are built by name. Rows 0 to 2 use the prefix tv and rows 3 to 5 use
                // tvScan, and r % 3 picks One, Two or Three. For example, row 4 reads
                // tvScanTwoType, tvScanTwoSinglePay and so on, resolved at run time by
                // getIdentifier.
                String name = (r < 3 ? "tv" : "tvScan") + new String[]{"One", "Two", "Three"}[r % 3] + cell;
                row.append(row.length() == 0 ? "" : " ").append(text(a, a.getResources().getIdentifier(name, "id", a.getPackageName())));
            }
            assertEquals(rows[r], row.toString());
        }
        assertEquals("结算说明", text(a, R.id.tvSettleTitle));
        assertEquals("借记卡2.5元/笔，贷记卡3元/笔，快捷/二维码2元/笔，微信/支付宝1元/笔", text(a, R.id.tvDebitCreditNowAmount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.isOpenSvipImg).getVisibility());

        Banner<?, ?> banner = a.findViewById(R.id.banner);
        // Banner pages are created asynchronously inside ViewPager2, so the test waits until the
        // first page has a child view before clicking it.
        waitFor(() -> banner.getViewPager2().getChildCount() > 0 && ((ViewGroup) banner.getViewPager2().getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) banner.getViewPager2().getChildAt(0)).getChildAt(0).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/static/svip", web.getStringExtra("path"));
        assertEquals("开通SVIP 享优惠费率", web.getStringExtra("title"));
    }

    @Test
    public void emptyBannerNotSvipAndFormatRules() {
        // An empty banner list on the server must hide the banner. With isSuperVip left unset, the
        // SVIP badge stays gone too.
        backend.server.state.getAsJsonObject("trade").add("banners", new JsonArray());
        QuotaRateActivity a = open();
        waitFor(() -> a.findViewById(R.id.banner).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.isOpenSvipImg).getVisibility());

        // The amount cases show truncation, not rounding: 350000 gives 3千 rather than 3.5千, and
        // 2500000 gives 2万. 99 yields a dash.
        assertEquals("3千", a.formatAmount(350000));
        assertEquals("2万", a.formatAmount(2500000));
        assertEquals("—", a.formatAmount(99));
        // Rates scale by 1/10000 into percent with two decimals. 6000 gives 0.60%, 60 gives 0.006
        // shown as 0.01%, and 0 gives a dash.
        assertEquals("0.60%", a.formatRatePercent(6000));
        assertEquals("0.01%", a.formatRatePercent(60));
        assertEquals("—", a.formatRatePercent(0));
    }
}
