/*
 * Covers the SVIP center tab of MainActivity and the stand-alone SvipRateFragment. @Before logs in
 * through the server and keeps the server's live "info" object, so flag changes show up after an
 * AppCache refresh. The static waitFor is also used by SettingFragmentTest. Helpers lay out lists
 * so their view holders exist, consume started intents from MainActivity and detect a
 * still-showing ProgressDialog. Some tests replace server routes to make a load fail and then
 * check that the screen's loading ends and recovers.
 */
package com.galbevo.zftpro.ui.vip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.util.SpUtils;
import com.galbevo.zftpro.Backend;
import com.galbevo.zftpro.R;
import com.galbevo.zftpro.dialog.CustomerRateDialog;
import com.galbevo.zftpro.dialog.PayChannelDialog;
import com.galbevo.zftpro.ui.MainActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.svip.page.SvipRateFragment;
import backend.BackendServer;

/** The SVIP center and the SVIP rate table, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SvipFragmentTest {
    @Rule
    public Backend backend = new Backend();
    private JsonObject info;

    @Before
    public void logIn() {
        SpUtils.saveToken(backend.server.login("13800000001"));
        info = backend.server.merchantByPhone("13800000001").getAsJsonObject("info");
    }

    /** Like Backend.waitFor, also letting the main looper's delayed work (refresh animation) run. */
    public static void waitFor(BooleanSupplier done) {
        // Each poll first advances the main looper clock by 50 ms. Delayed posts such as the
        // refresh animation therefore keep moving while the condition is retried, and time adds up
        // across polls.
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    private MainActivity main;

    private TextView text(int id) {
        return main.findViewById(id);
    }

    private MainActivity startLoaded() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ready means the SVIP rate text, the user name and all three items of the plan list are
        // present.
        waitFor(() -> text(R.id.tvSvipRate).length() > 0 && text(R.id.tvUserName).length() > 0
                && ((RecyclerView) main.findViewById(R.id.rvVipPrice)).getAdapter().getItemCount() == 3);
        return main;
    }

    private static void layOut(View v) {
        // Width exactly 1000 px and height at most 400 px. Without a layout pass,
        // findViewHolderForAdapterPosition finds no bound children, so callers lay out again after
        // anything that rebinds rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1000, v.getMeasuredHeight());
    }

    /** Taps 立即开通 and returns the pay screen it opens once the order is placed. */
    private Intent orderPlaced() {
        // Assumes the agreement box is already ticked; without it the tap only shows a toast and
        // the wait never ends.
        main.findViewById(R.id.openSvip).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return started();
    }

    private static String pageText(Dialog dialog, int id) {
        TextView v = dialog.getWindow().getDecorView().findViewById(id);
        // Gives "" when the current pager page has no such view yet, so wait conditions can run
        // before the page is built.
        return v == null ? "" : v.getText().toString();
    }

    private static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private Intent started() {
        // Consumes the launch, so a later call sees only newer intents; fails if nothing was
        // started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void openSvipWithAChosenPlan() {
        startLoaded();
        assertTrue(text(R.id.tvSvipRate).getText().toString().contains("SVIP刷卡费率 0.55%+3"));
        assertEquals("刷卡费率0.6%+3\n扫码费率0.38%+2", text(R.id.tvNormalRate).getText().toString());
        assertEquals("您当前还不是SVIP，请购买会员套餐", text(R.id.tvSvipEndDate).getText().toString());

        RecyclerView plans = main.findViewById(R.id.rvVipPrice);
        layOut(plans);
        // Selecting position 2 moves the selection away from position 1, which the relayout then
        // shows.
        plans.findViewHolderForAdapterPosition(2).itemView.performClick();
        layOut(plans);
        assertFalse(plans.findViewHolderForAdapterPosition(1).itemView.isSelected());
        assertTrue(plans.findViewHolderForAdapterPosition(2).itemView.isSelected());

        main.findViewById(R.id.openSvip).performClick();
        assertEquals("请阅读并勾选SVIP会员服务协议后支付", ShadowToast.getTextOfLatestToast());
        ((CheckBox) main.findViewById(R.id.cvAgree)).setChecked(true);
        Intent pay = orderPlaced();
        assertEquals(PaySvipActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("199.00", pay.getStringExtra("payMoney"));
        JsonObject order = backend.server.state.getAsJsonArray("svipOrders").get(0).getAsJsonObject();
        // The order placed for position 2 carries vipConfigId 2 and the merchant id, and the pay
        // screen receives "199.00".
        assertEquals("2", order.get("vipConfigId").getAsString());
        assertEquals("10001", order.get("merchantId").getAsString());

        PaySvipActivity paying = Robolectric.buildActivity(PaySvipActivity.class, pay).setup().get();
        assertEquals("¥199.00", ((TextView) paying.findViewById(R.id.tvPayMoney)).getText().toString());
        // Paying is not completed here: the screen only toasts and stays open.
        paying.findViewById(R.id.tvPay).performClick();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(paying.isFinishing());

        // a pull to refresh selects the first plan again, in the list and for the order
        ((SmartRefreshLayout) main.findViewById(R.id.vipRefreshLayout)).autoRefresh();
        waitFor(() -> {
            layOut(plans);
            return plans.findViewHolderForAdapterPosition(1).itemView.isSelected();
        });
        assertFalse(plans.findViewHolderForAdapterPosition(2).itemView.isSelected());
        // Orders accumulate: the second order sits at index 1 and uses vipConfigId 1 at "19.90".
        assertEquals("19.90", orderPlaced().getStringExtra("payMoney"));
        assertEquals("1", backend.server.state.getAsJsonArray("svipOrders").get(1).getAsJsonObject().get("vipConfigId").getAsString());
    }

    @Test
    public void merchantStatesDeductAndRenew() {
        startLoaded();
        // never opened: renew shows the pay dialog, paying hands on the chosen plan's price
        main.findViewById(R.id.tvOpenSvipOrRenew).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayChannelDialog);
        dialog.findViewById(R.id.tvPay).performClick();
        assertEquals("19.90", started().getStringExtra("payMoney"));

        // deduct merchant: straight to pay with the deduct amount, no order
        info.addProperty("isSVipOpenDeduct", true);
        // The amount is in cents: 990 becomes "9.90" for both openSvip and renew. No "svipOrders"
        // array is ever created in this test, so neither the dialog path nor the deduct path
        // placed an order.
        info.addProperty("sVipOpenDeductAmount", 990);
        AppCache.getInstance().refresh();
        waitFor(() -> AppCache.getInstance().getMerchantInfo().getValue().isSVipOpenDeduct());
        ((CheckBox) main.findViewById(R.id.cvAgree)).setChecked(true);
        main.findViewById(R.id.openSvip).performClick();
        assertEquals("9.90", started().getStringExtra("payMoney"));
        main.findViewById(R.id.tvOpenSvipOrRenew).performClick();
        assertEquals("9.90", started().getStringExtra("payMoney"));
        assertFalse(backend.server.state.has("svipOrders"));

        // expired: date + 已过期, renew and plans hidden
        info.addProperty("isHistoryOpenVip", true);
        AppCache.getInstance().refresh();
        waitFor(() -> text(R.id.tvSvipEndDate).getText().toString().equals("2027-06-30 已过期"));
        assertEquals(View.GONE, main.findViewById(R.id.tvOpenSvipOrRenew).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rvVipPrice).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llAgreement).getVisibility());

        // active: validity, renew limit reached and blocked
        info.addProperty("isSuperVip", true);
        AppCache.getInstance().refresh();
        waitFor(() -> text(R.id.tvSvipEndDate).getText().toString().equals("有效期至  2027-06-30"));
        assertEquals("续费达上限", text(R.id.tvOpenSvipOrRenew).getText().toString());
        main.findViewById(R.id.tvOpenSvipOrRenew).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rateDialogOrderScreenAndTitleFade() {
        startLoaded();
        main.findViewById(R.id.rvCustomerRate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomerRateDialog);
        assertTrue(dialog.isShowing());
        // one rate page per plan: its name, and the rates of its own id (SVIP credit rate 0.55% / 0.5%)
        ViewPager2 pager = (ViewPager2) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (String[] plan : new String[][]{{"月度SVIP", "0.55%"}, {"年度SVIP", "0.5%"}}) {
            waitFor(() -> pageText(dialog, R.id.tvTitle).equals(plan[0]) && pageText(dialog, R.id.tvComputeDetail).length() > 0);
            View row = dialog.getWindow().getDecorView().findViewById(R.id.include1);
            assertEquals(plan[1], ((TextView) row.findViewById(R.id.tvVipRate)).getText().toString());
            // Jumps without a smooth scroll, so the second page is current at the next check. On
            // the second pass this sets the same item again and changes nothing.
            pager.setCurrentItem(1, false);
        }
        dialog.dismiss();

        // the order list: the merchant's own orders, as openSvipOrder recorded them
        ((CheckBox) main.findViewById(R.id.cvAgree)).setChecked(true);
        orderPlaced();
        // A copy of the order under another merchant id; the order screen listing only one row
        // shows it keeps to the session merchant's orders.
        JsonObject other = backend.server.state.getAsJsonArray("svipOrders").get(0).getAsJsonObject().deepCopy();
        other.addProperty("merchantId", "10002");
        backend.server.state.getAsJsonArray("svipOrders").add(other);
        main.findViewById(R.id.tvSvipOrder).performClick();
        Intent order = started();
        SvipOrderActivity screen = Robolectric.buildActivity(SvipOrderActivity.class, order).setup().get();
        assertEquals("SVIP订单", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView orders = screen.findViewById(R.id.rvSvipOrder);
        waitFor(() -> orders.getAdapter().getItemCount() > 0);
        assertEquals(1, orders.getAdapter().getItemCount());
        layOut(orders);
        View row = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("月度SVIP  ¥19.90", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("订单号 SV00000001  待支付", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        View scroll = main.findViewById(R.id.scMain);
        // A 200 px high viewport, so the content can scroll. At y=20 the page title is still
        // empty; at y=1000, which is clamped to the end of the content, it reads SVIP中心.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 200);
        scroll.scrollTo(0, 20);
        assertEquals("", text(R.id.tvPageTitle).getText().toString());
        scroll.scrollTo(0, 1000);
        assertEquals("SVIP中心", text(R.id.tvPageTitle).getText().toString());
    }

    @Test
    public void refusedPlanListEndsLoadingAndTheRateDialogShowsTheReloadedPlans() {
        // The route is replaced before MainActivity is built, so the very first plan load fails.
        // Other data still loads, and no ProgressDialog is left showing.
        backend.server.route("app/svip/list", call -> {
            throw new BackendServer.Fail("套餐加载失败");
        });
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "套餐加载失败".equals(ShadowToast.getTextOfLatestToast()) && text(R.id.tvSvipRate).length() > 0);
        assertFalse(loading());
        main.findViewById(R.id.rvCustomerRate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();

        backend.server.route("app/svip/list", call -> backend.server.state.get("svipPlans"));
        ((SmartRefreshLayout) main.findViewById(R.id.vipRefreshLayout)).autoRefresh();
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rvVipPrice)).getAdapter().getItemCount() == 3);
        main.findViewById(R.id.rvCustomerRate).performClick();
        // This reads the dialog captured before the refresh, so it expects the fragment to show
        // that same dialog again, filled with the reloaded plans.
        waitFor(() -> pageText(dialog, R.id.tvTitle).equals("月度SVIP"));
    }

    @Test
    public void rateTableWithAndWithoutDualMode() {
        for (boolean dual : new boolean[]{true, false}) {
            // The same server info is flipped for each pass; the wait matches the cached value to
            // this pass's flag before a page is built from it.
            info.addProperty("isDualMode", dual);
            AppCache.getInstance().refresh();
            waitFor(() -> AppCache.getInstance().getMerchantInfo().getValue() != null
                    && AppCache.getInstance().getMerchantInfo().getValue().isDualMode() == dual);
            // Built without an intent, the activity only serves as a host for the fragment.
            // commitNow attaches the fragment synchronously, so requireView works on the next
            // line.
            PaySvipActivity host = Robolectric.buildActivity(PaySvipActivity.class).setup().get();
            SvipRateFragment page = SvipRateFragment.FACTORY.newInstance("年度SVIP", "2");
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            waitFor(() -> ((TextView) page.requireView().findViewById(R.id.tvComputeDetail)).length() > 0);
            View root = page.requireView();
            assertEquals("年度SVIP", ((TextView) root.findViewById(R.id.tvTitle)).getText().toString());
            String[][] rows = {{"刷卡贷记卡", "0.6%", "0.5%"}, {"微信/支付宝", "0.38%", "0.3%"},
                    {"手机pay≤1千/银联二维码", "0.38%", "0.3%"}, {"刷卡借记卡", "0.5%\n（20元封顶）", "0.4%\n（18元封顶）"}};
            int[] includes = {R.id.include1, R.id.include2, R.id.include3, R.id.include4};
            for (int i = 0; i < 4; i++) {
                View row = root.findViewById(includes[i]);
                assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tvPayType)).getText().toString());
                assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tvStandardRate)).getText().toString());
                // Without dual mode every VIP rate cell shows "--" while the standard rates stay
                // the same.
                assertEquals(dual ? rows[i][2] : "--", ((TextView) row.findViewById(R.id.tvVipRate)).getText().toString());
            }
            assertTrue(((TextView) root.findViewById(R.id.tvComputeDetail)).getText().toString().startsWith("刷卡贷记卡每笔另收3元，借记卡每笔另收3元，手机pay/银联二维码每笔另收1元"));
        }
        // a refused rate table ends the page's loading
        backend.server.route("app/svip/rateConfig", call -> {
            throw new BackendServer.Fail("费率加载失败");
        });
        // With rateConfig failing, the page must still dismiss its loading after showing the error
        // toast.
        PaySvipActivity host = Robolectric.buildActivity(PaySvipActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SvipRateFragment.FACTORY.newInstance("年度SVIP", "2")).commitNow();
        waitFor(() -> "费率加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
    }
}
