/*
 * Drives a merchant sign-up screen that sends a phone number, an SMS code and a password to the
 * server through KssNetWork's API. The code button checks the phone and the agreement box, then
 * asks for an SMS. On success it locks the button while a countdown relabels it. The register
 * button runs validateInput, posts the three fields and closes the screen on success.
 * setupProtocolText, called from onCreate, fetches the agreement and privacy documents through
 * ConfigLoader, turns two parts of the consent text into links to them, and lets the checkbox
 * enable or disable the register area.
 */
package com.galbevo.zftpro.ui.login

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.LoginResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.zftpro.R
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper
import com.galbevo.commonbusiness.util.Countdown
import com.galbevo.commonbusiness.util.MoneyFormatter
import com.galbevo.zftpro.net.KssNetWork
import com.galbevo.commonbusiness.config.ConfigData
import com.galbevo.commonbusiness.config.ConfigLoader
import com.galbevo.commonbusiness.config.RxHelper
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_register.*
import java.util.HashMap

/**
 * 商户注册：手机号 + 短信验证码 + 密码
 */
class RegisterActivity : BaseActivity() {

    /**
     * Subscription returned by Countdown. It is disposed when the tick reaches 60 and again in
     * onDestroy.
     */
    private var disposable: Disposable? = null
    /**
     * Filled asynchronously by ConfigLoader. While these are null, tapping the matching link does
     * nothing, because the click handlers use let on them.
     */
    private var userBean: StaticCommonBean? = null
    private var privacyBean: StaticCommonBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492913)
        setStatusBar(2131099734, true)
        initToolbar(true, "商户注册")
        setupProtocolText()
    }

    /**
     * Dispatches by view id. Any id not listed here is ignored.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.tvCode -> requestSmsCode()
            R.id.btnRegister -> submitRegister()
        }
    }

    private fun setupProtocolText() {
        // The callback only stores the two documents, so the spans built below read whatever
        // values are present when a link is clicked, not when the spans are built.
        ConfigLoader.load(object : ConfigLoader.ConfigCallback {
            override fun onConfigLoaded(config: ConfigData) {
                privacyBean = config.privacyPolicy
                userBean = config.userAgreement
            }
        })
        val protocolText = "阅读并同意协议《支付通Pro用户协议》、《支付通Pro隐私政策》"
        val protocolSpannable = SpannableStringBuilder(protocolText)
        // The span from index 20 to the end covers the second bracketed title, 《支付通Pro隐私政策》, and
        // opens privacyBean.
        protocolSpannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                privacyBean?.let {
                    // Opens the common web page route, passing the document's resValue as path and
                    // its remark as title.
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", it.resValue)
                        .withString("title", it.remark)
                        .navigation()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@RegisterActivity, 2131099792)
                // Drops the underline so that only the color marks the link.
                ds.isUnderlineText = false
            }
        }, 20, protocolText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Indices 7 to 19 cover the first bracketed title. 《 is at index 7 and 》 at 18, so the
        // exclusive end 19 stops before the 、 separator. This link opens userBean.
        protocolSpannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                userBean?.let {
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", it.resValue)
                        .withString("title", it.remark)
                        .navigation()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@RegisterActivity, 2131099792)
                ds.isUnderlineText = false
            }
        }, 7, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvProtocol.text = protocolSpannable
        // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()

        // The register area starts disabled and stays disabled until the box is ticked. Unticking
        // dims it to half opacity and disables it again.
        rlRegister.isClickable = false
        cvAgree.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                rlRegister.alpha = 1f
                rlRegister.isClickable = true
            } else {
                rlRegister.alpha = 0.5f
                rlRegister.isClickable = false
            }
        }
    }

    private fun requestSmsCode() {
        val phone = etPhone.text.toString()
        // The phone format is checked before the agreement, so a bad number is reported first even
        // when the box is unticked.
        if (!MoneyFormatter.isValidPhone(phone)) {
            showToast("手机号填写有误")
            return
        }
        if (!cvAgree.isChecked) {
            showToast("请阅读并同意协议")
            return
        }
        val params = HashMap<String, Any>()
        params["phone"] = phone
        showLoading()
        RxHelper.subscribe(
            KssNetWork.getKssApi().sendSmsCode(RequestHelper.mapToRawBody(params)),
            this,
            object : ApiObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    if (t.isSuccessResult()) {
                        // The button is locked only after a successful send. A failed response
                        // leaves it usable for a retry.
                        tvCode.isClickable = false
                        startCountdown()
                        showToast("短信发送成功")
                    }
                }
            }
        )
    }

    private fun submitRegister() {
        if (!validateInput()) return
        val phone = etPhone.text.toString().trim()
        val code = etCode.text.toString().trim()
        val pwd = etPwd.text.toString().trim()
        val params = HashMap<String, Any>()
        params["phone"] = phone
        params["password"] = pwd
        params["smsCode"] = code
        showLoading()
        RxHelper.subscribe(
            KssNetWork.getKssApi().register(RequestHelper.mapToRawBody(params)),
            this,
            object : ApiObserver<ResponseInfo<LoginResult>>(this) {
                override fun onNext(t: ResponseInfo<LoginResult>) {
                    // On success the screen closes. The LoginResult payload is not read here.
                    if (t.isSuccessResult()) {
                        showToast("注册成功")
                        finish()
                    }
                }
            }
        )
    }

    private fun startCountdown() {
        Countdown.start(1000L, object : Countdown.Callback {
            override fun onSubscribe(disposable: Disposable) {
                this@RegisterActivity.disposable = disposable
            }

            override fun onTick(t: Long) {
                // The label shows 60 minus the tick value; for example, tick 15 gives 重新发送(45).
                if (tvCode != null) tvCode.text = "重新发送(${60 - t})"
                // At tick 60 the label resets, the countdown is disposed and the button can
                // request a new code. This only happens once onSubscribe has stored the
                // disposable.
                if (t == 60L && this@RegisterActivity.disposable != null) {
                    tvCode.text = "重新发送"
                    disposable?.dispose()
                    tvCode.isClickable = true
                }
            }
        })
    }

    override fun onDestroy() {
        // Disposes the countdown before the activity is torn down, so no further ticks update its
        // views.
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * Checks run in the order phone, code, password, agreement, and stop at the first failure with
     * its toast.
     */
    private fun validateInput(): Boolean {
        val phone = etPhone.text.toString().trim()
        if (!MoneyFormatter.isValidPhone(phone)) {
            showToast("手机号填写有误")
            return false
        }
        val code = etCode.text.toString().trim()
        if (TextUtils.isEmpty(code)) {
            showToast("请填写验证码")
            return false
        }
        val pwd = etPwd.text.toString().trim()
        // Length is measured after trimming. Lengths 6 through 20 pass, while 5 or 21 characters
        // are rejected.
        if (pwd.length !in 6..20) {
            showToast("密码长度应为6~20位")
            return false
        }
        if (!cvAgree.isChecked) {
            showToast("请阅读并同意协议")
            return false
        }
        return true
    }
}
