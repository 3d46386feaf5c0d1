/*
 * Shows a merchant's transaction quotas, fee rates, per-channel limits and a promotional banner on
 * a single screen. On create, the layout is set, then initData starts the quota request, watches
 * the cached merchant info and loads remote config, and finally loadBanner fetches the banner
 * list. A successful quota response is rendered by bindQuotaRate, which also reads the two config
 * beans held in fields. Those fields are filled only by the config callback, so the settle and
 * current-amount texts depend on the config having arrived before the quota response is bound.
 */
package com.galbevo.trade.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.commonbusiness.cache.AppCache
import com.galbevo.commonbusiness.config.ConfigData
import com.galbevo.commonbusiness.config.ConfigLoader
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper
import com.galbevo.commonbusiness.util.MoneyFormatter
import com.galbevo.trade.R
import com.galbevo.trade.adapter.BannerAdapter
import com.galbevo.trade.entity.DrainageBean
import com.galbevo.trade.entity.QuotaRateInfo
import com.galbevo.trade.net.TradeNetWork
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import androidx.lifecycle.Observer
import java.util.HashMap

class QuotaRateActivity : BaseActivity() {

    /**
     * Set by setSettleBean from the config callback; read only inside bindQuotaRate for the settle
     * title and description.
     */
    private var settleBean: StaticCommonBean? = null
    /**
     * Its resValue is a template whose placeholders bindQuotaRate fills with current amounts;
     * while it stays null, that text view is set to null.
     */
    private var debitCreditBean: StaticCommonBean? = null

    /**
     * Shows the loading state, then requests the quota and rate data with the common request
     * parameters, tied to this activity through RxHelper.
     */
    fun loadQuotaRate() {
        showLoading()
        RxHelper.subscribe(
            TradeNetWork.getAuthApi().queryQuotaRate(RequestHelper.commonParams()),
            this,
            object : ApiObserver<ResponseInfo<QuotaRateInfo>>(this) {
                override fun onNext(t: ResponseInfo<QuotaRateInfo>) {
                    // A response that is not successful is dropped here, so no view is updated and
                    // the layout keeps its default texts.
                    if (t.isSuccessResult) {
                        bindQuotaRate(t.data)
                    }
                }
            }
        )
    }

    /**
     * Opens a banner's guide link in the web page route, passing the transparent-top flag and the
     * headline as the title.
     */
    fun openBannerLink(bean: DrainageBean) {
        val url = bean.guideLinkUrl
        // An empty or null link returns before both the navigation and the click event, so such
        // clicks are not counted.
        if (TextUtils.isEmpty(url)) return
        ARouter.getInstance().build("/business/commonWeb").apply {
            withBoolean("isNeedTopTransparent", bean.isNeedTopTransparent)
            withString("path", url)
            withString("title", bean.headline)
            navigation()
        }
        MobclickAgent.onEvent(this, "BannerClick", "额度费率")
    }

    /**
     * Integer-divides by 100, then shortens to whole thousands or ten-thousands with truncation.
     * For example, 250000 gives 2500, which shows as 2千, and 1500000 gives 15000, which shows as
     * 1万. Anything below 100 truncates to 0 and shows a dash.
     */
    fun formatAmount(amount: Long): String {
        val value = amount / 100
        return when {
            value == 0L -> "—"
            // Values from 100 to 99999 take the else branch and print unchanged; negative values
            // also fall through to it.
            value >= 1000 && value < 10000 -> (value / 1000).toString() + "千"
            value >= 10000 -> (value / 10000).toString() + "万"
            else -> value.toString()
        }
    }

    /**
     * Divides by 10000 and prints two decimals with a percent sign, so 3800 shows as 0.38%. Only
     * an exact zero becomes a dash.
     */
    fun formatRatePercent(amount: Long): String {
        val value = amount / 10000f
        return if (value == 0f) {
            "—"
        } else {
            "${String.format("%.2f", value)}%"
        }
    }

    fun loadBanner() {
        // The request body carries only a functionType of 500, sent as a raw body built from the
        // map.
        val data = HashMap<String, Any>()
        data["functionType"] = 500
        RxHelper.subscribe(
            TradeNetWork.getAuthApi().queryBanner(
                RequestHelper.mapToRawBody(data)
            ),
            this,
            object : ApiObserver<ResponseInfo<List<DrainageBean>>>(this) {
                override fun onNext(t: ResponseInfo<List<DrainageBean>>) {
                    if (!t.isSuccessResult) return
                    // A successful but null or empty list hides the banner view entirely; a failed
                    // response leaves it as laid out.
                    if (t.data.isNullOrEmpty()) {
                        findViewById<View>(R.id.banner).visibility = View.GONE
                        return
                    }
                    findViewById<Banner<DrainageBean, BannerAdapter>>(R.id.banner)?.apply {
                        setAdapter(
                            BannerAdapter(
                                data = t.data,
                                corner = R.dimen.dp_8
                            )
                        )
                        // Ties the banner's auto-play to this activity's lifecycle.
                        addBannerLifecycleObserver(this@QuotaRateActivity)
                        indicator = CircleIndicator(this@QuotaRateActivity)
                        // Items are cast back to DrainageBean because the adapter is built from
                        // that list type.
                        setOnBannerListener { data, _ ->
                            openBannerLink(data as DrainageBean)
                        }
                    }
                }
            }
        )

    }

    /**
     * Runs from onCreate after setContentView, because the observer below looks up a view.
     */
    fun initData() {
        //额度费率
        loadQuotaRate()

        AppCache.getInstance().getMerchantInfo().observe(this, Observer {
            it?.run {
                // A null isSuperVip leaves the VIP badge's visibility unchanged; only a non-null
                // value shows or hides it.
                isSuperVip?.let {
                    findViewById<ImageView>(R.id.isOpenSvipImg).isVisible = it
                }
            }
        })
        // The callback may pass null; the safe calls then store null in both beans.
        ConfigLoader.load(object : ConfigLoader.ConfigCallback {
            override fun onConfigLoaded(config: ConfigData?) {
                setSettleBean(config?.settleBean)
                setDebitCreditBean(config?.debitCreditBean)
            }
        })
    }

    fun setSettleBean(bean: StaticCommonBean?)  {
        settleBean = bean
    }

    fun setDebitCreditBean(bean: StaticCommonBean?) {
        debitCreditBean = bean
    }

    /**
     * Fills every section of the screen from one response. Quotas go through MoneyFormatter, rates
     * are divided by 10000 and printed with two decimals, and channel limits use formatAmount.
     */
    fun bindQuotaRate(quotaRateInfo: QuotaRateInfo) {
        //交易额度
        findViewById<TextView>(R.id.tvTransQuotaAmount).text = "贷记卡单日${
            MoneyFormatter.formatQuota(
                quotaRateInfo.rateConfig.creditDayQuota
            )
        }，借记卡单日${MoneyFormatter.formatQuota(quotaRateInfo.rateConfig.debitDayQuota)}，支付宝单日${MoneyFormatter.formatQuota(quotaRateInfo.rateConfig.zfbDayQuota)}，单月总额度${MoneyFormatter.formatQuota(quotaRateInfo.rateConfig.transMonthQuota)}"
        //代还额度
        findViewById<TextView>(R.id.tvPayCardQuotaAmount).text = "单日${
            MoneyFormatter.formatQuota(
                quotaRateInfo.rateConfig.payCardDayQuota
            )
        }，单月${MoneyFormatter.formatQuota(quotaRateInfo.rateConfig.payCardMonthQuota)}"
        //扫码额度
        findViewById<TextView>(R.id.tvScanQuotaAmount).text = "单日${
            MoneyFormatter.formatQuota(
                quotaRateInfo.rateConfig.scanDayQuota
            )
        }，单月${MoneyFormatter.formatQuota(quotaRateInfo.rateConfig.scanMonthQuota)}"


        // Normal rates are always printed, so a zero shows as 0.00%, while the discount rates use
        // a dash for zero.
        val normalDebitRate = String.format("%.2f", quotaRateInfo.rateConfig.normalDebitRate / 10000f)
        findViewById<TextView>(R.id.tvNormalDebitRate).text =
            "$normalDebitRate%\n（${MoneyFormatter.convertYuan(quotaRateInfo.rateConfig.normalTop)}元封顶）"
        val discountDebitRate = String.format("%.2f", quotaRateInfo.rateConfig.discountDebitRate / 10000f)
        // The discounted debit rate shows its cap only when the rate is non-zero; otherwise the
        // whole cell becomes a dash.
        if (quotaRateInfo.rateConfig.discountDebitRate != 0L) {
            findViewById<TextView>(R.id.tvDiscountDebitRate).text =
                "$discountDebitRate%\n（${MoneyFormatter.convertYuan(quotaRateInfo.rateConfig.discountTop)}元封顶）"
        } else {
            findViewById<TextView>(R.id.tvDiscountDebitRate).text = "—"
        }

        val normalCreditRate = String.format("%.2f", quotaRateInfo.rateConfig.normalCreditRate / 10000f)
        findViewById<TextView>(R.id.tvNormalCreditRate).text = "$normalCreditRate%"
        findViewById<TextView>(R.id.tvDiscountCreditRate).text =
            formatRatePercent(quotaRateInfo.rateConfig.discountCreditRate)

        val normalCloudRate = String.format("%.2f", quotaRateInfo.rateConfig.normalCloudRate / 10000f)
        findViewById<TextView>(R.id.tvNormalCloudRate).text = "$normalCloudRate%"
        findViewById<TextView>(R.id.tvDiscountCloundRate).text =
            formatRatePercent(quotaRateInfo.rateConfig.discountCloudRate)

        val normalWxAliRate = String.format("%.2f", quotaRateInfo.rateConfig.normalWxAliRate / 10000f)
        findViewById<TextView>(R.id.tvNormalWxAliRate).text = "$normalWxAliRate%"
        findViewById<TextView>(R.id.tvDiscountWxAliRate).text =
            formatRatePercent(quotaRateInfo.rateConfig.discountWxAliRate)

        // The layout has three fixed rows for transaction channels. Each size check fills one row,
        // so with two items the third row keeps its layout text, and items past index 2 are never
        // shown.
        if (quotaRateInfo.transCollect.size > 0) {
            val item = quotaRateInfo.transCollect[0]
            // A null channel or product is replaced with an empty string rather than the text
            // null.
            findViewById<TextView>(R.id.tvOneType).text = "${item.payChannel ?: ""}${item.payProduct ?: ""}"
            findViewById<TextView>(R.id.tvOneSinglePay).text =
                formatAmount(item.singlePayTransLimitAmount)
            findViewById<TextView>(R.id.tvOneDayPay).text =
                formatAmount(item.singleDayTransLimitAmount)
            findViewById<TextView>(R.id.tvOneMonthPay).text =
                formatAmount(item.singleMonthTransLimitAmount)
        }
        if (quotaRateInfo.transCollect.size > 1) {
            val item = quotaRateInfo.transCollect[1]
            findViewById<TextView>(R.id.tvTwoType).text = "${item.payChannel ?: ""}${item.payProduct ?: ""}"
            findViewById<TextView>(R.id.tvTwoSinglePay).text =
                formatAmount(item.singlePayTransLimitAmount)
            findViewById<TextView>(R.id.tvTwoDayPay).text =
                formatAmount(item.singleDayTransLimitAmount)
            findViewById<TextView>(R.id.tvTwoMonthPay).text =
                formatAmount(item.singleMonthTransLimitAmount)
        }
        if (quotaRateInfo.transCollect.size > 2) {
            val item = quotaRateInfo.transCollect[2]
            findViewById<TextView>(R.id.tvThreeType).text = "${item.payChannel ?: ""}${item.payProduct ?: ""}"
            findViewById<TextView>(R.id.tvThreeSinglePay).text =
                formatAmount(item.singlePayTransLimitAmount)
            findViewById<TextView>(R.id.tvThreeDayPay).text =
                formatAmount(item.singleDayTransLimitAmount)
            findViewById<TextView>(R.id.tvThreeMonthPay).text =
                formatAmount(item.singleMonthTransLimitAmount)
        }

        // Scan channels follow the same three-row rule as the transaction channels above.
        if (quotaRateInfo.scanCollect.size > 0) {
            val item = quotaRateInfo.scanCollect[0]
            findViewById<TextView>(R.id.tvScanOneType).text = "${item.payChannel ?: ""}${item.payProduct ?: ""}"
            findViewById<TextView>(R.id.tvScanOneSinglePay).text =
                formatAmount(item.singlePayTransLimitAmount)
            findViewById<TextView>(R.id.tvScanOneDayPay).text =
                formatAmount(item.singleDayTransLimitAmount)
            findViewById<TextView>(R.id.tvScanOneMonthPay).text =
                formatAmount(item.singleMonthTransLimitAmount)
        }
        if (quotaRateInfo.scanCollect.size > 1) {
            val item = quotaRateInfo.scanCollect[1]
            findViewById<TextView>(R.id.tvScanTwoType).text = "${item.payChannel ?: ""}${item.payProduct ?: ""}"
            findViewById<TextView>(R.id.tvScanTwoSinglePay).text =
                formatAmount(item.singlePayTransLimitAmount)
            findViewById<TextView>(R.id.tvScanTwoDayPay).text =
                formatAmount(item.singleDayTransLimitAmount)
            findViewById<TextView>(R.id.tvScanTwoMonthPay).text =
                formatAmount(item.singleMonthTransLimitAmount)
        }
        if (quotaRateInfo.scanCollect.size > 2) {
            val item = quotaRateInfo.scanCollect[2]
            findViewById<TextView>(R.id.tvScanThreeType).text = "${item.payChannel ?: ""}${item.payProduct ?: ""}"
            findViewById<TextView>(R.id.tvScanThreeSinglePay).text =
                formatAmount(item.singlePayTransLimitAmount)
            findViewById<TextView>(R.id.tvScanThreeDayPay).text =
                formatAmount(item.singleDayTransLimitAmount)
            findViewById<TextView>(R.id.tvScanThreeMonthPay).text =
                formatAmount(item.singleMonthTransLimitAmount)
        }

        // These use whatever settleBean holds at this moment; a config that arrives later does not
        // refill them.
        findViewById<TextView>(R.id.tvSettleTitle).text = settleBean?.resName
        findViewById<TextView>(R.id.tvSettleDesc).text = settleBean?.resValue

        // Each replace runs only when the template is non-null. Placeholders missing from the
        // template are left alone, and any text without them passes through unchanged.
        findViewById<TextView>(R.id.tvDebitCreditNowAmount).text =
            debitCreditBean?.resValue?.replace(
                "{{debitNowAmount}}", MoneyFormatter.convertYuanNoMark(
                    quotaRateInfo.rateConfig.debitNowAmount
                )
            )?.replace(
                "{{creditNowAmount}}", MoneyFormatter.convertYuanNoMark(
                    quotaRateInfo.rateConfig.creditNowAmount
                )
            )?.replace(
                "{{quickQrcodeNowAmount}}", MoneyFormatter.convertYuanNoMark(
                    quotaRateInfo.rateConfig.quickQrcodeNowAmount
                )
            )?.replace(
                "{{wxAliNowAmount}}", MoneyFormatter.convertYuanNoMark(
                    quotaRateInfo.rateConfig.wxAliNowAmount
                )
            )
    }

    /**
     * The order matters: content must be set before initData and loadBanner, since both look up
     * views from this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_quota_rate)
        setStatusBar(R.color.common_bg_white, true)
        initToolbar(true, "额度费率")
        initData()
        loadBanner()
    }
}
