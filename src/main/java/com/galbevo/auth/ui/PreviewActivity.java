/*
 * Shows the merchant's collected authentication data for confirmation and submits it. On create it
 * queries the step result. On success, fillPreview writes the identity, address, card, device,
 * merchant-type and licence fields into the views. Tapping tvAudit calls commitAuth, and the
 * response fills the extras passed to AuditResultActivity. A success also sets RESULT_OK and
 * refreshes AppCache. Response code 7000 skips the result page: merchant info is reloaded through
 * AppCache with AuthStatusChangeCallback, and this screen stays open.
 */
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

public final class PreviewActivity extends BaseActivity {

    /**
     * Views found by findCachedViewById, keyed by id; created on the first lookup.
     */
    public HashMap viewCache;

    /**
     * Only tvAudit reacts; any other view id is ignored.
     */
    public final void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        if (view.getId() == R.id.tvAudit) {
            submitAuth();
        }
    }

    /**
     * Lets the anonymous observer in loadStepResult call fillPreview.
     */
    public static final void showStepResult(PreviewActivity previewActivity, StepResult stepResult) {
        previewActivity.fillPreview(stepResult);
    }

    /**
     * Returns the view for this id, calling findViewById once. A null result is stored but not
     * served from the cache, so it is looked up again next time.
     */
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
        // The title is set before the data loads, so the toolbar shows it while the step result is
        // pending.
        initData();
    }

    public final void initData() {
        loadStepResult();
    }

    public final void submitAuth() {
        // The loading indicator is shown before the request, and this activity is passed to the
        // ApiObserver.
        showLoading();
        Observable<ResponseInfo<AuthCommitResult>> commitAuth = AuthNetWork.getAuthApi().commitAuth(RequestHelper.commonParams());
        Intrinsics.checkExpressionValueIsNotNull(commitAuth, "AuthNetWork.getAuthApi()\u2026questHelp.commonParams())");
        RxHelper.subscribe(commitAuth, this, new ApiObserver<ResponseInfo<AuthCommitResult>>(this) {

            @Override
            public void onNext(ResponseInfo<AuthCommitResult> responseInfo) {
                Intrinsics.checkParameterIsNotNull(responseInfo, "t");
                // The intent is created before the outcome check so that both branches can add
                // their extras to it.
                Intent intent = new Intent(PreviewActivity.this, AuditResultActivity.class);
                if (responseInfo.isSuccessResult()) {
                    // Tells whichever activity started this one for a result that submission
                    // succeeded; AppCache is refreshed in the same branch.
                    PreviewActivity.this.setResult(RESULT_OK);
                    intent.putExtra("isSuccess", true);
                    AppCache.Holder.getInstance().refresh();
                } else {
                    intent.putExtra("isSuccess", false);
                    // On failure the server message goes to the result page under errorMsg.
                    Intrinsics.checkExpressionValueIsNotNull(intent.putExtra("errorMsg", responseInfo.getMsg()), "intent.putExtra(\"errorMsg\",t.msg)");
                }
                // The merchant's status changed meanwhile: reload it instead of showing the result page
                if (responseInfo.getCode() == 7000) {
                    // Code 7000 is checked after the success or failure extras are set. Those
                    // extras are then dropped, because this intent is never started and the
                    // activity does not finish.
                    responseInfo.setMsg("认证状态变更");
                    AppCache.Holder.getInstance().getMerchantInfo(false, AuthStatusChangeCallback.INSTANCE);
                    return;
                }
                // Missing data gives defaults: bindMsg "", bindStatus false and tips "".
                AuthCommitResult data = responseInfo.getData();
                String bindMsg;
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
                // Finishing right after starting the result page keeps the back button from
                // returning to this preview.
                PreviewActivity.this.startActivity(intent);
                PreviewActivity.this.finish();
            }
        });
    }

    /**
     * Only a successful response fills the views; otherwise they keep their layout defaults.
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
                    // The step result goes to fillPreview, which does nothing if it is null.
                    PreviewActivity.showStepResult(PreviewActivity.this, responseInfo.getData());
                }
            }
        });
    }

    public final void fillPreview(StepResult stepResult) {
        // A null step result leaves every view unchanged.
        if (stepResult != null) {
            ((TextView) findCachedViewById(R.id.tvName)).setText(stepResult.getStepOne().getRealName());
            ((TextView) findCachedViewById(R.id.tvIdCardNo)).setText(stepResult.getStepOne().getIdCardNo());
            // Province, city and district names are joined with no separator, and a missing part
            // counts as empty. For example, province "A", no city and district "C" give "AC".
            StringBuilder sb = new StringBuilder();
            ZoneInfo bizProv = stepResult.getStepOne().getBizProv();
            // This empty string is the fallback for each part and is then reused to hold the
            // district name.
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
            ((TextView) findCachedViewById(R.id.tvCity)).setText(sb.toString());
            ((TextView) findCachedViewById(R.id.tvAddress)).setText(stepResult.getStepOne().getAddressDetail());
            ((TextView) findCachedViewById(R.id.tvBankCardNo)).setText(stepResult.getStepTwo().getSettleCardNo());
            ((TextView) findCachedViewById(R.id.tvBranchBankName)).setText(stepResult.getStepTwo().getZBankName());
            ((TextView) findCachedViewById(R.id.tvCerditCardNo)).setText(stepResult.getStepThree().getCreditCardNo());
            ((TextView) findCachedViewById(R.id.tvDeviceType)).setText(stepResult.getStepFour().getDeviceType() == 100 ? "MPOS" : "电签/大POS");
            ((TextView) findCachedViewById(R.id.tvDeviceNo)).setText(stepResult.getStepFour().getSn());
            // The type's name goes into shopTv1, or null when the merchant type is missing.
            CommonEnum merchantType = stepResult.getMerchantType();
            ((TextView) findCachedViewById(R.id.shopTv1)).setText(merchantType != null ? merchantType.getName() : null);
            // Merchant type 100 has no business licence: show the legal person and hide the store rows
            if (merchantType != null && merchantType.getId() == 100) {
                ((TextView) findCachedViewById(R.id.tvShopTip)).setText("法人姓名");
                ((TextView) findCachedViewById(R.id.shopTv2)).setText(stepResult.getStepOne().getRealName());
                // GONE rather than INVISIBLE, so the hidden store rows take no space.
                ((LinearLayout) findCachedViewById(R.id.rlStore1)).setVisibility(View.GONE);
                ((RelativeLayout) findCachedViewById(R.id.rlStore2)).setVisibility(View.GONE);
                // Returning here skips the licence fields for type 100.
                return;
            }
            // Each licence field reads stepTwo and its licence again and uses null when either is
            // missing.
            StepTwo stepTwo = stepResult.getStepTwo();
            BusinessLicense businessLicense;
            ((TextView) findCachedViewById(R.id.shopTv2)).setText((stepTwo == null || (businessLicense = stepTwo.getBusinessLicense()) == null) ? null : businessLicense.getBusinessLicenseName());
            StepTwo stepTwo2 = stepResult.getStepTwo();
            BusinessLicense businessLicense2;
            ((TextView) findCachedViewById(R.id.shopTv3)).setText((stepTwo2 == null || (businessLicense2 = stepTwo2.getBusinessLicense()) == null) ? null : businessLicense2.getBusinessLicenseNo());
            // Builds "start - end" from the licence dates. StringBuilder.append writes the text
            // null for a null String, so a missing licence shows "null - null".
            StringBuilder sb2 = new StringBuilder();
            StepTwo stepTwo3 = stepResult.getStepTwo();
            BusinessLicense businessLicense3;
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
            ((TextView) findCachedViewById(R.id.shopTv4)).setText(sb2.toString());
        }
    }
}
