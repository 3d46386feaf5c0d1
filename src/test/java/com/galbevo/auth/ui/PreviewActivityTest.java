/*
 * Robolectric tests for the preview screen of a merchant's authentication data. Each test logs a
 * seeded phone in against the test backend, optionally submits a device SN, builds PreviewActivity
 * and waits for its fields to load. The commit is driven by tapping the audit button and catching
 * the next activity the application starts. That is the audit result page, or the main page when
 * the merchant's status is already 400. Server state is edited between steps to force an expired
 * session and a status change.
 */
package com.galbevo.auth.ui;

import static com.galbevo.auth.ui.AuthMainActivityTest.tap;
import static com.galbevo.auth.ui.AuthMainActivityTest.text;
import static com.galbevo.zftpro.Backend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galbevo.auth.net.AuthNetWork;
import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.net.RequestHelper;
import com.galbevo.commonbusiness.util.SpUtils;
import com.galbevo.zftpro.Backend;
import com.galbevo.zftpro.R;
import com.galbevo.zftpro.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    @Rule
    public Backend backend = new Backend();

    /** Logs in; with an SN, step four is submitted first. */
    private PreviewActivity open(String phone, String sn) {
        SpUtils.saveToken(backend.server.login(phone));
        if (sn != null) {
            assertTrue(AuthNetWork.getAuthApi().submitAuthInfo(RequestHelper.mapToRawBody(
                    Collections.singletonMap("sn", sn))).blockingFirst().isSuccessResult());
        }
        return Robolectric.buildActivity(PreviewActivity.class).setup().get();
    }

    /**
     * Taps the audit button, then polls until the application has a started activity queued.
     * Peeking leaves the intent in place so getNextStartedActivity can take it; if nothing is ever
     * started, waitFor fails with a timeout.
     */
    private static Intent committed(PreviewActivity p) {
        tap(p, R.id.tvAudit);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    @Test
    public void previewOfMicroMerchantIsCommittedForAudit() {
        PreviewActivity p = open("13800000003", "SN20002");
        waitFor(() -> "王五".equals(text(p, R.id.tvName)));
        assertEquals("广东省深圳市南山区", text(p, R.id.tvCity));
        assertEquals("6259660055667788", text(p, R.id.tvCerditCardNo));
        assertEquals("MPOS", text(p, R.id.tvDeviceType));
        assertEquals("SN20002", text(p, R.id.tvDeviceNo));
        assertEquals("小微商户", text(p, R.id.shopTv1));
        // merchant type 100: the legal person instead of the licence, no store rows
        assertEquals("法人姓名", text(p, R.id.tvShopTip));
        assertEquals("王五", text(p, R.id.shopTv2));
        assertEquals(View.GONE, p.findViewById(R.id.rlStore1).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.rlStore2).getVisibility());

        // The commit must set RESULT_OK and finish the preview. The returned intent is then fed to
        // a real AuditResultActivity to check what it shows for the bound SN.
        Intent result = committed(p);
        assertEquals(AuditResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertTrue(p.isFinishing());
        AuditResultActivity r = Robolectric.buildActivity(AuditResultActivity.class, result).setup().get();
        assertEquals("提交成功", text(r, R.id.tvResult));
        assertEquals("设备SN20002绑定成功", text(r, R.id.tvBindMsg));
    }

    @Test
    public void licenceRowsRefusedCommitAndStatusChange() {
        // the session ran out meanwhile: the result page says why
        PreviewActivity expired = open("13800000003", "SN20002");
        // Clearing every session makes the saved token invalid, so the commit request fails and
        // the result page gets the failure and the server's message.
        backend.server.sessions.clear();
        Intent result = committed(expired);
        // The default of true means this only passes when the extra is actually present and false.
        assertFalse(result.getBooleanExtra("isSuccess", true));
        assertEquals("登录已失效，请重新登录", result.getStringExtra("errorMsg"));

        // a licensed merchant; its status changes to one other than 400: reloaded, nowhere to go
        PreviewActivity p = open("13800000002", "SN10001");
        waitFor(() -> "李四".equals(text(p, R.id.tvName)));
        assertEquals("电签/大POS", text(p, R.id.tvDeviceType));
        assertEquals("营业执照名称", text(p, R.id.tvShopTip));
        assertEquals("92440300MA5F000001", text(p, R.id.shopTv3));
        assertEquals("2020-01-01 - 长期", text(p, R.id.shopTv4));
        // The merchant is edited after the screen has loaded, so only the reload triggered by the
        // commit sees status 300.
        backend.server.merchantByPhone("13800000002").getAsJsonObject("info")
                .getAsJsonObject("status").addProperty("id", 300);
        tap(p, R.id.tvAudit);
        // A filled merchant cache marks the reload as done. After that, no activity may have been
        // started and the preview must still be open.
        waitFor(() -> AppCache.getInstance().getMerchantInfo().getValue() != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(p.isFinishing());
        // the demo merchant is authenticated (400): the reload lands on the main page
        Intent main = committed(open("13800000001", null));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
