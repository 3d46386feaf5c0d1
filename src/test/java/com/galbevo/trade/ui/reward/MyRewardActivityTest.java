/*
 * Robolectric tests for MyRewardActivity and the withdraw screens it opens. After logging in,
 * open() builds the activity and waits for mAccountInfo, the account loaded from the server. The
 * tests then withdraw the deposit through a confirm popup, withdraw balance through
 * WithdrawActivity and its result, and open a record into WithdrawDetailActivity, checking that
 * the lists grow after each step. Account fields on the server (balance, flag, a withdrawal's
 * status) are edited before opening to pick visibility and colour cases. The detail screen is
 * checked for each status and for an unknown order number.
 */
package com.galbevo.trade.ui.reward;

import static com.galbevo.trade.ui.QuotaRateActivityTest.text;
import static com.galbevo.zftpro.Backend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.cache.AppCache;
import com.flyco.tablayout.SlidingTabLayout;
import com.galbevo.commonbusiness.util.MoneyFormatter;
import com.galbevo.commonbusiness.util.SpUtils;
import com.galbevo.trade.R;
import com.galbevo.zftpro.Backend;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My reward and the withdraw detail it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyRewardActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void loggedIn() {
        SpUtils.saveToken(backend.server.login("13800000001"));
    }

    private MyRewardActivity open() {
        MyRewardActivity a = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        // mAccountInfo is read straight off the activity. Once it is non-null, the account request
        // has finished.
        waitFor(() -> a.mAccountInfo != null);
        return a;
    }

    /**
     * Reads the text1 view of the child at a given position. getChildAt counts laid-out children,
     * not adapter positions, so position 0 is the newest record only while the list is scrolled to
     * the top.
     */
    private static String line(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void withdrawDepositAndBalanceThenOpenARecord() {
        // The /trade/reward route must resolve to MyRewardActivity. This relies on TestApp having
        // reset ARouter so that its init for this test takes effect.
        ARouter.getInstance().build("/trade/reward").navigation();
        assertEquals(MyRewardActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // AppCache is refreshed before the screen is built, and the wait on the bank line below
        // covers that load finishing.
        AppCache.getInstance().refresh();
        MyRewardActivity a = open();
        waitFor(() -> text(a, R.id.tvSettleBank).startsWith("中国工商银行"));
        assertEquals("中国工商银行  |  6222020200112233445 ", text(a, R.id.tvSettleBank));
        assertEquals("123.45", text(a, R.id.tvBalanceAmount));
        assertEquals("99.00", text(a, R.id.tvDepositAmount));
        // Two lists are checked: the withdraw record fragment and the BalanceDetailFragment at
        // index 0 of fragments, each with its own rvList. Counts of 2 and 3 are the seeded
        // records.
        RecyclerView records = a.mWithdrawRecordFragment.getView().findViewById(R.id.rvList);
        waitFor(() -> records.getAdapter().getItemCount() == 2);
        RecyclerView moves = ((BalanceDetailFragment) a.fragments.get(0)).getView().findViewById(R.id.rvList);
        waitFor(() -> moves.getAdapter().getItemCount() == 3);
        assertEquals("余额提现  -100.00", line(moves, 0));
        assertEquals("提现记录", ((SlidingTabLayout) a.findViewById(R.id.tab)).getTitleView(1).getText().toString());

        assertTrue(a.findViewById(R.id.tvDepositWithDraw).isClickable());
        a.findViewById(R.id.tvDepositWithDraw).performClick();
        // Tapping deposit withdraw only opens a tip popup; the request is sent from its confirm
        // button. After that, the toast, a zeroed deposit and a third record must all appear.
        waitFor(a.mWithDrawTipPopup::isShowing);
        a.mWithDrawTipPopup.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> "押金提现成功".equals(ShadowToast.getTextOfLatestToast()) && text(a, R.id.tvDepositAmount).equals("0.00"));
        waitFor(() -> records.getAdapter().getItemCount() == 3);
        assertEquals("押金提现  99.00", line(records, 0));

        a.findViewById(R.id.tvWithdraw).performClick();
        Intent withdraw = shadowOf(a).getNextStartedActivityForResult().intent;
        // The balance reaches WithdrawActivity as a long: 12345 for the 123.45 shown. Withdrawing
        // 100 leaves 23.45.
        assertEquals(12345L, withdraw.getLongExtra("balanceAmount", 0));
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class, withdraw).setup().get();
        ((EditText) w.findViewById(R.id.etAmount)).setText("100");
        w.findViewById(R.id.btnWithdraw).performClick();
        waitFor(w::isFinishing);
        // The finished WithdrawActivity's result is handed back to the reward screen by hand,
        // which sets off its reload of balance and records.
        shadowOf(a).receiveResult(withdraw, shadowOf(w).getResultCode(), null);
        waitFor(() -> text(a, R.id.tvBalanceAmount).equals("23.45") && records.getAdapter().getItemCount() == 4);
        assertEquals("余额提现  100.00", line(records, 0));

        // The newest record is at position 0, so clicking it must open the detail for the fourth
        // order number.
        records.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(WithdrawDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("TXM000000010004", detail.getStringExtra("cashOrderNo"));
    }

    @Test
    public void depositBlockFollowsFlagAndEmptyBalanceDimsWithdraw() {
        JsonObject account = backend.server.merchantByPhone("13800000001").getAsJsonObject("account");
        // A zero balance must leave tvWithdraw unclickable and at half alpha whatever the flag.
        account.addProperty("balanceAmount", 0);
        // Each row holds a flag, the expected llDeposit visibility and the expected
        // tvDepositWithDraw visibility. Flag 0 shows the block without the button; 2 shows both
        // but the button cannot be clicked; 3 hides the block but keeps the button.
        int[][] expected = {{0, View.VISIBLE, View.GONE}, {2, View.VISIBLE, View.VISIBLE}, {3, View.GONE, View.VISIBLE}};
        for (int[] e : expected) {
            account.addProperty("flag", e[0]);
            // Each pass builds a fresh activity so it loads the account again with the new flag.
            MyRewardActivity a = open();
            assertEquals(e[1], a.findViewById(R.id.llDeposit).getVisibility());
            assertEquals(e[2], a.findViewById(R.id.tvDepositWithDraw).getVisibility());
            if (e[0] == 2) assertFalse(a.findViewById(R.id.tvDepositWithDraw).isClickable());
            assertFalse(a.findViewById(R.id.tvWithdraw).isClickable());
            assertEquals(0.5f, a.findViewById(R.id.tvWithdraw).getAlpha(), 0f);
        }
    }

    /**
     * Opens the detail for a given order number. An unknown order never sets the status text, so a
     * toast also ends the wait.
     */
    private WithdrawDetailActivity open(String cashOrderNo) {
        Intent intent = new Intent().putExtra("cashOrderNo", cashOrderNo);
        WithdrawDetailActivity a = Robolectric.buildActivity(WithdrawDetailActivity.class, intent).setup().get();
        waitFor(() -> !text(a, R.id.tvStauts).isEmpty() || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    /**
     * Checks the status text colour and which of the pay-time and remark rows show. The colour
     * resource is resolved through ContextCompat so it compares as an int with
     * getCurrentTextColor.
     */
    private static void status(WithdrawDetailActivity a, int colour, int payTime, int remark) {
        assertEquals(ContextCompat.getColor(a, colour), ((TextView) a.findViewById(R.id.tvStauts)).getCurrentTextColor());
        assertEquals(payTime, a.findViewById(R.id.llPayTime).getVisibility());
        assertEquals(remark, a.findViewById(R.id.llRemark).getVisibility());
    }

    @Test
    public void detailRowsAndStatusByIdThenUnknownOrder() {
        WithdrawDetailActivity a = open("TXM000000010001");
        assertEquals(MoneyFormatter.formatAmount(10000), text(a, R.id.tvAmount));
        assertEquals("提现到中国工商银行 (3445)", text(a, R.id.tvBankInfo));
        assertEquals("TXM000000010001 余额提现 提现成功 2026-03-03 10:00:00", text(a, R.id.tvOrderNum) + " "
                + text(a, R.id.tvWithdrawType) + " " + text(a, R.id.tvStauts) + " " + text(a, R.id.tvFinalTime));
        // A successful withdrawal uses the success colour, shows the pay time and hides the
        // remark. The failed one below swaps both rows and shows the refund reason.
        status(a, R.color.common_right_color, View.VISIBLE, View.GONE);

        WithdrawDetailActivity failed = open("TXM000000010002");
        status(failed, R.color.common_error_color, View.GONE, View.VISIBLE);
        assertEquals("银行卡状态异常，金额已退回余额", text(failed, R.id.tvRemarks));

        // Setting the first withdrawal's status id to 0 gives a third case: the alert colour with
        // neither row shown.
        JsonObject s = backend.server.merchantByPhone("13800000001").getAsJsonObject("account")
                .getAsJsonArray("withdrawals").get(0).getAsJsonObject().getAsJsonObject("tradeStatus");
        s.addProperty("id", 0);
        status(open("TXM000000010001"), R.color.common_alert_color, View.GONE, View.GONE);

        // An order number the server does not know ends with a toast instead of detail rows.
        open("TX0");
        assertEquals("提现记录不存在", ShadowToast.getTextOfLatestToast());
    }
}

