/*
 * Drives RegisterActivity with Robolectric against the Backend rule's server, then logs in on
 * LoginActivity to show the new account works. The first test swaps RxJava's computation scheduler
 * for a TestScheduler, so the resend countdown on tvCode can be stepped by hand. @After removes
 * that hook again. The second test clicks through the validation messages in order; each fix
 * exposes the next check.
 */
package com.galbevo.zftpro.ui.login;

import static com.galbevo.zftpro.Backend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.zftpro.Backend;
import com.galbevo.zftpro.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void resetSchedulers() {
        // Restores RxJava's default scheduler handlers so the TestScheduler hook does not stay
        // installed for later tests in the same JVM.
        RxJavaPlugins.reset();
    }

    private static void type(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registeredMerchantCanLogIn() {
        TestScheduler clock = new TestScheduler();
        // Must be set before the activity is built, so any computation-scheduler timer it starts
        // runs on this clock, which moves only through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.etPhone, "13900000009");
        ((CheckBox) a.findViewById(R.id.cvAgree)).setChecked(true);
        // Only after a valid phone and a ticked agreement; registerChecksInputInOrder shows the
        // row is not clickable at first.
        assertTrue(a.findViewById(R.id.rlRegister).isClickable());
        TextView code = a.findViewById(R.id.tvCode);
        code.performClick();
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isClickable());
        // After 15 of the 60 countdown seconds the label reads 45. After the remaining 45 seconds
        // it goes back to the plain resend text and becomes clickable again. Idling the main
        // looper runs work posted there before the label is read.
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重新发送(45)", code.getText().toString());
        clock.advanceTimeBy(45, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重新发送", code.getText().toString());
        assertTrue(code.isClickable());

        // The code the server recorded for this phone when tvCode was clicked.
        type(a, R.id.etCode, backend.server.smsCodes.get("13900000009"));
        type(a, R.id.etPwd, "abc123");
        a.findViewById(R.id.btnRegister).performClick();
        waitFor(a::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // The login screen finishing shows that the server accepted the newly registered phone and
        // password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, "13900000009", "abc123");
        waitFor(login::isFinishing);
    }

    private static void login(LoginActivity a, String phone, String pwd) {
        ((EditText) a.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) a.findViewById(R.id.etPassword)).setText(pwd);
        ((CheckBox) a.findViewById(R.id.cvAgree)).setChecked(true);
        a.findViewById(R.id.rlLogin).performClick();
    }

    @Test
    public void registerChecksInputInOrder() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertFalse(a.findViewById(R.id.rlRegister).isClickable());
        // A 10-digit phone is rejected before the agreement is checked; with 11 digits, the
        // unticked agreement is the next complaint.
        type(a, R.id.etPhone, "1390000000");
        a.findViewById(R.id.tvCode).performClick();
        assertEquals("手机号填写有误", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etPhone, "13900000009");
        a.findViewById(R.id.tvCode).performClick();
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());

        // The register checks run in order: empty code, password length (5 fails, 6 passes),
        // agreement, and only then the server, which refuses 000000 and leaves the activity open.
        a.findViewById(R.id.btnRegister).performClick();
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etCode, "000000");
        type(a, R.id.etPwd, "12345");
        a.findViewById(R.id.btnRegister).performClick();
        assertEquals("密码长度应为6~20位", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etPwd, "123456");
        a.findViewById(R.id.btnRegister).performClick();
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) a.findViewById(R.id.cvAgree)).setChecked(true);
        a.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
