/*
 * Checks one path of MainActivity: an intent with extra type 1 delivered to an instance that is
 * already running. The activity must start LoginActivity with the same type and finish itself.
 */
package com.galbevo.zftpro.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galbevo.zftpro.Backend;
import com.galbevo.zftpro.ui.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen: the tabs, VipEvent type 1, and extra type 1 back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void typeOneReturnsToLogin() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertFalse(main.isFinishing());
        // newIntent goes through onNewIntent, as when a running activity is brought back to the
        // front.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("type", 1));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("type", 0));
        assertTrue(main.isFinishing());
    }
}
