/*
 * Shows the reward account screen with three parts: a two-tab pager of balance details and
 * withdrawal records, a settlement-bank line kept in sync with the cached merchant info, and
 * balance and deposit amounts loaded from the account endpoint. onCreate sets the layout before
 * initView, which builds the popups, tabs and observer and then calls loadAccountInfo. The loaded
 * AccountInfo is kept in mAccountInfo and decides whether the withdraw and deposit-withdraw
 * controls are enabled. After a deposit withdrawal succeeds, or WithdrawActivity returns RESULT_OK
 * for request code 100, the account info and the withdraw-record tab are both reloaded.
 */
package com.galbevo.trade.ui.reward;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.AccountInfo;

import com.galbevo.trade.adapter.TabPagerAdapter;
import com.galbevo.commonbusiness.net.ApiObserver;
import com.galbevo.commonbusiness.net.RequestHelper;
import com.galbevo.commonbusiness.util.MoneyFormatter;
import com.galbevo.commonbusiness.util.ToastUtils;
import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.config.RxHelper;
import com.galbevo.trade.net.TradeNetWork;
import com.galbevo.commonbusiness.base.BaseActivity;
import com.galbevo.trade.widget.popup.DepositTipPopup;
import com.galbevo.trade.widget.popup.WithdrawTipPopup;

import io.reactivex.Observable;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的奖励
 */
public final class MyRewardActivity extends BaseActivity {

    /**
     * Titles are paired with the fragments added in initView, in the same order, since
     * TabPagerAdapter receives both lists.
     */
    public final String[] tabTitles = {"余额明细", "提现记录"};
    public AppCache mAppCache = AppCache.getInstance();
    public DepositTipPopup mDepositTipPopup;
    public WithdrawTipPopup mWithDrawTipPopup;
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter mAdapter;
    public AccountInfo mAccountInfo;
    /**
     * Held apart from the fragments list so refresh can be called on it after a withdrawal.
     */
    public WithdrawRecordFragment mWithdrawRecordFragment;
    /**
     * Created lazily by findCachedViewById and maps layout ids to the views found for them.
     */
    public HashMap<Integer, View> viewCache;

    @SuppressLint("SetTextI18n")
    public final void initView() {
        mDepositTipPopup = new DepositTipPopup(this);
        mWithDrawTipPopup = new WithdrawTipPopup(this);
        // Index 0 is the balance detail page and index 1 the withdraw record page, matching
        // tabTitles.
        fragments.add(BalanceDetailFragment.Companion.newInstance());
        mWithdrawRecordFragment = WithdrawRecordFragment.Companion.newInstance();
        fragments.add(mWithdrawRecordFragment);
        mAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        ((ViewPager) findCachedViewById(R.id.vp)).setAdapter(mAdapter);
        ((SlidingTabLayout) findCachedViewById(R.id.tab)).setViewPager((ViewPager) findCachedViewById(R.id.vp));
        ((ViewPager) findCachedViewById(R.id.vp)).setOffscreenPageLimit(2);

        // 监听商户变化，更新商户信息
        mAppCache.getMerchantInfo().observe(this, merchantInfo -> ((TextView) findCachedViewById(R.id.tvSettleBank)).setText((merchantInfo != null ? merchantInfo.getSettleBankName() : null) + "  |  " + (merchantInfo != null ? merchantInfo.getSettleCardNo() : null) + " "));

        // 加载账户信息
        loadAccountInfo();
    }

    /**
     * 加载账户信息
     */
    public final void loadAccountInfo() {
        // Called again after each withdrawal, so the screen reloads in place rather than being
        // rebuilt.
        showLoading();
        Observable<ResponseInfo<AccountInfo>> ob = TradeNetWork.getAuthApi().getAccountInfo(RequestHelper.commonParams());
        RxHelper.subscribe(ob, this, new ApiObserver<ResponseInfo<AccountInfo>>(this) {
            @Override
            public void onNext(ResponseInfo<AccountInfo> t) {
                // A failed result leaves mAccountInfo and every view as it was.
                if (t.isSuccessResult()) {
                    mAccountInfo = t.getData();
                    ((TextView) findCachedViewById(R.id.tvBalanceAmount)).setText(MoneyFormatter.formatBalance(t.getData().getBalanceAmount()));
                    // Only a positive balance enables withdrawal; zero or below dims the button to
                    // half alpha and makes it unclickable.
                    if (t.getData().getBalanceAmount() > 0) {
                        findCachedViewById(R.id.tvWithdraw).setAlpha(1f);
                        findCachedViewById(R.id.tvWithdraw).setClickable(true);
                    } else {
                        findCachedViewById(R.id.tvWithdraw).setAlpha(0.5f);
                        findCachedViewById(R.id.tvWithdraw).setClickable(false);
                    }
                    // The deposit block is updated from the same response, after the balance.
                    updateDepositView(t.getData());
                }
            }
        });
    }

    /**
     * 更新保证金内幕，根据保证金额标记
     */
    public final void updateDepositView(AccountInfo accountInfo) {
        // The flag selects one of four layouts: 3 hides the deposit block and divider; 2 shows
        // them with a dimmed, disabled withdraw button; 1 shows them with an enabled button; 0
        // shows them with no button. Any other value leaves the visibility unchanged, but the
        // amount below is written in every case.
        if (accountInfo.getFlag() == 3) {
            findCachedViewById(R.id.llDeposit).setVisibility(View.GONE);
            findCachedViewById(R.id.vSplitLine).setVisibility(View.GONE);
        } else if (accountInfo.getFlag() == 2) {
            findCachedViewById(R.id.llDeposit).setVisibility(View.VISIBLE);
            findCachedViewById(R.id.vSplitLine).setVisibility(View.VISIBLE);
            findCachedViewById(R.id.tvDepositWithDraw).setVisibility(View.VISIBLE);
            findCachedViewById(R.id.tvDepositWithDraw).setAlpha(0.5f);
            findCachedViewById(R.id.tvDepositWithDraw).setClickable(false);
        } else if (accountInfo.getFlag() == 1) {
            findCachedViewById(R.id.llDeposit).setVisibility(View.VISIBLE);
            findCachedViewById(R.id.vSplitLine).setVisibility(View.VISIBLE);
            findCachedViewById(R.id.tvDepositWithDraw).setVisibility(View.VISIBLE);
            findCachedViewById(R.id.tvDepositWithDraw).setAlpha(1f);
            findCachedViewById(R.id.tvDepositWithDraw).setClickable(true);
        } else if (accountInfo.getFlag() == 0) {
            findCachedViewById(R.id.llDeposit).setVisibility(View.VISIBLE);
            findCachedViewById(R.id.vSplitLine).setVisibility(View.VISIBLE);
            findCachedViewById(R.id.tvDepositWithDraw).setVisibility(View.GONE);
        }
        ((TextView) findCachedViewById(R.id.tvDepositAmount)).setText(MoneyFormatter.formatBalance(accountInfo.getRewardAmount()));
    }

    /**
     * 押金提现
     */
    public final void withdrawDeposit() {
        showLoading();

        HashMap<String, Object> params = new HashMap<>();
        // The amount is read back from the text set by updateDepositView, so that text must parse
        // as a decimal; it is scaled to hundredths and rounded, e.g. "12.34" gives 1234.0 and then
        // 1234 is sent as tradeAmount.
        params.put("tradeAmount", Math.round(Double.parseDouble(((TextView) findCachedViewById(R.id.tvDepositAmount)).getText().toString()) * 100));

        Observable<ResponseInfo<Object>> ob = TradeNetWork.getAuthApi().depositWithdraw(RequestHelper.mapToRawBody(params));
        RxHelper.subscribe(ob, this, new ApiObserver<ResponseInfo<?>>() {
            @Override
            public void onNext(ResponseInfo<?> t) {
                // Loading is dismissed before the result check, so it closes for success and
                // failure results alike.
                dismissLoading();
                if (t.isSuccessResult()) {
                    ToastUtils.show("押金提现成功");
                    // loadAccountInfo shows the loading indicator again while the account reloads.
                    mWithdrawRecordFragment.refresh();
                    loadAccountInfo();
                }
            }
        });
    }

    /**
     * Dispatches by view id; ids not matched below are ignored.
     */
    public final void onClick(@NotNull View view) {
        int id = view.getId();
        if (id == R.id.tvWithdraw) {
            // Does nothing until loadAccountInfo has succeeded once; request code 100 is matched
            // in onActivityResult.
            if (mAccountInfo != null) {
                Intent intent = new Intent(this, WithdrawActivity.class);
                intent.putExtra("balanceAmount", mAccountInfo.getBalanceAmount());
                startActivityForResult(intent, 100);
            }
        } else if (id == R.id.tvChangeBankCard) {
            // Opens the settlement card screen by route path without waiting for a result.
            ARouter.getInstance().build("/auth/settlementCard").navigation();
        } else if (id == R.id.tvDepositWithDraw) {
            // The first action starts the deposit withdrawal and then calls dismiss(). The second
            // action only calls dismiss().
            mWithDrawTipPopup.setActions(() -> {
                withdrawDeposit();
                mWithDrawTipPopup.dismiss();
                return Unit.INSTANCE;
            }, () -> {
                mWithDrawTipPopup.dismiss();
                return Unit.INSTANCE;
            });
            // The actions are set again on each click, just before the popup is shown.
            mWithDrawTipPopup.showPopupWindow();
        } else if (id == R.id.tvDepositQuestion) {
            mDepositTipPopup.showPopupWindow();
        }
    }

    // 从提现页面返回刷新页面数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the withdraw screen's request code with RESULT_OK triggers a reload; any other
        // result leaves the data as is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadAccountInfo();
            mWithdrawRecordFragment.refresh();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up and caches views.
        setContentView(R.layout.trade_activity_my_reward);
        setStatusBar(R.color.common_bg_white, true);
        initToolbar(true, "我的奖励");
        initView();
    }

    // Looks up a view by id once and keeps it for later calls
    public View findCachedViewById(int id) {
        // A null lookup is stored too, but it fails the check below, so that id is looked up again
        // on the next call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
