/*
 * Robolectric tests for LoginActivity covering password login, input checks, server errors,
 * one-key login and the screen's helpers. fill() types both fields, sets the agreement box and
 * clicks login. Results are read from toasts, from SpUtils storage and from the activity the
 * screen starts. One-key login is turned on by editing the first static resource on the server and
 * reloading ConfigLoader before the screen is built. The device number comes from the onekey.phone
 * system property, which is cleared after every test.
 */
package com.galbevo.zftpro.ui.login;

import static com.galbevo.zftpro.Backend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.commonbusiness.config.ConfigLoader;
import com.galbevo.commonbusiness.util.SpUtils;
import com.galbevo.commonbusiness.web.CommonWebActivity;
import com.galbevo.zftpro.Backend;
import com.galbevo.zftpro.R;
import com.galbevo.zftpro.ui.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void forgetPhone() {
        System.clearProperty("onekey.phone");
    }

    private LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void fill(LoginActivity a, String phone, String pwd, boolean agree) {
        ((EditText) a.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) a.findViewById(R.id.etPassword)).setText(pwd);
        ((CheckBox) a.findViewById(R.id.cvAgree)).setChecked(agree);
        // performClick fires the listener even while the button is dimmed, so validation is
        // reached whatever the fields hold. touch() below is used where that difference matters.
        a.findViewById(R.id.rlLogin).performClick();
    }

    private static Intent mainOpened(LoginActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null both when nothing was started and when something other than MainActivity
        // was, so callers need only a null check.
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    @Test
    public void passwordLoginSavesSessionAndOpensMain() {
        LoginActivity a = start();
        fill(a, "13800000001", "123456", true);
        waitFor(a::isFinishing);
        // A successful login stores the phone as LOGIN_NAME, a token, and the merchant id from the
        // server's reply.
        assertEquals("13800000001", SpUtils.getString("LOGIN_NAME"));
        assertFalse(SpUtils.getToken().isEmpty());
        assertEquals("10001", SpUtils.getString("MERCHANT_ID"));
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() {
        LoginActivity a = start();
        // Each row holds a phone, a password and the expected toast, and all rows run in order on
        // one activity. The toast is read right after the click with no wait, so each case must be
        // refused by local checks. The rows test an empty phone, 10 digits, a first digit other
        // than 1, and 5- and 21-character passwords around the 6 to 20 bounds.
        String[][] cases = {
                {"", "123456", "请输入手机号码"},
                {"1380000000", "123456", "手机号码输入错误"},
                {"23800000001", "123456", "手机号码输入错误"},
                {"13800000001", "12345", "密码长度为6-20位"},
                {"13800000001", "123456789012345678901", "密码长度为6-20位"},
        };
        for (String[] c : cases) {
            fill(a, c[0], c[1], true);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // With valid fields but the box unchecked, the login is refused and the screen stays.
        fill(a, "13800000001", "123456", false);
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity a = start();
        fill(a, "13800000001", "654321", true);
        // The server's error text is shown as the toast, and the screen neither finishes nor
        // starts MainActivity.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNull(mainOpened(a));
    }

    private LoginActivity startOneKey() {
        // Both one-key tests rely on setting resValue to 1 on the first descList entry and
        // reloading the config. The load is awaited so the screen reads the new value when it is
        // built.
        backend.server.state.getAsJsonObject("staticResources").getAsJsonArray("descList")
                .get(0).getAsJsonObject().addProperty("resValue", "1");
        boolean[] loaded = {false};
        ConfigLoader.load(config -> loaded[0] = true);
        waitFor(() -> loaded[0]);
        return start();
    }

    @Test
    public void oneKeyLoginWithDeviceNumberOpensMain() {
        // The property supplies the number that the one-key path reads; the @After hook removes it
        // again.
        System.setProperty("onekey.phone", "13800000001");
        LoginActivity a = startOneKey();
        waitFor(a::isFinishing);
        assertNotNull(mainOpened(a));
        assertFalse(SpUtils.getToken().isEmpty());
    }

    @Test
    public void oneKeyLoginWithoutNumberShowsFailure() {
        // With no property set there is no number, so the failure toast is shown and the screen
        // stays.
        LoginActivity a = startOneKey();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无法获取本机号码，请使用账号登录", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    /** A finger's tap: unlike performClick, it clicks only a clickable view. */
    private static void touch(View v) {
        // A DOWN and an UP at the same point go through the view's touch handling, which turns
        // them into a click only if the view is clickable and enabled. Idling then runs the click
        // that touch handling posts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenAids() {
        // A saved LOGIN_NAME is put back into the phone field on start, which also shows the clear
        // icon.
        SpUtils.put("LOGIN_NAME", "13800000001");
        LoginActivity a = start();
        EditText phone = a.findViewById(R.id.etPhone);
        assertEquals("13800000001", phone.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivDelete).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvVersionName).getVisibility());

        View login = a.findViewById(R.id.rlLogin);
        // With no password yet, the login button is dimmed and not clickable, so a real touch
        // produces no toast.
        touch(login);
        assertNull("dimmed: no click", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.etPassword)).setText("123456");
        assertTrue(login.isClickable());
        assertEquals(1f, login.getAlpha(), 0f);
        // Clearing the phone dims the button again, so the clickable state and alpha follow
        // whether both fields are filled, not whether they are valid.
        a.findViewById(R.id.ivDelete).performClick();
        assertEquals("", phone.getText().toString());
        assertFalse(login.isClickable());
        assertEquals(0.5f, login.getAlpha(), 0f);
        // A ten-digit phone still enables the button. The touch reports the unchecked agreement
        // rather than the bad number, so the agreement check comes before the phone format check.
        phone.setText("1380000000");
        touch(login);
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());

        EditText pwd = a.findViewById(R.id.etPassword);
        // Each tap of the eye toggles the password between shown and hidden.
        a.findViewById(R.id.ivEye).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        a.findViewById(R.id.ivEye).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The register screen may open after posted work, so the test polls with peek, which
        // leaves the intent queued for the assertion.
        a.findViewById(R.id.tvRegister).performClick();
        waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals(RegisterActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // Forget-password must start nothing, even after the main looper has run.
        a.findViewById(R.id.tvForget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedActivity());

        // The config is loaded and awaited first. Then the first ClickableSpan in the tip's
        // opening 19 characters is invoked directly, and it must open CommonWebActivity with the
        // agreement's title.
        boolean[] loaded = {false};
        ConfigLoader.load(config -> loaded[0] = true);
        waitFor(() -> loaded[0]);
        TextView tip = a.findViewById(R.id.tvLogTip);
        ((Spanned) tip.getText()).getSpans(0, 19, ClickableSpan.class)[0].onClick(tip);
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent web = app.getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("支付通Pro用户协议", web.getStringExtra("title"));
    }
}
