/*
 * Robolectric tests of the settlement-card screens against the Backend rule, with one merchant
 * logged in before each test: the card list's paging and refresh, adding a card, and changing the
 * settlement card through photo, number lookup and branch choice. Tests pass results between
 * activities by building the started activity from its intent and handing its result back. settle
 * advances the main looper clock while waiting, and lookUp resets a private field so each bank
 * lookup can be awaited.
 */
package com.galbevo.auth.ui;

import static com.galbevo.zftpro.Backend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.ui.settlement.ModifyCardActivity;
import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.entity.BranchBankInfo;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.util.SpUtils;
import com.galbevo.zftpro.Backend;
import com.galbevo.zftpro.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void logIn() {
        // Saves a server-issued token so every request in the test is accepted.
        SpUtils.saveToken(backend.server.login("13800000001"));
    }

    /** Waits with the clock running, so the refresh layout's animations and delays play out. */
    private static void settle(BooleanSupplier done) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardListPagesToTheTotalAndRefreshesAfterAddingACard() {
        MerchantCardListActivity a = Robolectric.buildActivity(MerchantCardListActivity.class).setup().get();
        SmartRefreshLayout layout = a.findViewById(R.id.refreshLayout);
        RecyclerView list = a.findViewById(R.id.rvList);
        BooleanSupplier idle = () -> layout.getState() == RefreshState.None;
        // The first page holds 10 of 23 cards.
        settle(() -> idle.getAsBoolean() && list.getAdapter().getItemCount() == 10);
        assertEquals(23, a.dataTotal);
        // a refused page is asked for again by the next load-more
        java.util.Map<String, String> sessions = new java.util.HashMap<>(backend.server.sessions);
        // With the sessions emptied the server rejects the token, so the next load-more fails with
        // the login-expired toast; the copied map is then restored.
        backend.server.sessions.clear();
        assertTrue(layout.autoLoadMore());
        settle(() -> idle.getAsBoolean() && toast("登录已失效，请重新登录"));
        backend.server.sessions.putAll(sessions);
        // Two successful loads give 20, then the last 3 make 23.
        for (int total : new int[]{20, 23}) {
            assertTrue(layout.autoLoadMore());
            settle(() -> idle.getAsBoolean() && list.getAdapter().getItemCount() == total);
        }
        // 23 cards at 10 per page take pages 1 to 3, and the refused try did not advance the
        // index.
        assertEquals(3, a.pageIndex);
        assertTrue(layout.autoLoadMore());
        settle(idle);
        // With all 23 loaded, a further load-more fetches no new page, and after it the layout
        // reports no more data.
        assertEquals(3, a.pageIndex);
        assertFalse("no more data after dataTotal", layout.autoLoadMore());

        a.findViewById(R.id.rlAuth).performClick();
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        MerchantCardAuthActivity auth = Robolectric.buildActivity(MerchantCardAuthActivity.class, add).setup().get();
        // This number finds no bank, so the add screen shows a toast and stays open.
        type(auth, R.id.etCardNo, "1234567890123456");
        auth.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> toast("未查询到该卡所属银行"));
        type(auth, R.id.etCardNo, "6217000010012345678");
        auth.findViewById(R.id.tvSubmit).performClick();
        waitFor(auth::isFinishing);
        // The add screen's result code, handed back, makes the list refresh from page 1.
        shadowOf(a).receiveResult(add, shadowOf(auth).getResultCode(), null);
        settle(() -> idle.getAsBoolean() && a.dataTotal == 24);
        assertEquals(1, a.pageIndex);
        assertEquals(10, list.getAdapter().getItemCount());
        // The new card comes first, and the total is now 24.
        assertEquals("6217000010012345678", a.adapter.getData().get(0).getCardNo());
        assertTrue("load-more works again after the refresh", layout.autoLoadMore());
        settle(() -> idle.getAsBoolean() && list.getAdapter().getItemCount() == 20);
    }

    private ModifyCardActivity startModify() {
        AppCache.getInstance().refresh();
        waitFor(() -> AppCache.getInstance().getMerchantInfo().getValue() != null);
        // Merchant info is loaded into AppCache first, since the screen shows the name and phone
        // from it.
        return Robolectric.buildActivity(ModifyCardActivity.class).setup().get();
    }

    @Test
    public void modifySettlementCardChecksEachPieceThenChangesTheCard() {
        ModifyCardActivity a = startModify();
        assertEquals("张三", text(a, R.id.tvName));
        assertEquals("13800000001", text(a, R.id.tvPhone));
        a.findViewById(R.id.tvSubmit).performClick();
        assertTrue(toast("银行卡未上传"));

        a.findViewById(R.id.bankCardView).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/card.jpg");
        // Three registered bytes let the resolver open the picked photo; the test then expects the
        // not-recognized toast.
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor(() -> toast("无法识别银行卡，请手动输入卡号"));
        a.findViewById(R.id.tvSubmit).performClick();
        // With a photo but no recognition, submit names the recognition, not the empty number.
        assertTrue(toast("银行卡未正常识别"));

        type(a, R.id.etBankCardNo, "6217000010012345678");
        a.requestBankCardInfoByNo(); // what the keyboard closing does
        waitFor(() -> text(a, R.id.tvBankName).equals("中国建设银行"));
        a.findViewById(R.id.llBranchBank).performClick();
        Intent branchOpen = shadowOf(a).getNextStartedActivityForResult().intent;
        BranchBankActivity branch = Robolectric.buildActivity(BranchBankActivity.class, branchOpen).setup().get();
        ListView branches = branch.findViewById(R.id.lvBranch);
        // The branch list arrives asynchronously, so the test waits for its adapter.
        waitFor(() -> branches.getAdapter() != null);
        shadowOf(branches).performItemClick(1);
        // Row 1 is the second branch; its result replaces the bank name with the branch name.
        shadowOf(a).receiveResult(branchOpen, shadowOf(branch).getResultCode(), shadowOf(branch).getResultIntent());
        assertEquals("中国建设银行北京朝阳支行", text(a, R.id.tvBankName));

        type(a, R.id.etBankCardNo, "");
        // An empty number is refused even though a branch was chosen.
        a.findViewById(R.id.tvSubmit).performClick();
        assertTrue(toast("银行卡号未填写"));
        type(a, R.id.etBankCardNo, "6217000010012345678");
        type(a, R.id.etPhone, "13800000001");
        a.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> a.findViewById(R.id.llModifySuccessView).isShown());
        assertTrue(toast("修改成功"));
        // The cache updates after the success view appears, so the new card number is awaited.
        waitFor(() -> "6217000010012345678".equals(AppCache.getInstance().getMerchantInfo().getValue().getSettleCardNo()));
        MerchantInfo info = AppCache.getInstance().getMerchantInfo().getValue();
        assertEquals("中国建设银行北京朝阳支行", info.getSettleBankName());
        a.findViewById(R.id.tvBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void numberLookupClearsZoneOnlyWhenTheShownBankNameChanges() throws Exception {
        ModifyCardActivity a = startModify();
        a.findViewById(R.id.llBranchBank).performClick();
        // Before any lookup there is no bank to choose a branch for.
        assertTrue(toast("银行卡信息未填写"));
        TextView zone = a.findViewById(R.id.tvZone);
        zone.setText("北京");
        lookUp(a, "6217000010012345678");
        assertEquals("中国建设银行", text(a, R.id.tvBankName));
        // The lookup changes the shown bank name, so the zone is cleared.
        assertEquals("", zone.getText().toString());

        zone.setText("北京");
        lookUp(a, "6217000099999999999");
        // The second number leaves the shown name as it was, so the zone is kept.
        assertEquals("北京", zone.getText().toString());

        a.findViewById(R.id.llBranchBank).performClick();
        Intent branchOpen = shadowOf(a).getNextStartedActivityForResult().intent;
        // A branch result puts the branch name in the field, so the next lookup's bank name
        // differs and clears the zone again.
        shadowOf(a).receiveResult(branchOpen, Activity.RESULT_OK,
                new Intent().putExtra("branchBank", new BranchBankInfo(102L, "中国建设银行北京朝阳支行")));
        lookUp(a, "6217000010012345678");
        assertEquals("中国建设银行", text(a, R.id.tvBankName));
        assertEquals("", zone.getText().toString());
    }

    /** Types a card number and runs the lookup until its result is held. */
    private static void lookUp(ModifyCardActivity a, String cardNo) throws Exception {
        java.lang.reflect.Field held = ModifyCardActivity.class.getDeclaredField("bankCardResult");
        held.setAccessible(true);
        // Cleared first so the wait below ends on this lookup's result, not an earlier one.
        held.set(a, null);
        type(a, R.id.etBankCardNo, cardNo);
        a.requestBankCardInfoByNo();
        waitFor(() -> {
            try {
                return held.get(a) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
