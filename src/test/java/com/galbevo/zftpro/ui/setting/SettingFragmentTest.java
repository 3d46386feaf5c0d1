/*
 * Checks the Mine tab of MainActivity against the Backend rule's server. @Before saves a login
 * phone and a server-issued token, opens the tab and waits until tvName is filled. It also keeps
 * the server's own merchant "info" object, so changing a flag on it changes what the server
 * answers. reload refreshes AppCache after such a change. next consumes started-activity intents
 * one at a time, and popup reads the fragment's private popups by reflection. Flag changes made
 * through reload build on each other within a test.
 */
package com.galbevo.zftpro.ui.setting;

import static com.galbevo.zftpro.ui.vip.SvipFragmentTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.util.SpUtils;
import com.galbevo.zftpro.Backend;
import com.galbevo.zftpro.R;
import com.galbevo.zftpro.ui.MainActivity;
import com.galbevo.zftpro.ui.login.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.svip.page.SvipFragment;
import app.ui.setting.SettingFragment;
import razerdp.basepopup.BasePopupWindow;

/** The Mine tab in the main screen: how it renders and what its rows do, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    @Rule
    public Backend backend = new Backend();
    private JsonObject info;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private SettingFragment mine;

    @Before
    public void openMineTab() {
        SpUtils.put("LOGIN_NAME", "13800000001");
        SpUtils.saveToken(backend.server.login("13800000001"));
        info = backend.server.merchantByPhone("13800000001").getAsJsonObject("info");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tvTabMine).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) mine = (SettingFragment) f;
        }
        // This waitFor comes from SvipFragmentTest and idles the main looper 50 ms on each check,
        // so delayed view updates can land.
        waitFor(() -> text(R.id.tvName).length() > 0);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void reload(String flag, boolean value) {
        // info is the server record itself, not a copy, so the next fetch returns this flag. The
        // wait passes once the cached merchant info's string form shows the new flag and value.
        info.addProperty(flag, value);
        AppCache.getInstance().refresh();
        waitFor(() -> AppCache.getInstance().getMerchantInfo().getValue().toString().contains(flag + "=" + value));
    }

    private static Intent next() {
        // Peeking leaves the intent queued; getNextStartedActivity then removes it, so each call
        // consumes exactly one launch and the next call sees the following one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private BasePopupWindow popup(String field) throws ReflectiveOperationException {
        // Reads a private field by name; renaming the field makes this throw NoSuchFieldException.
        java.lang.reflect.Field f = SettingFragment.class.getDeclaredField(field);
        f.setAccessible(true);
        return (BasePopupWindow) f.get(mine);
    }

    @Test
    public void rendersEachMerchantState() {
        assertEquals("*三", text(R.id.tvName));
        assertEquals("M00000001", text(R.id.tvMerNo));
        assertEquals("已入驻", text(R.id.tvIsEnter));
        assertEquals(R.mipmap.day_switch, image(R.id.ivChangeRate));
        assertEquals(R.mipmap.close_btn, image(R.id.imgSwitch));
        assertEquals(View.GONE, main.findViewById(R.id.llMergeInfo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlRealNameAuth).getVisibility());
        assertEquals("开通SVIP", text(R.id.tvSvipInfo));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvOpenSvip).getVisibility());
        assertEquals(R.mipmap.self_info_bg, shadowOf(main.findViewById(R.id.rlSelfInfo).getBackground()).getCreatedFromResId());

        // Each reload keeps the flags set before it. For example, the background change at
        // rlSelfInfo is checked with isSuperVip already true and isOpenVip now false.
        reload("isSuperVip", true);
        assertEquals("我的SVIP", text(R.id.tvSvipInfo));
        assertEquals(View.GONE, main.findViewById(R.id.tvOpenSvip).getVisibility());
        reload("isOpenVip", false);
        assertEquals(View.GONE, main.findViewById(R.id.rlSvip).getVisibility());
        assertEquals(R.mipmap.non_self_info_bg, shadowOf(main.findViewById(R.id.rlSelfInfo).getBackground()).getCreatedFromResId());
        reload("isHaveScanCode", false);
        assertEquals("未入驻", text(R.id.tvIsEnter));
        assertEquals("去入驻", text(R.id.tvWxAliEnter));
        assertFalse(main.findViewById(R.id.rlAliWeixin).isClickable());
        reload("isAuthDy", true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlRealNameAuth).getVisibility());
        reload("isSettleEntryOpen", true);
        assertEquals(R.mipmap.open_btn, image(R.id.imgSwitch));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMergeInfo).getVisibility());

        // Both a 10-digit number and an empty string give the same error text instead of a mask.
        assertEquals("手机号有误", mine.maskPhone("1380000000"));
        assertEquals("手机号有误", mine.maskPhone(""));
    }

    @Test
    public void switchesRateAndMergeThroughTheServer() throws Exception {
        // Each tap flips isVip on the server and swaps the icon between day_switch and vip_switch.
        main.findViewById(R.id.ivChangeRate).performClick();
        waitFor(() -> image(R.id.ivChangeRate) == R.mipmap.vip_switch);
        assertTrue(info.get("isVip").getAsBoolean());
        main.findViewById(R.id.ivChangeRate).performClick();
        waitFor(() -> image(R.id.ivChangeRate) == R.mipmap.day_switch);

        // With the switch closed, the tap shows mergeAccountPopup, whose tvAuth opens the switch.
        // With it open, the tap reuses mLogoutPopup as a close confirmation, and confirming writes
        // isSettleEntryOpen=false on the server.
        main.findViewById(R.id.imgSwitch).performClick();
        popup("mergeAccountPopup").findViewById(R.id.tvAuth).performClick();
        waitFor(() -> image(R.id.imgSwitch) == R.mipmap.open_btn);
        main.findViewById(R.id.imgSwitch).performClick();
        BasePopupWindow confirm = popup("mLogoutPopup");
        assertEquals("确认关闭", ((TextView) confirm.findViewById(R.id.tvSure)).getText().toString());
        confirm.findViewById(R.id.tvSure).performClick();
        waitFor(() -> image(R.id.imgSwitch) == R.mipmap.close_btn);
        assertFalse(info.get("isSettleEntryOpen").getAsBoolean());
    }

    @Test
    public void logoutLandsOnLoginWithThePhone() throws Exception {
        main.findViewById(R.id.rlLogout).performClick();
        popup("mLogoutPopup").findViewById(R.id.tvSure).performClick();
        // Token and cached merchant info are cleared synchronously by the confirm click, before
        // any waiting.
        assertEquals("", SpUtils.getToken());
        assertNull(AppCache.getInstance().getMerchantInfo().getValue());
        Intent back = next();
        assertEquals(1, back.getIntExtra("type", 0));
        waitFor(() -> backend.server.sessions.isEmpty());
        // Hands the type=1 intent back to MainActivity. That makes it start LoginActivity and
        // finish, and the login screen comes up with the phone saved in @Before.
        controller.newIntent(back);
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("13800000001", ((EditText) screen.findViewById(R.id.etPhone)).getText().toString());
    }

    @Test
    public void rowsOpenTheirScreens() {
        // Each row holds a view id, the simple class name of the screen it should open, and the
        // expected "flag" extra; -1 matches getIntExtra's default, so for those rows the flag is
        // absent or -1.
        Object[][] rows = {{R.id.rlSetting, "SecurityActivity", 0}, {R.id.rlAboutUs, "SecurityActivity", 1},
                {R.id.rlAliWeixin, "AlipayWeixinEnterResultActivity", -1}, {R.id.llMergeInfo, "MergeAccountActivity", -1},
                {R.id.rlAbout, "CommonWebActivity", -1}};
        for (Object[] row : rows) {
            main.findViewById((int) row[0]).performClick();
            Intent opened = next();
            assertTrue(opened.getComponent().getClassName().endsWith("." + row[1]));
            assertEquals((int) row[2], opened.getIntExtra("flag", -1));
        }
        main.findViewById(R.id.rlKefu).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        for (int lost : new int[]{R.id.llMachineAct, R.id.rlSelfInfo, R.id.rlSettingRenew, R.id.rlRealNameAuth}) {
            main.findViewById(lost).performClick();
        }
        // A single pass of waitFor idles the main looper once, so any launch these clicks posted
        // would be queued before the null check.
        waitFor(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.findViewById(R.id.rlSvip).performClick();
        // rlSvip switches tabs inside MainActivity instead of starting an activity: the Mine
        // fragment is hidden and the SvipFragment is shown.
        assertTrue(mine.isHidden());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SvipFragment) assertFalse(f.isHidden());
        }
    }
}
