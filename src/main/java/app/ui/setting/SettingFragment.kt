/*
 * Builds the merchant "my" screen: it sizes a status-bar spacer, routes row clicks to navigation,
 * analytics events and confirm dialogs, and renders profile, VIP-rate and merge-entry state from
 * the cached merchant-info LiveData. Data flows one way: requests for logout, the merge-account
 * switch and the rate change go out through RxHelper, and on success the rate and merge callbacks
 * call AppCache refresh(), while the observer in initMergeInfo re-renders whenever the LiveData
 * emits. The config bean from ConfigLoader is only stored, and is read on the next render. Views
 * are found on each use through requireView(), so every rendering path must run while the
 * fragment's view exists.
 */
package app.ui.setting

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcRelativeLayout
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.zftpro.R
import com.galbevo.zftpro.ui.merge.MergeAccountActivity
import com.galbevo.zftpro.ui.my.AlipayWeixinEnterResultActivity
import com.galbevo.zftpro.ui.security.SecurityActivity
import com.umeng.analytics.MobclickAgent
import com.galbevo.zftpro.net.KssNetWork
import com.galbevo.zftpro.widget.MergeAccountPopup
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper
import com.galbevo.commonbusiness.util.ImageLoader
import com.galbevo.commonbusiness.util.MoneyFormatter
import com.galbevo.commonbusiness.util.ScreenUtils
import com.galbevo.commonbase.widget.ConfirmPopup
import com.galbevo.commonbusiness.cache.AppCache
import com.galbevo.commonbusiness.event.VipEvent
import com.galbevo.commonbusiness.config.ConfigData
import com.galbevo.commonbusiness.config.ConfigLoader
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.commonbusiness.util.SessionManager
import com.galbevo.commonbusiness.util.CustomerService
import com.galbevo.commonbusiness.base.BaseView
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import javax.inject.Inject

/**
 * Serves as the single click listener for the rows registered in onViewCreated; the rate switch
 * and SVIP row get their own listeners inside renderMerchantInfo because they depend on merchant
 * data.
 */
class SettingFragment : BaseView(), View.OnClickListener {

    /**
     * Assigned only by showCloseMergePopup and showLogoutPopup, and read only by the listeners
     * those methods install, so it is never read before assignment.
     */
    private lateinit var mLogoutPopup: ConfirmPopup
    /**
     * Stays null until the ConfigLoader callback fires; if merchant info renders first, the
     * not-entered label is given null text and shows empty until the next render.
     */
    private var commonBean: StaticCommonBean? = null
    /**
     * Rebuilt on every showMergeAccountPopup call; its listener dismisses through this field,
     * which holds the instance just shown.
     */
    private lateinit var mergeAccountPopup: MergeAccountPopup

    companion object {
        /**
         * Attaches an empty Bundle so arguments is non-null when onCreate reads it.
         */
        fun newInstance(): SettingFragment {
            val fragment = SettingFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Source of the merchant-info LiveData observed in initMergeInfo; it starts as
     * AppCache.getInstance(), the same call the request callbacks use before refresh().
     */
    @Inject
    var mAppCache: AppCache = AppCache.getInstance()

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //获取到状态栏高度
        val height = ScreenUtils.getStatusBarHeight()
        // Runs before the first layout pass, so changing the existing params' height in place
        // takes effect without calling setLayoutParams.
        requireView().findViewById<View>(R.id.vStatusBar).layoutParams.height = height

        // Each registration sends the click to onClick(v), which dispatches on v.id; ids missing
        // from its when block do nothing.
        requireView().findViewById<RelativeLayout>(R.id.rlSetting).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlSelfInfo).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llMachineAct).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llReward).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlKefu).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlAbout).setOnClickListener(this)
        requireView().findViewById<HcRelativeLayout>(R.id.rlLogout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlAliWeixin).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlAboutUs).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgSwitch).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llMergeInfo).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlSettingRenew).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlRealNameAuth).setOnClickListener(this)
        // Called last, after all listeners exist, so the rlAliWeixin clickability set later in
        // renderMerchantInfo overrides the clickable state that setOnClickListener turns on.
        initMergeInfo()
    }

    /**
     * Starts the config load, styles the merge-info link and binds the merchant-info observer to
     * viewLifecycleOwner, so onChanged and its requireView() calls stop once the view is
     * destroyed.
     */
    private fun initMergeInfo() {
        ConfigLoader.load(object : ConfigLoader.ConfigCallback {
            override fun onConfigLoaded(configData: ConfigData) {
                // Only stores the bean; nothing is re-rendered here, so the new resValue appears
                // on the next merchant-info emission.
                setCommonBean(configData.getCommonBean())
            }
        })

        // Assigning flags replaces every paint flag with underline alone, which clears
        // anti-aliasing; the next line turns it back on, so the two must stay in this order.
        requireView().findViewById<TextView>(R.id.tvMergeInfo).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.tvMergeInfo).paint.isAntiAlias = true
        //观察者模式
        mAppCache.getMerchantInfo().observe(viewLifecycleOwner, object : Observer<MerchantInfo> {
            override fun onChanged(t: MerchantInfo?) {
                // A null emission is ignored and the screen keeps whatever the previous render
                // set.
                t?.let {
                    //渲染个人信息
                    renderMerchantInfo(it)
                    //是否显示实名认证入口
                    if (it.isAuthDy == true) {
                        requireView().findViewById<RelativeLayout>(R.id.rlRealNameAuth).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rlRealNameAuth).visibility = View.GONE
                    }
                    //是否显示合并入账
                    if (it.isSettleEntryOpen == true) {
                        requireView().findViewById<ImageView>(R.id.imgSwitch).setImageResource(R.mipmap.open_btn)
                        requireView().findViewById<LinearLayout>(R.id.llMergeInfo).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.imgSwitch).setImageResource(R.mipmap.close_btn)
                        requireView().findViewById<LinearLayout>(R.id.llMergeInfo).visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 请求退出登录
     */
    private fun requestLogout() {
        // Fire-and-forget: the logout dialog clears the session and navigates without waiting, and
        // only a successful response logs the analytics event.
        val requestBody = RequestHelper.commonParams()
        val observable = KssNetWork.getKssApi().logout(requestBody)
        RxHelper.subscribe(observable, this, object : ApiObserver<ResponseInfo<*>>() {
            override fun onNext(t: ResponseInfo<*>) {
                MobclickAgent.onEvent(requireActivity(), "LoginOutClick", "退出登录")
            }
        })
    }

    private fun closeMergeAccount() {
        // The request carries only the common params and no target state, so the same call serves
        // both the close confirm and the open popup.
        val requestBody = RequestHelper.commonParams()
        val observable = KssNetWork.getKssApi().switchMergeAccount(requestBody)
        RxHelper.subscribe(observable, this, object : ApiObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                // A success shows the server's message and refreshes the cache; the observer then
                // redraws the switch and link visibility.
                if (t.isSuccessResult()) {
                    showToast(t.msg)
                    AppCache.getInstance().refresh()
                }
            }
        })
    }

    fun setCommonBean(commonBean: StaticCommonBean?) {
        this.commonBean = commonBean
    }

    /**
     * 渲染个人信息
     * @param merchantInfo 个人信息
     */
    fun renderMerchantInfo(merchantInfo: MerchantInfo) {
        // Empty or null name and code leave the previous or layout-default text in place; for
        // example, realName null keeps tvName unchanged.
        if (!merchantInfo.realName.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvName)?.text = MoneyFormatter.maskName(merchantInfo.realName)
        }
        if (!merchantInfo.code.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvMerNo)?.text = merchantInfo.code
        }
        // Uses default_head as the placeholder for the avatar.
        ImageLoader.load(merchantInfo.avatarImgUrl, requireView().findViewById<ImageView>(R.id.ivHead), R.mipmap.default_head)
        // The entered and not-entered branches must keep tvIsEnter, tvWxAliEnter and ivWxAliArrow
        // consistent.
        if (merchantInfo.isHaveScanCode == true) {
            requireView().findViewById<TextView>(R.id.tvIsEnter).text = "已入驻"
            requireView().findViewById<HcTextView>(R.id.tvWxAliEnter).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivWxAliArrow).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvIsEnter).text = "未入驻"
            requireView().findViewById<HcTextView>(R.id.tvWxAliEnter).text= commonBean?.resValue
            requireView().findViewById<HcTextView>(R.id.tvWxAliEnter).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivWxAliArrow).visibility = View.GONE
        }
        // The tag carries isVip to the rate-switch listener below: true sends isVip=false, false
        // sends true, and null is not a Boolean, so the click does nothing.
        requireView().findViewById<ImageView>(R.id.ivChangeRate).tag = merchantInfo.isVip
        if (merchantInfo.isVip == true) {
            requireView().findViewById<ImageView>(R.id.ivChangeRate).setImageResource(R.mipmap.vip_switch)
        } else {
            requireView().findViewById<ImageView>(R.id.ivChangeRate).setImageResource(R.mipmap.day_switch)
        }
        // When isOpenVip is not true, the SVIP row is hidden and only the background changes; the
        // SVIP labels keep their earlier values.
        if (merchantInfo.isOpenVip == true) {
            requireView().findViewById<RelativeLayout>(R.id.rlSvip).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlSelfInfo).setBackgroundResource(R.mipmap.self_info_bg)
            // SVIP members see the badge and arrow; everyone else sees the open-SVIP button, and
            // the two sets of views toggle in opposite directions.
            if (merchantInfo.isSuperVip == true) {
                requireView().findViewById<ImageView>(R.id.ivSvip).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSvipInfo).text = "我的SVIP"
                requireView().findViewById<TextView>(R.id.tvSvipTip).text = "·尊享超低费率"
                requireView().findViewById<ImageView>(R.id.ivRightArrow).visibility = View.VISIBLE
                requireView().findViewById<HcTextView>(R.id.tvOpenSvip).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.ivSvip).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSvipInfo).text = "开通SVIP"
                requireView().findViewById<TextView>(R.id.tvSvipTip).text = "·享超低费率"
                requireView().findViewById<ImageView>(R.id.ivRightArrow).visibility = View.GONE
                requireView().findViewById<HcTextView>(R.id.tvOpenSvip).visibility = View.VISIBLE
            }
            // Set again on each render, replacing the earlier listener; it posts VipEvent(1) with
            // type 1 on the default EventBus, and this fragment does not handle that event itself.
            requireView().findViewById<RelativeLayout>(R.id.rlSvip)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EventBus.getDefault().post(VipEvent(1).apply { type = 1 })
                    MobclickAgent.onEvent(requireActivity(), "OpenSVIP", "我的-立即开通")
                }
            })
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlSelfInfo).setBackgroundResource(R.mipmap.non_self_info_bg)
            requireView().findViewById<RelativeLayout>(R.id.rlSvip).visibility = View.GONE
        }
        // Reads the tag at click time instead of capturing merchantInfo, so it always acts on the
        // most recently rendered isVip.
        requireView().findViewById<ImageView>(R.id.ivChangeRate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (v?.tag is Boolean) {
                    switchVip(!(v?.tag as Boolean))
                }
            }
        })
        // Runs after the setOnClickListener in onViewCreated, which made the row clickable; this
        // line then disables it unless isHaveScanCode is true.
        requireView().findViewById<RelativeLayout>(R.id.rlAliWeixin).isClickable = merchantInfo.isHaveScanCode == true
        requireView().findViewById<ImageView>(R.id.ivWxAliArrow).visibility = if (merchantInfo.isHaveScanCode != true) View.GONE else View.VISIBLE
    }

    fun maskPhone(phone: String): String {
        if (phone.length != 11) {
            return "手机号有误"
        }
        val start = phone.substring(0, 3)
        val end = phone.substring(7, 11)
        return "${start}****${end}"
    }

    fun switchVip(vip: Boolean) {
        // Sends a raw body holding one key, isVip; the observer shows the progress text while the
        // request runs, and a success toasts and refreshes the cache, which redraws the rate icon
        // and tag.
        val params = HashMap<String, Any>()
        params["isVip"] = vip
        val requestBody = RequestHelper.mapToRawBody(params)
        val observable = KssNetWork.getKssApi().changeRate(requestBody)
        RxHelper.subscribe(observable, this, object : ApiObserver<ResponseInfo<*>>(this, "正在切换...") {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult()) {
                    showToast("切换费率成功")
                    AppCache.getInstance().refresh()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    /**
     * 显示关闭合并入账确认框
     */
    private fun showCloseMergePopup() {
        // Shows the merge-close confirmation; confirming sends the switch request, logs the event
        // and dismisses, while cancel only dismisses.
        val tipMsgBean = TipMsgBean()
        // Both confirm dialogs share mLogoutPopup; each call builds a new instance and replaces
        // the previous one, and the listener calls dismiss() through the field.
        mLogoutPopup = ConfirmPopup(context)
        tipMsgBean.tipContent = "确认关闭合并入账？"
        tipMsgBean.tipSure = "确认关闭"
        mLogoutPopup.bindTip(tipMsgBean)
        mLogoutPopup.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.tvCancel -> mLogoutPopup.dismiss()
                    R.id.tvSure -> {
                        closeMergeAccount()
                        MobclickAgent.onEvent(requireActivity(), "MergerAccountClick", "合并入账关闭")
                        mLogoutPopup.dismiss()
                    }
                    else -> {
                    }
                }
            }
        })
        mLogoutPopup.showPopupWindow()
    }

    /**
     * 显示退出登录
     */
    private fun showLogoutPopup() {
        val tipMsgBean = TipMsgBean()
        // Confirming does not dismiss: it sends the logout, clears the session and routes to
        // /app/main with type 1. The request params are built inside requestLogout, before
        // SessionManager.clear() runs.
        mLogoutPopup = ConfirmPopup(context)
        tipMsgBean.tipContent = "确定退出登录？"
        tipMsgBean.tipSure = "确定"
        mLogoutPopup.bindTip(tipMsgBean)
        mLogoutPopup.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.tvCancel -> mLogoutPopup.dismiss()
                    R.id.tvSure -> {
                        requestLogout()
                        SessionManager.clear()
                        ARouter.getInstance().build("/app/main").withInt("type", 1).navigation()
                    }
                    else -> {
                    }
                }
            }
        })
        mLogoutPopup.showPopupWindow()
    }

    /**
     * 显示合并入账
     */
    private fun showMergeAccountPopup() {
        // Tapping the top area dismisses; the authorize button dismisses first, then sends the
        // same switch request used to close merging.
        mergeAccountPopup = MergeAccountPopup(requireContext())
        mergeAccountPopup.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.vTop -> mergeAccountPopup.dismiss()
                    R.id.tvAuth -> {
                        mergeAccountPopup.dismiss()
                        closeMergeAccount()
                        MobclickAgent.onEvent(requireActivity(), "MergerAccountClick", "合并入账开启")
                    }
                    else -> {
                    }
                }
            }
        })
        mergeAccountPopup.showPopupWindow()
    }

    override fun onClick(v: View) {
        // Rows that need no condition go straight to ARouter paths or activities; most of them log
        // an analytics event first.
        when (v.id) {
            R.id.llMachineAct -> {
                MobclickAgent.onEvent(requireActivity(), "ActDetailClick", "机具活动")
                ARouter.getInstance().build("/machine/actDetail").navigation()
            }
            R.id.llReward -> {
                MobclickAgent.onEvent(requireActivity(), "TradeRewardClick", "我的奖励")
                ARouter.getInstance().build("/trade/reward").navigation()
            }
            R.id.imgSwitch -> {
                // Reads the LiveData's current value at click time; with no merchant info yet, the
                // open popup is shown.
                val merchantInfo = AppCache.getInstance().getMerchantInfo().value
                if (merchantInfo != null) {
                    if (merchantInfo.isSettleEntryOpen == true) {
                        showCloseMergePopup()
                    } else {
                        showMergeAccountPopup()
                    }
                } else {
                    showMergeAccountPopup()
                }
            }
            R.id.llMergeInfo -> {
                MobclickAgent.onEvent(requireActivity(), "MergerAccountClick", "合并入账")
                startActivity(Intent(requireActivity(), MergeAccountActivity::class.java))
            }
            R.id.rlKefu -> CustomerService.contact()

            // Only reachable when renderMerchantInfo has made the row clickable, that is, when
            // isHaveScanCode is true.
            R.id.rlAliWeixin ->
                startActivity(Intent(requireContext(), AlipayWeixinEnterResultActivity::class.java))

            R.id.rlSelfInfo -> {
                MobclickAgent.onEvent(requireActivity(), "MerchantInfoClick", "商户信息")
                ARouter.getInstance().build("/app/merchantInfo").navigation()
            }

            // Opens the shared web page route, passing a fixed path and the title shown in its
            // bar.
            R.id.rlAbout -> ARouter.getInstance().build("/business/commonWeb")
                .withString("path", "https://www.company.example")
                .withString("title", "官网").navigation()

            // The about-us row and the settings row below open the same SecurityActivity,
            // distinguished only by the flag extra: 1 here and 0 for rlSetting.
            R.id.rlAboutUs -> {
                val intent = Intent(requireActivity(), SecurityActivity::class.java)
                intent.putExtra("flag", 1)
                startActivity(intent)
            }

            R.id.rlLogout -> showLogoutPopup()

            R.id.rlSetting -> {
                val intent = Intent(requireActivity(), SecurityActivity::class.java)
                intent.putExtra("flag", 0)
                startActivity(intent)
            }

            R.id.rlSettingRenew -> {
                MobclickAgent.onEvent(requireActivity(), "RenewIdCardClick", "更新身份证")
                ARouter.getInstance().build("/auth/merchantRenew").navigation()
            }

            R.id.rlRealNameAuth -> {
                MobclickAgent.onEvent(requireActivity(), "realName", "实名认证")
                ARouter.getInstance().build("/app/realname").navigation()
            }
        }
    }
}
