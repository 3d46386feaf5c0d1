/*
 * Robolectric tests of the device-binding screen against the Backend rule: each test logs a
 * merchant in, opens AuthMainActivity and drives it with clicks, with faked scanner, camera and
 * sign-screen results, and with edits to the server's stored merchant data. The helpers idle the
 * main looper after each tap, waitFor waits out network replies, and real sleeps step past the
 * screen's 2 s guard on repeated Next taps.
 */
package com.galbevo.auth.ui;

import static com.galbevo.zftpro.Backend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.util.SpUtils;
import com.galbevo.machine.entity.WillFaceBean;
import com.galbevo.machine.ui.SignSureActivity;
import com.galbevo.zftpro.Backend;
import com.galbevo.zftpro.R;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthMainActivityTest {
    @Rule
    public Backend backend = new Backend();

    static AuthMainActivity open(Backend backend, String phone) {
        // The token from the server's login is saved first so the screen's requests are accepted.
        SpUtils.saveToken(backend.server.login(phone));
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        AuthMainActivity a = Robolectric.buildActivity(AuthMainActivity.class).setup().get();
        // The scan button becoming clickable marks the end of the screen's start-up loading.
        waitFor(() -> a.findViewById(R.id.ivScan).isClickable());
        return a;
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted to the main thread before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void scan(AuthMainActivity a, String sn) {
        tap(a, R.id.ivScan);
        Intent scanner = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ScanUtil.ACTION_SCAN, scanner.getAction());
        // The fake scanner reply puts an HmsScan holding the SN under SCAN_RESULT.
        shadowOf(a).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(sn)));
    }

    private static void takeFacePhoto(AuthMainActivity a) {
        tap(a, R.id.llFaceVerify);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8x8 bitmap is returned in the data extra, where ACTION_IMAGE_CAPTURE without an
        // output file puts its thumbnail.
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", face));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void faceCheckWithoutThePersonIsRefused() {
        // Blanking the saved ID number of step one makes the face check fail for this merchant.
        backend.server.merchantByPhone("13800000003").getAsJsonObject("auth")
                .getAsJsonObject("stepOne").addProperty("idCardNo", "");
        AuthMainActivity a = open(backend, "13800000003");
        scan(a, "SN20002");
        waitFor(() -> "未认证".equals(text(a, R.id.tvVerify)));
        takeFacePhoto(a);
        assertEquals("人脸识别未通过", ShadowToast.getTextOfLatestToast());
        assertEquals("未认证", text(a, R.id.tvVerify));
    }

    private static void later() throws InterruptedException {
        // Sleeps on the real clock just past 2 s, so the next Next tap falls outside the window in
        // which repeated taps are ignored.
        Thread.sleep(2050);
    }

    @Test
    public void scannedDeviceWithFaceCheckIsSubmittedAndPreviewed() throws Exception {
        AuthMainActivity a = open(backend, "13800000003");
        // the saved steps fill step four: the face check's flag (and its person)
        waitFor(() -> "未认证".equals(text(a, R.id.tvVerify)));
        ((TextView) a.findViewById(R.id.tvVerify)).setText("");
        // The text was cleared just before, so the wait below sees what the scan set, not the
        // start-up value.
        scan(a, "SN20002");
        waitFor(() -> "未认证".equals(text(a, R.id.tvVerify)));
        assertEquals("SN20002", text(a, R.id.tvSn));

        tap(a, R.id.tvNext);
        assertEquals("请进行身份认证", ShadowToast.getTextOfLatestToast());

        takeFacePhoto(a);
        assertEquals("已认证", text(a, R.id.tvVerify));

        later();
        tap(a, R.id.tvNext);
        // Submission is asynchronous, so the test waits for the preview to be started.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(preview.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // An OK reply from the preview closes the binding screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void preBoundDeviceIsLockedAndSignedInstead() throws Exception {
        AuthMainActivity a = open(backend, "13800000002");
        // For this merchant the pre-bound SN shows at once and the face check row is hidden.
        assertEquals("SN10001", text(a, R.id.tvSn));
        waitFor(() -> a.findViewById(R.id.llFaceVerify).getVisibility() == View.GONE);
        tap(a, R.id.ivScan);
        assertEquals("预绑定sn无法修改", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        tap(a, R.id.tvNext);
        IntentForResult sign = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SignSureActivity.class.getName(), sign.intent.getComponent().getClassName());
        assertEquals("SN10001", sign.intent.getStringExtra("sn"));
        // A pre-bound device goes to the sign screen with its SN and a WillFaceBean whose isWill
        // is true, and a cancelled sign reads as a failed check.
        assertTrue(((WillFaceBean) sign.intent.getParcelableExtra("bean")).isWill());
        shadowOf(a).receiveResult(sign.intent, Activity.RESULT_CANCELED, null);
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());

        // the user signs on the agreement screen
        later();
        tap(a, R.id.tvNext);
        sign = shadowOf(a).getNextStartedActivityForResult();
        // The real sign screen is built from the same intent, so its tap sets the result that the
        // test then hands back.
        SignSureActivity s = Robolectric.buildActivity(SignSureActivity.class, sign.intent).setup().get();
        assertEquals("SN10001", text(s, R.id.tvSn));
        tap(s, R.id.tvSign);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        shadowOf(a).receiveResult(sign.intent, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(PreviewActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void nextRefusesWithoutDeviceAndTapsWithin2sAreIgnored() throws Exception {
        // the pre-bound SN lookup fails on the network: open() still waits for scanning to be enabled
        backend.server.route("app/auth/getExpectPos", call -> {
            // Every lookup of the pre-bound SN fails with an exception on the server.
            throw new IllegalStateException("connection lost");
        });
        AuthMainActivity a = open(backend, "13800000003");
        // Without a device, the face check asks for an SN and Next asks for a scan.
        tap(a, R.id.llFaceVerify);
        assertEquals("请填写设备SN号", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.tvNext);
        assertEquals("请扫描设备SN号", ShadowToast.getTextOfLatestToast());

        scan(a, "SN99999");
        ShadowToast.reset();
        tap(a, R.id.tvNext);
        // This tap comes within 2 s of the previous Next tap, so it is dropped and shows no toast.
        assertNull("within 2 s", ShadowToast.getTextOfLatestToast());
        later();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the failed lookup shows no toast", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.tvNext);
        assertEquals("its message is the hint of 下一步", "未查询到该设备，请核对SN号", ShadowToast.getTextOfLatestToast());

        tap(a, R.id.tvLastStep);
        assertTrue(a.isFinishing());
    }

    @Test
    public void statusChangedMeanwhileReloadsMerchantInfo() {
        AuthMainActivity a = open(backend, "13800000002");
        waitFor(() -> a.findViewById(R.id.llFaceVerify).getVisibility() == View.GONE);
        // The server's status changes after the screen has loaded and before the sign step
        // returns.
        backend.server.merchantByPhone("13800000002").getAsJsonObject("info")
                .getAsJsonObject("status").addProperty("id", 400);
        tap(a, R.id.tvNext);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // After the sign reply the screen reloads merchant info, sees the new status and stops
        // instead of opening the preview.
        waitFor(() -> AppCache.getInstance().getMerchantInfo().getValue() != null);
        assertEquals(400, AppCache.getInstance().getMerchantInfo().getValue().getStatus().getId());
        assertEquals("认证状态变更", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
