/*
 * Shows a rate table for one VIP entry. Factory.newInstance stores a title and an id as arguments,
 * and setupViews reads them back once the view exists. setupViews sets the title and passes the id
 * to loadRates, which posts it to getSvipRate. A successful answer reaches showRates, which
 * formats the RateConfig into four rows and a detail text. Views come from findCachedViewById,
 * whose cache is emptied in onDestroyView.
 */
package app.svip.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.zftpro.R;
import com.galbevo.trade.entity.RateConfig;
import com.galbevo.zftpro.entity.SvipRateBean;

import com.galbevo.commonbusiness.net.ApiObserver;
import com.galbevo.commonbusiness.net.RequestHelper;
import com.galbevo.commonbusiness.base.BaseView;
import com.galbevo.commonbusiness.util.MoneyFormatter;
import com.galbevo.commonbusiness.config.RxHelper;
import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.zftpro.net.KssNetWork;

import java.util.HashMap;

import io.reactivex.Observable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SvipRateFragment extends BaseView {
    public static final Factory FACTORY = new Factory((DefaultConstructorMarker) null);
    public HashMap viewCache;

    public static final class Factory {
        public Factory() {
        }

        /**
         * param1 becomes the title and param2 the vipId. Either may be null, giving an empty title
         * or an empty vipId.
         */
        public final SvipRateFragment newInstance(String param1, String param2) {
            SvipRateFragment svipRateFragment = new SvipRateFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tab", param1);
            bundle.putString("id", param2);
            svipRateFragment.setArguments(bundle);
            return svipRateFragment;
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here keeps views of the destroyed hierarchy from being served to a
        // recreated view.
        clearViewCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131493014, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupViews();
    }

    /**
     * Must run after onCreateView has produced a root: without getView() the lookup returns null,
     * and setText would then throw.
     */
    public final void setupViews() {
        Bundle arguments = getArguments();
        String tab = arguments != null ? arguments.getString("tab") : null;
        String id = arguments != null ? arguments.getString("id") : null;
        TextView textView = (TextView) findCachedViewById(R.id.tvTitle);
        textView.setText(tab);
        loadRates(id);
    }

    public final void loadRates(String vipId) {
        showLoading();
        HashMap hashMap = new HashMap();
        // A null id is sent as an empty string, so the vipId key is always present in the body.
        if (vipId == null) {
            vipId = "";
        }
        hashMap.put("vipId", vipId);
        Observable observable = KssNetWork.getKssApi().getSvipRate(RequestHelper.mapToRawBody(hashMap));
        RxHelper.subscribe(observable, this, new ApiObserver<ResponseInfo<SvipRateBean>>() {
            @Override
            public void onNext(ResponseInfo<SvipRateBean> t) {
                // Loading is dismissed for every answer. onError dismisses it for failed calls.
                SvipRateFragment.this.dismissLoading();
                // A non-success answer leaves the rows unchanged.
                if (t.isSuccessResult()) {
                    showRates(t.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                SvipRateFragment.this.dismissLoading();
                super.onError(e);
            }
        });
    }

    public final void showRates(SvipRateBean svipRateBean) {
        RateConfig rateConfig = svipRateBean.getRateConfig();
        // The VIP column is filled only when cached merchant info reports dual mode. Missing
        // merchant info counts as not dual.
        MerchantInfo merchantInfo = AppCache.Holder.getInstance().getMerchantInfo().getValue();
        boolean dualMode = false;
        if (merchantInfo != null) {
            dualMode = merchantInfo.isDualMode();
        }
        // Rates are divided by 10000 and shown as percent text: 6000 gives 0.6, printed as "0.6%".
        // Mask 32 makes bindRateRowWithDefaults force isLast to false for these three rows.
        bindRateRowWithDefaults(this, findCachedViewById(R.id.include1), "刷卡贷记卡", (((float) rateConfig.getNormalCreditRate()) / 10000.0f) + "%", (((float) rateConfig.getDiscountCreditRate()) / 10000.0f) + "%", dualMode, false, 32, (Object) null);
        bindRateRowWithDefaults(this, findCachedViewById(R.id.include2), "微信/支付宝", (((float) rateConfig.getNormalWxAliRate()) / 10000.0f) + "%", (((float) rateConfig.getDiscountWxAliRate()) / 10000.0f) + "%", dualMode, false, 32, (Object) null);
        bindRateRowWithDefaults(this, findCachedViewById(R.id.include3), "手机pay≤1千/银联二维码", (((float) rateConfig.getNormalCloudRate()) / 10000.0f) + "%", (((float) rateConfig.getDiscountCloudRate()) / 10000.0f) + "%", dualMode, false, 32, (Object) null);
        View debitRow = findCachedViewById(R.id.include4);
        float normalDebitRate = ((float) rateConfig.getNormalDebitRate()) / 10000.0f;
        long normalTop = rateConfig.getNormalTop();
        // The caps are divided as longs, so fractions are dropped: a normalTop of 2550 shows as
        // 25.
        long centsPerYuan = (long) 100;
        // The debit row is bound directly with isLast true, so it alone gets rounded bottom
        // corners. Each rate text adds a second line with its cap.
        bindRateRow(debitRow, "刷卡借记卡", normalDebitRate + "%\n（" + (normalTop / centsPerYuan) + "元封顶）", (((float) rateConfig.getDiscountDebitRate()) / 10000.0f) + "%\n（" + (rateConfig.getDiscountTop() / centsPerYuan) + "元封顶）", dualMode, true);
        // The four MoneyFormatter results fill the resource's format arguments in call order, with
        // getDebitCreditNowAmount in the first two places.
        String string = getResources().getString(2131755297, new Object[]{MoneyFormatter.formatMoney(rateConfig.getDebitCreditNowAmount()), MoneyFormatter.formatMoney(rateConfig.getDebitCreditNowAmount()), MoneyFormatter.formatMoney(rateConfig.getQuickQrcodeNowAmount()), MoneyFormatter.formatMoney(rateConfig.getWxAliNowAmount())});
        TextView textView = (TextView) findCachedViewById(R.id.tvComputeDetail);
        textView.setText(string);
    }

    public final void bindRateRow(View row, String payType, String standard, String vip, boolean showVip, boolean isLast) {
        HcTextView payTypeView = (HcTextView) row.findViewById(R.id.tvPayType);
        HcTextView standardRateView = (HcTextView) row.findViewById(R.id.tvStandardRate);
        HcTextView vipRateView = (HcTextView) row.findViewById(R.id.tvVipRate);
        payTypeView.setText(payType);
        standardRateView.setText(standard);
        if (showVip) {
            vipRateView.setText(vip);
        } else {
            vipRateView.setText("--");
        }
        // requireActivity throws if the fragment is detached. The VIP cell rounds its right-bottom
        // corner and the pay type cell its left-bottom corner, both with the same dimension.
        if (isLast) {
            vipRateView.setRightBottomRadius(requireActivity().getResources().getDimension(2131165629));
            vipRateView.updateBackground();
            payTypeView.setLeftBottomRadius(requireActivity().getResources().getDimension(2131165629));
            payTypeView.updateBackground();
        }
    }

    public static void bindRateRowWithDefaults(SvipRateFragment fragment, View view, String payType, String standard, String vip, boolean showVip, boolean isLast, int mask, Object marker) {
        // Bit 32 in mask overrides isLast with false. With that bit clear, the given isLast passes
        // through.
        fragment.bindRateRow(view, payType, standard, vip, showVip, (mask & 32) != 0 ? false : isLast);
    }

    /**
     * Returns the cached view, or finds it under getView() and caches it. With no root it returns
     * null and caches nothing. A null lookup result is stored but reads back as a miss, so that id
     * is searched again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View root = getView();
        if (root == null) {
            return null;
        }
        view = root.findViewById(id);
        this.viewCache.put(Integer.valueOf(id), view);
        return view;
    }
}
