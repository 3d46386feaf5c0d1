/*
 * Shows one withdrawal's details: onCreate sets the layout, then initData reads the cashOrderNo
 * extra and loadWithdrawDetail posts it to the withdraw-detail endpoint. On a successful response
 * showDetail fills in amounts, bank, order number, dates and status, colours the status by its id
 * and reveals the payment-time and remark rows only when they apply. Views are reached through
 * findCachedViewById, which keeps them in viewCache.
 */
package com.galbevo.trade.ui.reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.WithdrawDetail;

import com.galbevo.commonbusiness.net.ApiObserver;
import com.galbevo.commonbusiness.net.RequestHelper;
import com.galbevo.commonbusiness.base.BaseActivity;
import com.galbevo.commonbusiness.util.MoneyFormatter;
import com.galbevo.commonbusiness.config.RxHelper;
import com.galbevo.trade.net.TradeNetWork;

import io.reactivex.Observable;

import java.util.HashMap;

public final class WithdrawDetailActivity extends BaseActivity {

    /**
     * Replaced in initData by the intent extra, which is null when the extra is absent.
     */
    public String cashOrderNo = "";
    public HashMap<Integer, View> viewCache;

    public final void loadWithdrawDetail() {
        HashMap<String, Object> params = new HashMap<>();
        // A null order number is sent as an empty string.
        params.put("cashOrderNo", cashOrderNo != null ? cashOrderNo : "");
        showLoading();
        Observable<ResponseInfo<WithdrawDetail>> ob = TradeNetWork.getAuthApi().getWithdrawDetail(RequestHelper.mapToRawBody(params));
        RxHelper.subscribe(ob, this, new ApiObserver<ResponseInfo<WithdrawDetail>>(this) {
            @Override
            public void onNext(ResponseInfo<WithdrawDetail> t) {
                // An unsuccessful result leaves every view unchanged.
                if (t.isSuccessResult()) {
                    showDetail(t.getData());
                }
            }
        });
    }

    public final void initData() {
        Intent intent = getIntent();
        // Must be read before loadWithdrawDetail, which sends this value.
        cashOrderNo = intent.getStringExtra("cashOrderNo");

        loadWithdrawDetail();
    }

    /**
     * tradeAmount fills both the headline and the withdrawal row; actual amount, trade fee and
     * manage fee each go through formatAmount into their own rows.
     */
    public final void showDetail(WithdrawDetail detail) {
        ((TextView) findCachedViewById(R.id.tvAmount)).setText(MoneyFormatter.formatAmount(detail.getTradeAmount()));
        ((TextView) findCachedViewById(R.id.tvBankInfo)).setText("提现到" + detail.getSettleBankName() + " (" + detail.getSettleBankCardNo() + ")");
        ((TextView) findCachedViewById(R.id.tvOrderNum)).setText(detail.getCashOrderNo());
        ((TextView) findCachedViewById(R.id.tvWithdrawAmount)).setText(MoneyFormatter.formatAmount(detail.getTradeAmount()));
        ((TextView) findCachedViewById(R.id.tvFinalAmount)).setText(MoneyFormatter.formatAmount(detail.getActualTradeAmount()));
        ((TextView) findCachedViewById(R.id.tvServiceCharge)).setText(MoneyFormatter.formatAmount(detail.getTradeFee()));
        ((TextView) findCachedViewById(R.id.tvTax)).setText(MoneyFormatter.formatAmount(detail.getManageFee()));
        ((TextView) findCachedViewById(R.id.tvApplyTime)).setText(detail.getCreateDate());

        ((TextView) findCachedViewById(R.id.tvStauts)).setText(detail.getTradeStatus().getName());
        ((TextView) findCachedViewById(R.id.tvWithdrawType)).setText(detail.getMerCashType() != null ? detail.getMerCashType().getName() : null);
        // The status id picks the text colour: 0 alert, 1 error, 2 the right colour together with
        // the payment-time row showing paymentDate or empty text. Other ids leave the colour and
        // payment row untouched.
        switch (detail.getTradeStatus().getId()) {
            case 0:
                ((TextView) findCachedViewById(R.id.tvStauts)).setTextColor(ContextCompat.getColor(this, R.color.common_alert_color));
                break;
            case 1:
                ((TextView) findCachedViewById(R.id.tvStauts)).setTextColor(ContextCompat.getColor(this, R.color.common_error_color));
                break;
            case 2:
                findCachedViewById(R.id.llPayTime).setVisibility(View.VISIBLE);
                ((TextView) findCachedViewById(R.id.tvFinalTime)).setText(detail.getPaymentDate() != null ? detail.getPaymentDate() : "");
                ((TextView) findCachedViewById(R.id.tvStauts)).setTextColor(ContextCompat.getColor(this, R.color.common_right_color));
                break;
        }
        // The remark row is shown only for a non-null, non-empty remark and is never hidden here.
        if (detail.getRemark() != null && detail.getRemark().length() != 0) {
            findCachedViewById(R.id.llRemark).setVisibility(View.VISIBLE);
            ((TextView) findCachedViewById(R.id.tvRemarks)).setText(detail.getRemark());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_withdraw_detail);
        setStatusBar(R.color.common_bg_white, true);
        initToolbar(true, "提现详情");
        // Runs after setContentView because the loaded detail is written into this layout's views.
        initData();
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
