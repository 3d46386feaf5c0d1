/*
 * Hosts the logged-in tabs: two fragments created with the activity are added to one container on
 * first show and then only shown or hidden, so their state survives switching. onCreate and
 * onNewIntent both check for the logout request first, and onCreate stops before building any view
 * when it applies. An EventBus subscription lets other screens bring the SVIP tab forward.
 */
package com.galbevo.zftpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galbevo.commonbusiness.base.BaseActivity;
import com.galbevo.commonbusiness.event.VipEvent;
import com.galbevo.zftpro.R;
import com.galbevo.zftpro.ui.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.svip.page.SvipFragment;
import app.ui.setting.SettingFragment;
import dagger.hilt.android.AndroidEntryPoint;

/**
 * /app/main: the program's home after login, its tabs in a row at the bottom. VipEvent type 1
 * shows the SVIP tab; extra "type" 1 (after logout) returns to the login screen.
 */
@AndroidEntryPoint(BaseActivity.class)
public class MainActivity extends Hilt_MainActivity {

    private final Fragment[] tabs = {SvipFragment.newInstance(), SettingFragment.Companion.newInstance()};
    private TextView[] tabViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (backToLogin(getIntent())) {
            return;
        }
        setContentView(R.layout.activity_main);
        tabViews = new TextView[]{findViewById(R.id.tvTabSvip), findViewById(R.id.tvTabMine)};
        for (int i = 0; i < tabViews.length; i++) {
            // A lambda may capture only an effectively final local, so the loop index is copied on
            // each pass.
            int index = i;
            tabViews[i].setOnClickListener(v -> showTab(index));
        }
        showTab(0);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the already running activity gets a new intent; only a logout request acts,
        // otherwise the current tab stays.
        backToLogin(intent);
    }

    private boolean backToLogin(Intent intent) {
        if (intent.getIntExtra("type", 0) != 1) {
            return false;
        }
        startActivity(new Intent(this, LoginActivity.class).putExtra("type", 1));
        finish();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent event) {
        if (event.getType() == 1) {
            showTab(0);
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Adding happens only on a tab's first show; later switches reuse the same fragment
            // instance.
            if (i == index && !tabs[i].isAdded()) {
                transaction.add(R.id.flContent, tabs[i]);
            }
            if (i == index) {
                transaction.show(tabs[i]);
            } else {
                transaction.hide(tabs[i]);
            }
            tabViews[i].setSelected(i == index);
        }
        // Runs the transaction at once rather than posting it, so the fragments are shown or
        // hidden by the time showTab returns.
        transaction.commitNow();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
