package com.galbevo.auth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.AuthCommitResult;
import com.galbevo.auth.entity.BusinessLicense;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.auth.entity.StepTwo;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.ZoneInfo;

import com.galbevo.auth.net.AuthNetWork;
import com.galbevo.commonbusiness.base.BaseActivity;
import com.galbevo.commonbusiness.net.ApiObserver;
import com.galbevo.commonbusiness.net.RequestHelper;
import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.config.RxHelper;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Shows the data collected in the authentication steps for confirmation and submits it on tvAudit.
 */
public final class PreviewActivity extends BaseActivity {

    public HashMap viewCache;

    public final void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        if (view.getId() == R.id.tvAudit) {
            submitAuth();
        }
    }

    /**
     * Static bridge so the query observer can fill the views of this activity.
     */
    public static final void showStepResult(PreviewActivity previewActivity, StepResult stepResult) {
        previewActivity.fillPreview(stepResult);
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_preview);
        setStatusBar(R.color.common_bg_white, true);
        initToolbar(true, "商户信息确认");
        initData();
    }

    public final void initData() {
        loadStepResult();
    }

    /**
     * Any response except code 7000 opens AuditResultActivity and finishes this activity, whether
     * or not the submission succeeded.
     */
    public final void submitAuth() {
        showLoading();
        Observable<ResponseInfo<AuthCommitResult>> commitAuth = AuthNetWork.getAuthApi().commitAuth(RequestHelper.commonParams());
        Intrinsics.checkExpressionValueIsNotNull(commitAuth, "AuthNetWork.getAuthApi()\u2026questHelp.commonParams())");
        RxHelper.subscribe(commitAuth, this, new ApiObserver<ResponseInfo<AuthCommitResult>>(this) {

            @Override
            public void onNext(ResponseInfo<AuthCommitResult> responseInfo) {
                Intrinsics.checkParameterIsNotNull(responseInfo, "t");
                Intent intent = new Intent(PreviewActivity.this, AuditResultActivity.class);
                if (responseInfo.isSuccessResult()) {
                    // Set before finish() below, so the starting activity receives RESULT_OK only
                    // on a successful submission.
                    PreviewActivity.this.setResult(RESULT_OK);
                    intent.putExtra("isSuccess", true);
                    AppCache.Holder.getInstance().refresh();
                } else {
                    intent.putExtra("isSuccess", false);
                    Intrinsics.checkExpressionValueIsNotNull(intent.putExtra("errorMsg", responseInfo.getMsg()), "intent.putExtra(\"errorMsg\",t.msg)");
                }
                // The merchant's status changed meanwhile: reload it instead of showing the result page
                if (responseInfo.getCode() == 7000) {
                    responseInfo.setMsg("认证状态变更");
                    AppCache.Holder.getInstance().getMerchantInfo(false, AuthStatusChangeCallback.INSTANCE);
                    return;
                }
                AuthCommitResult data = responseInfo.getData();
                String bindMsg;
                // Missing data or fields fall back to an empty bindMsg, bindStatus false and empty
                // tips, so the result page always receives all three extras.
                if (data == null || (bindMsg = data.getBindMsg()) == null) {
                    bindMsg = "";
                }
                intent.putExtra("bindMsg", bindMsg);
                intent.putExtra("bindStatus", data != null ? data.getBindStatus() : false);
                String tips = "";
                if (data != null) {
                    String dataTips = data.getTips();
                    if (dataTips != null) {
                        tips = dataTips;
                    }
                }
                intent.putExtra("tips", tips);
                // Finishing after the result page starts removes this page from the back stack.
                PreviewActivity.this.startActivity(intent);
                PreviewActivity.this.finish();
            }
        });
    }

    /**
     * A response that isSuccessResult rejects leaves the views with their layout text.
     */
    public final void loadStepResult() {
        showLoading();
        Observable<ResponseInfo<StepResult>> queryStepResult = AuthNetWork.getAuthApi().queryStepResult(RequestHelper.commonParams());
        Intrinsics.checkExpressionValueIsNotNull(queryStepResult, "AuthNetWork.getAuthApi()\u2026questHelp.commonParams())");
        RxHelper.subscribe(queryStepResult, this, new ApiObserver<ResponseInfo<StepResult>>(this) {

            @Override
            public void onNext(ResponseInfo<StepResult> responseInfo) {
                Intrinsics.checkParameterIsNotNull(responseInfo, "t");
                if (responseInfo.isSuccessResult()) {
                    PreviewActivity.showStepResult(PreviewActivity.this, responseInfo.getData());
                }
            }
        });
    }

    public final void fillPreview(StepResult stepResult) {
        // A null result changes nothing. When a result is present, getStepOne() through
        // getStepFour() are used without null checks, so each step must be present.
        if (stepResult != null) {
            TextView textView = (TextView) findCachedViewById(R.id.tvName);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvName");
            textView.setText(stepResult.getStepOne().getRealName());
            TextView textView2 = (TextView) findCachedViewById(R.id.tvIdCardNo);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "tvIdCardNo");
            textView2.setText(stepResult.getStepOne().getIdCardNo());
            TextView textView3 = (TextView) findCachedViewById(R.id.tvCity);
            Intrinsics.checkExpressionValueIsNotNull(textView3, "tvCity");
            // Province, city and district are joined without a separator, and a missing part
            // becomes empty. For example, "A", null and "C" give "AC".
            StringBuilder sb = new StringBuilder();
            ZoneInfo bizProv = stepResult.getStepOne().getBizProv();
            String str = "";
            String name = bizProv != null ? bizProv.getName() : null;
            if (name == null) {
                name = str;
            }
            sb.append(name);
            ZoneInfo bizCity = stepResult.getStepOne().getBizCity();
            String name2 = bizCity != null ? bizCity.getName() : null;
            if (name2 == null) {
                name2 = str;
            }
            sb.append(name2);
            ZoneInfo bizDistrict = stepResult.getStepOne().getBizDistrict();
            String name3 = bizDistrict != null ? bizDistrict.getName() : null;
            if (name3 != null) {
                str = name3;
            }
            sb.append(str);
            textView3.setText(sb.toString());
            TextView textView4 = (TextView) findCachedViewById(R.id.tvAddress);
            Intrinsics.checkExpressionValueIsNotNull(textView4, "tvAddress");
            textView4.setText(stepResult.getStepOne().getAddressDetail());
            TextView textView5 = (TextView) findCachedViewById(R.id.tvBankCardNo);
            Intrinsics.checkExpressionValueIsNotNull(textView5, "tvBankCardNo");
            textView5.setText(stepResult.getStepTwo().getSettleCardNo());
            TextView textView6 = (TextView) findCachedViewById(R.id.tvBranchBankName);
            Intrinsics.checkExpressionValueIsNotNull(textView6, "tvBranchBankName");
            textView6.setText(stepResult.getStepTwo().getZBankName());
            TextView textView7 = (TextView) findCachedViewById(R.id.tvCerditCardNo);
            Intrinsics.checkExpressionValueIsNotNull(textView7, "tvCerditCardNo");
            textView7.setText(stepResult.getStepThree().getCreditCardNo());
            TextView textView8 = (TextView) findCachedViewById(R.id.tvDeviceType);
            Intrinsics.checkExpressionValueIsNotNull(textView8, "tvDeviceType");
            // Device type id 100 shows "MPOS". Every other id shows the second label.
            textView8.setText(stepResult.getStepFour().getDeviceType() == 100 ? "MPOS" : "电签/大POS");
            TextView textView9 = (TextView) findCachedViewById(R.id.tvDeviceNo);
            Intrinsics.checkExpressionValueIsNotNull(textView9, "tvDeviceNo");
            textView9.setText(stepResult.getStepFour().getSn());
            TextView textView10 = (TextView) findCachedViewById(R.id.shopTv1);
            Intrinsics.checkExpressionValueIsNotNull(textView10, "shopTv1");
            CommonEnum merchantType = stepResult.getMerchantType();
            // A null merchant type sets null text here and takes the licence branch below.
            textView10.setText(merchantType != null ? merchantType.getName() : null);
            CommonEnum merchantType2 = stepResult.getMerchantType();
            // Merchant type 100 has no business licence: show the legal person and hide the store rows
            if (merchantType2 != null && merchantType2.getId() == 100) {
                TextView textView11 = (TextView) findCachedViewById(R.id.tvShopTip);
                Intrinsics.checkExpressionValueIsNotNull(textView11, "tvShopTip");
                textView11.setText("法人姓名");
                TextView textView12 = (TextView) findCachedViewById(R.id.shopTv2);
                Intrinsics.checkExpressionValueIsNotNull(textView12, "shopTv2");
                textView12.setText(stepResult.getStepOne().getRealName());
                LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.rlStore1);
                Intrinsics.checkExpressionValueIsNotNull(linearLayout, "rlStore1");
                // GONE rather than INVISIBLE, so the hidden store rows take no space.
                linearLayout.setVisibility(View.GONE);
                RelativeLayout relativeLayout = (RelativeLayout) findCachedViewById(R.id.rlStore2);
                Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "rlStore2");
                relativeLayout.setVisibility(View.GONE);
                // Returning here leaves shopTv3 and shopTv4 untouched, since the licence rows that
                // hold them are hidden.
                return;
            }
            TextView textView13 = (TextView) findCachedViewById(R.id.shopTv2);
            Intrinsics.checkExpressionValueIsNotNull(textView13, "shopTv2");
            StepTwo stepTwo = stepResult.getStepTwo();
            BusinessLicense businessLicense;
            textView13.setText((stepTwo == null || (businessLicense = stepTwo.getBusinessLicense()) == null) ? null : businessLicense.getBusinessLicenseName());
            TextView textView14 = (TextView) findCachedViewById(R.id.shopTv3);
            Intrinsics.checkExpressionValueIsNotNull(textView14, "shopTv3");
            StepTwo stepTwo2 = stepResult.getStepTwo();
            BusinessLicense businessLicense2;
            textView14.setText((stepTwo2 == null || (businessLicense2 = stepTwo2.getBusinessLicense()) == null) ? null : businessLicense2.getBusinessLicenseNo());
            TextView textView15 = (TextView) findCachedViewById(R.id.shopTv4);
            Intrinsics.checkExpressionValueIsNotNull(textView15, "shopTv4");
            StringBuilder sb2 = new StringBuilder();
            StepTwo stepTwo3 = stepResult.getStepTwo();
            BusinessLicense businessLicense3;
            // StringBuilder.append writes a null value as the text "null". With no licence the row
            // reads "null - null".
            sb2.append((stepTwo3 == null || (businessLicense3 = stepTwo3.getBusinessLicense()) == null) ? null : businessLicense3.getBusinessLicenseStartDate());
            sb2.append(" - ");
            StepTwo stepTwo4 = stepResult.getStepTwo();
            String businessLicenseEndDate = null;
            if (stepTwo4 != null) {
                BusinessLicense businessLicense4 = stepTwo4.getBusinessLicense();
                if (businessLicense4 != null) {
                    businessLicenseEndDate = businessLicense4.getBusinessLicenseEndDate();
                }
            }
            sb2.append(businessLicenseEndDate);
            textView15.setText(sb2.toString());
        }
    }
}
