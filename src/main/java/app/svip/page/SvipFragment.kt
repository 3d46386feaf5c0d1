/*
 * Presents a screen for buying or renewing a premium membership: it lists price packages in a
 * horizontal list, shows member and ordinary fee rates and the merchant's membership status, then
 * starts an order and hands off to PaySvipActivity for payment. initViews wires every listener and
 * then triggers an automatic pull-to-refresh, whose onRefresh starts the rate request, the package
 * request and a merchant-cache refresh. The package list that comes back is shared by the price
 * adapter, the rate dialog and the pay dialog, and selectedVip records the package the buy button
 * will order. Merchant data arrives through an observed cache value and decides which purchase
 * controls stay visible.
 */
package app.svip.page

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbase.widget.MyScrollView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.zftpro.R
import com.galbevo.zftpro.entity.RateBean
import com.galbevo.zftpro.entity.SvipListBean
import com.galbevo.zftpro.ui.vip.PaySvipActivity
import com.galbevo.zftpro.ui.vip.SvipOrderActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper
import com.galbevo.commonbusiness.util.DateFormatter
import com.galbevo.commonbusiness.util.MoneyFormatter
import com.galbevo.commonbusiness.util.ScreenUtils
import com.galbevo.commonbusiness.util.ToastUtils
import com.galbevo.commonbusiness.cache.AppCache
import com.galbevo.commonbusiness.config.ConfigLoader
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.zftpro.adapter.VipPriceAdapter
import com.galbevo.zftpro.net.KssNetWork
import com.galbevo.zftpro.dialog.CustomerRateDialog
import com.galbevo.zftpro.dialog.PayChannelDialog
import javax.inject.Inject
import kotlin.text.trimIndent

/**
 * Implements OnRefreshListener itself, so the refresh layout calls back into onRefresh on this
 * fragment.
 */
class SvipFragment : InjectableFragment(), OnRefreshListener {

    @Inject lateinit var appCache: AppCache
    /**
     * Created once in initViews; receives each fresh package list and drives the renew flow in
     * bindMerchantInfo.
     */
    private var payDialog: PayChannelDialog? = null
    /**
     * Package the buy button orders; set to the first package on each successful load and replaced
     * on every tap in the price list. While null, the buy button shows a prompt instead of
     * ordering.
     */
    private var selectedVip: SvipListBean? = null
    /**
     * Built on the first tap of the rate row and reused afterwards.
     */
    private var rateDialog: CustomerRateDialog? = null
    /**
     * Filled by the config loader callback; supplies the agreement title and the page path opened
     * from the agreement link.
     */
    private var protocolBean: StaticCommonBean? = null
    /**
     * Lazy, so one adapter instance keeps its header and selection state for the life of the
     * fragment.
     */
    private val adapter by lazy { VipPriceAdapter() }
    /**
     * Replaced wholesale by each successful package load; the rate dialog reads whichever list is
     * held at tap time.
     */
    var svipList: ArrayList<SvipListBean> = ArrayList()

    companion object {
        @JvmStatic
        fun newInstance() = SvipFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_svip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both the status-bar spacer and the fill view take the status bar height so the page
        // content starts below the system bar; this runs before initViews wires anything else.
        val statusBarHeight = ScreenUtils.getStatusBarHeight()
        requireView().findViewById<View>(R.id.vipStatusBar).layoutParams.height = statusBarHeight
        requireView().findViewById<View>(R.id.vFillView).layoutParams.height = statusBarHeight
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    /**
     * Scroll transparency logic
     */
    private fun setupScrollListener() {
        // The real screen height in pixels sets the scroll distance over which the title bar
        // fades.
        val wm = requireActivity().windowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        val screenHeight = outMetrics.heightPixels
        val evaluator = ArgbEvaluator()
        requireView().findViewById<MyScrollView>(R.id.scMain).setScrollViewListener(object : MyScrollView.ScrollViewListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
                // fade the title bar in over the first eighth of the screen height
                if (scrollY < screenHeight / 8) {
                    var alphaFraction = scrollY.toFloat() / (screenHeight / 8)
                    // Clamps negative scroll offsets to a fully transparent bar.
                    if (alphaFraction < 0) alphaFraction = 0f
                    val color = evaluator.evaluate(alphaFraction, Color.parseColor("#00ffffff"), Color.parseColor("#ffffff")) as Int
                    requireView().findViewById<RelativeLayout>(R.id.rlTab).setBackgroundColor(color)
                    requireView().findViewById<TextView>(R.id.tvPageTitle).text = ""
                } else {
                    // Past the threshold the bar is solid white and the page title appears.
                    requireView().findViewById<RelativeLayout>(R.id.rlTab).setBackgroundColor(Color.parseColor("#ffffff"))
                    requireView().findViewById<TextView>(R.id.tvPageTitle).text = "SVIP中心"
                }
            }
        })
    }

    /**
     * Initialize the view
     */
    private fun initViews() {
        // Listeners and the adapter are set up before autoRefresh below, so the first load finds
        // the list and dialogs ready.
        setupScrollListener()
        requireView().findViewById<SmartRefreshLayout>(R.id.vipRefreshLayout).setOnRefreshListener(this)

        payDialog = PayChannelDialog(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rvVipPrice).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvVipPrice).adapter = adapter
        // The description view is inflated against the list as parent but not attached; the
        // adapter adds it as a horizontal header placed after the current items.
        val openVipDesc = LayoutInflater.from(requireContext()).inflate(R.layout.item_vip_open_desc, requireView().findViewById<RecyclerView>(R.id.rvVipPrice), false)
        val txVipOpenReadMe = openVipDesc.findViewById<HcTextView>(R.id.tvVipOpenReadMe)
        txVipOpenReadMe.visibility = View.VISIBLE
        adapter.addHeaderView(openVipDesc, adapter.data.size, LinearLayout.HORIZONTAL)

        // The lambda's adapter parameter shadows the field, so the field is reached through
        // this.adapter. position counts data items only, so headerLayoutCount is added to each
        // notify to reach the right adapter rows, and only the new and previous rows are redrawn.
        adapter.setOnItemClickListener { adapter, _, position ->
            selectedVip = adapter.data[position] as SvipListBean
            // Tapping the already selected package only refreshes selectedVip and skips the
            // redraw.
            if (this.adapter.selectedPos != position) {
                val preSelect = this.adapter.selectedPos
                this.adapter.selectedPos = position
                this.adapter.notifyItemChanged(position + this.adapter.headerLayoutCount)
                this.adapter.notifyItemChanged(preSelect + this.adapter.headerLayoutCount)
            }
        }
        // show rate
        requireView().findViewById<RelativeLayout>(R.id.rvCustomerRate).setOnClickListener {
            // The rate dialog is built on the first tap, then reused with the list held at each tap.
            if (rateDialog == null) {
                rateDialog = CustomerRateDialog(activity as Context)
            }
            rateDialog?.setList(svipList)
            rateDialog?.show()
            MobclickAgent.onEvent(requireActivity(), "OpenSVIP", "查看商户费率")
        }
        // open the order list
        requireView().findViewById<TextView>(R.id.tvSvipOrder).setOnClickListener { startActivity(Intent(activity, SvipOrderActivity::class.java)) }
        // listen the  user info
        AppCache.getInstance().getMerchantInfo().observe(viewLifecycleOwner, Observer { bindMerchantInfo(it) })
        // Triggers onRefresh through the layout, which performs the first load of rates, packages
        // and merchant data.
        requireView().findViewById<SmartRefreshLayout>(R.id.vipRefreshLayout).autoRefresh()

        // load the protocol config
        ConfigLoader.load {
            // Only the agreement entry of the loaded config is kept.
            protocolBean = it.svipAgreement
        }
        //set protocol
        val sb = SpannableStringBuilder()
        // The text starts with five fixed characters, so index 5 is the opening title bracket and
        // the clickable span runs from it to the end of the string.
        sb.append(
                """
                阅读并同意《${protocolBean?.remark}》
            """.trimIndent()
        )
        val start = 5
        val end = sb.length
        sb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The link does nothing while no agreement config is held; otherwise it routes to
                // the common web page with the agreement's path and title.
                protocolBean?.let {
                    ARouter.getInstance().build("/business/commonWeb").run {
                        withString("path", it.resValue)
                        withString("title", it.remark)
                        navigation()
                    }
                }
            }

            // Overrides the default link styling so the title keeps the app's text colour without
            // an underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(requireContext(), R.color.color_33)
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(R.id.tvPrivacy).run {
            text = sb
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        requireView().findViewById<HcTextView>(R.id.openSvip).setOnClickListener {
            // Nothing is ordered until the agreement box is checked; otherwise a long toast names
            // the agreement.
            val cbAgree = requireView().findViewById<CheckBox>(R.id.cvAgree).isChecked
            if (cbAgree) {
                val info = AppCache.getInstance().getMerchantInfo().value
                // With no merchant info cached yet, the tap does nothing.
                info?.let {
                    // Merchants flagged for the deduct path skip order creation and go straight to
                    // payment with the deduct amount formatted for display.
                    if (info.isSVipOpenDeduct) {
                        startActivity(
                                Intent(activity, PaySvipActivity::class.java).apply {
                                    putExtra("payMoney", MoneyFormatter.formatAmount(info.sVipOpenDeductAmount))
                                }
                        )
                    } else { //need pay open SVIP money
                        if (selectedVip != null) {
                            createOrder()
                        } else {
                            showToast("请选择套餐")
                        }
                    }
                }
            } else {
                ToastUtils.show("请阅读并勾选${protocolBean?.remark}后支付", Toast.LENGTH_LONG)
            }

        }
    }

    /**
     * create an order
     */
    private fun createOrder() {
        // Builds the request body from a map: auto-renew is always off, and the amount and config
        // id come from selectedVip, with 0 and "0" used when it is null; the buy button only calls
        // this with a package selected.
        val map = HashMap<String, Any>()
        map["isAutoRenew"] = 0
        map["amount"] = selectedVip?.vipPrice ?: 0
        map["vipConfigId"] = selectedVip?.id ?: "0"
        // The loading indicator is dismissed in both onNext and onError.
        showLoading()
        val call = KssNetWork.getKssApi().openSvipOrder(RequestHelper.mapToRawBody(map))

        RxHelper.subscribe(
                call,
                this,
                object : ApiObserver<ResponseInfo<*>>(this) {
                    override fun onNext(t: ResponseInfo<*>) {
                        dismissLoading()
                        // On success a merchant cache refresh is requested and the payment screen
                        // opens with the selected package price; a non-success response only hides
                        // the loading indicator.
                        if (t.isSuccessResult) {
                            AppCache.getInstance().refresh()
                            startActivity(
                                    Intent(requireContext(), PaySvipActivity::class.java).apply {
                                        putExtra("payMoney", MoneyFormatter.formatAmount(selectedVip?.vipPrice ?: 0L))
                                    }
                            )
                            MobclickAgent.onEvent(requireActivity(), "OpenSVIP", "SVIP开通成功")
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoading()
                        super.onError(e)
                    }
                })
    }

    /**
     * load the vip  list
     */
    private fun loadSvipList() {
        // The loading indicator is shown here and hidden when a successful list arrives or the
        // call fails.
        showLoading()
        val call = KssNetWork.getKssApi().getSvipList(RequestHelper.commonParams())
        RxHelper.subscribe(
                call,
                this,
                object : ApiObserver<ResponseInfo<ArrayList<SvipListBean>>>(this) {
                    override fun onNext(t: ResponseInfo<ArrayList<SvipListBean>>) {
                        if (t.isSuccessResult) {
                            dismissLoading()
                            // A successful response replaces the held list, the adapter data and
                            // the pay dialog list, and preselects the first package; an empty list
                            // leaves the previous selectedVip in place.
                            svipList = t.data
                            adapter.setNewData(svipList)
                            if (svipList.size > 0) {
                                selectedVip = svipList[0]
                            }
                            payDialog?.setList(svipList)
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoading()
                        super.onError(e)
                    }
                })
    }

    /**
     * load the rates
     */
    private fun loadRates() {
        // Each rate value is divided by 10000f to give a percent, so 6000 shows as 0.6%, and a
        // positive fixed amount is divided by 100 and appended after a plus sign; zero or negative
        // amounts append nothing.
        val call = KssNetWork.getKssApi().getRates(RequestHelper.commonParams())
        RxHelper.subscribe(
                call, this, object : ApiObserver<ResponseInfo<RateBean>>() {
            override fun onNext(t: ResponseInfo<RateBean>) {
                if (t.isSuccessResult) {
                    val rate = t.data
                    // Android N and later use the flags overload of Html.fromHtml; older versions
                    // use the deprecated single-argument form with the same formatted string.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                        // The string resource receives the member card rate and the member scan
                        // rate as its two arguments and is parsed as HTML.
                        requireView().findViewById<TextView>(R.id.tvSvipRate).text = Html.fromHtml(getString(
                                R.string.free_rate_placeholder,
                                "${rate.vipNormalCreditRate / 10000f}%" + if (rate.vipDebitCreditNowAmount > 0) {
                                    "+" + rate.vipDebitCreditNowAmount / 100
                                } else "",
                                "${rate.vipNormalCloudRate / 10000f}%" + if (rate.vipNormalCloudNowAmount > 0) {
                                    "+" + rate.vipNormalCloudNowAmount / 100
                                } else ""
                        ), Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        @Suppress("DEPRECATION")
                        requireView().findViewById<TextView>(R.id.tvSvipRate).text = Html.fromHtml(getString(
                                R.string.free_rate_placeholder,
                                "${rate.vipNormalCreditRate / 10000f}%" + if (rate.vipDebitCreditNowAmount > 0) {
                                    "+" + rate.vipDebitCreditNowAmount / 100
                                } else "",
                                "${rate.vipNormalCloudRate / 10000f}%" + if (rate.vipNormalCloudNowAmount > 0) {
                                    "+" + rate.vipNormalCloudNowAmount / 100
                                } else ""
                        ))
                    }

                    // The ordinary rates are built directly as two lines, card first and scan
                    // second, with the same scaling.
                    requireView().findViewById<TextView>(R.id.tvNormalRate).text = "刷卡费率${rate.plainNormalCreditRate / 10000f}%" + (if (rate.plainDebitCreditNowAmount > 0) {
                        "+" + rate.plainDebitCreditNowAmount / 100
                    } else "") + "\n" + "扫码费率${rate.plainNormalCloudRate / 10000f}%" + (if (rate.plainNormalCloudAmount > 0) {
                        "+" + rate.plainNormalCloudAmount / 100
                    } else "")

                }
            }
        })
    }

    /**
     * bind user info
     */
    private fun bindMerchantInfo(merchantInfo: MerchantInfo?) {
        // A null merchant leaves the views as they are.
        merchantInfo?.let {
            requireView().findViewById<TextView>(R.id.tvUserName).text = merchantInfo.realName
            // The date line has three cases: an active member sees the expiry date, a past member
            // who is no longer active sees the date marked as expired, and anyone else is asked to
            // buy a package.
            if (merchantInfo.isSuperVip == true) {
                requireView().findViewById<TextView>(R.id.tvSvipEndDate).text = "有效期至  ${DateFormatter.formatDate(merchantInfo.vipValidityPeriod)}"
            } else if (merchantInfo.isSuperVip != true && merchantInfo.isHistoryOpenVip == true) {
                requireView().findViewById<TextView>(R.id.tvSvipEndDate).text = "${DateFormatter.formatDate(merchantInfo.vipValidityPeriod)} 已过期"
            } else {
                requireView().findViewById<TextView>(R.id.tvSvipEndDate).text = "您当前还不是SVIP，请购买会员套餐"
            }

            // Anyone who has ever held membership loses the package list, agreement row, buy
            // button and divider; the renew button stays visible only for an active member,
            // labelled as having reached the renewal limit.
            if (merchantInfo.isHistoryOpenVip == true) {
                if (merchantInfo.isSuperVip == true) {
                    requireView().findViewById<HcTextView>(R.id.tvOpenSvipOrRenew).run {
                        text = "续费达上限"
                        visibility = View.VISIBLE
                    }
                } else {
                    requireView().findViewById<HcTextView>(R.id.tvOpenSvipOrRenew).visibility = View.GONE
                }
                requireView().findViewById<LinearLayout>(R.id.llAgreement).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvVipPrice).visibility = View.GONE
                requireView().findViewById<HcTextView>(R.id.openSvip).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.vipLine).visibility = View.GONE
            }


            // The listener is set again on each merchant update, so it always captures the latest
            // merchantInfo.
            requireView().findViewById<HcTextView>(R.id.tvOpenSvipOrRenew).setOnClickListener {
                // The label text doubles as the state check: when it reads as the renewal-limit
                // label the tap is ignored.
                if ("续费达上限" == requireView().findViewById<AppCompatTextView>(R.id.tvOpenSvipOrRenew).text.toString()) {
                    return@setOnClickListener
                }
                // Deduct-flagged merchants go straight to payment, as with the buy button.
                if (merchantInfo.isSVipOpenDeduct) {
                    startActivity(
                            Intent(activity, PaySvipActivity::class.java).apply {
                                putExtra("payMoney", MoneyFormatter.formatAmount(merchantInfo.sVipOpenDeductAmount))
                            }
                    )
                    return@setOnClickListener
                } //show pay channel dialog
                // Otherwise the pay dialog is given a callback that opens the payment screen with
                // the amount the dialog reports.
                payDialog?.setOnPayClick(0) { payMoney ->
                    startActivity(
                            Intent(activity, PaySvipActivity::class.java).apply {
                                putExtra("payMoney", payMoney)
                            }
                    )
                }
            }
        }
    }

    /**
     * The three loads are started one after another without waiting for each other; the refresh
     * indicator closes after a fixed 1000 ms delay regardless of their outcome.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadRates()
        loadSvipList()
        AppCache.getInstance().refresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.vipRefreshLayout).finishRefresh(1000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
