/*
 * Runs the login screen, which offers password login and, when the loaded config's login mode is
 * "1", Umeng one-key login through UMVerifyHelper. onCreate calls initViews, which reads the
 * config beans, builds the verify helper and its auth page, wires the field watchers and agreement
 * links, and then picks the login mode. Both login paths post to KssNetWork and end in
 * handleLoginSuccess, which stores the session in SpUtils and routes to the main screen.
 * verifyHelper must be created by initVerifyHelper before configAuthUi, onBackPressed or any
 * one-key call uses it.
 */
package com.galbevo.zftpro.ui.login

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.galbevo.commonbase.widget.HcRelativeLayout
import com.galbevo.commonbusiness.entity.LoginResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.zftpro.R
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.view.UMAuthUIConfig
import com.umeng.verify.VerifyBean
import com.galbevo.commonbusiness.AppConfig
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper
import com.galbevo.commonbusiness.util.AppUtils
import com.galbevo.commonbusiness.util.ScreenUtils
import com.galbevo.commonbusiness.util.SpUtils
import com.galbevo.commonbusiness.util.ToastUtils
import com.galbevo.commonbusiness.event.VipEvent
import com.galbevo.commonbusiness.config.ConfigData
import com.galbevo.commonbusiness.config.ConfigLoader
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.zftpro.net.KssNetWork
import com.galbevo.commonbusiness.net.DevHelper
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity() {

    /**
     * Only created in debug mode by initViews, so outside debug builds it stays null and the safe
     * call at the welcome click never runs.
     */
    private var devHelper: DevHelper? = null


    /**
     * Assigned in initVerifyHelper; touching it earlier throws because it is lateinit.
     */
    private lateinit var verifyHelper: UMVerifyHelper
    /**
     * The three config beans are filled by the ConfigLoader callback in initViews and read by the
     * auth page, the agreement links and the login-mode checks.
     */
    private var userAgreementBean: StaticCommonBean? = null
    private var privacyPolicyBean: StaticCommonBean? = null
    private var loginModeBean: StaticCommonBean? = null


    /**
     * Builds the Umeng auth-page look and hands it to verifyHelper, so it must run after
     * verifyHelper is assigned. The two privacy entries link to the agreement beans' resValue and
     * fall back to an empty string when a bean is still null. The privacy checkbox is shown and
     * starts unchecked, and the nav return button is hidden.
     */
    fun configAuthUi() {
        // The getDrawable(id, theme) overload used below needs API 21, so on older devices the
        // auth page keeps the SDK's default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val uiConfig = UMAuthUIConfig.Builder().setAppPrivacyOne("《支付通Pro用户协议》", userAgreementBean?.resValue?:"").setAppPrivacyTwo("《支付通Pro用户隐私协议》", privacyPolicyBean?.resValue?:"")
                .setAppPrivacyColor(
                    ContextCompat.getColor(this,
                    2131099802),
                    ContextCompat.getColor(this, 2131099805)
                )
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setNavReturnHidden(true)
                .setSloganText("致力于打造全方位移动支付服务平台").setSloganTextColor(ContextCompat.getColor(this, 2131099802))
                .setSwitchAccText("账号登录").setSwitchAccTextColor(ContextCompat.getColor(this, 2131099792))
                .setStatusBarColor(ContextCompat.getColor(this, 2131099735)).setNavColor(ContextCompat.getColor(this, 2131099735))
                .setNavTextColor(ContextCompat.getColor(this, 2131099805))
                .setNavReturnImgDrawable(resources.getDrawable(2131230896, null))
                .setLogBtnTextColor(ContextCompat.getColor(this, 2131099735)).setLogBtnBackgroundDrawable(resources.getDrawable(2131230865, null))
                .setLogoWidth(ScreenUtils.px2dp(resources.getDimension(2131165691).toInt()).toInt())
                .setLogoHeight(ScreenUtils.px2dp(resources.getDimension(2131165691).toInt()).toInt())
                .setLogoImgDrawable(resources.getDrawable(2131230920, null)).setLogoHidden(false)
                .setLightColor(true)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .create()
            verifyHelper.setAuthUIConfig(uiConfig)
        }
    }


    /**
     * Sends the SDK's requestId and token to the server for one-key login. It is called from
     * onTokenSuccess after the SDK returns a token.
     */
    private fun requestOneKeyLogin(requestId: String, token: String) {
        val map = HashMap<String, Any>()
        map["requestId"] = requestId
        map["umAppkey"] = "YOUR_UMENG_APP_KEY"
        map["token"] = token

        showLoading()

        RxHelper.subscribe(KssNetWork.getKssApi().oneKeyLogin(RequestHelper.mapToRawBody(map)), this, object : ApiObserver<ResponseInfo<LoginResult>>(this){
            override fun onNext(t: ResponseInfo<LoginResult>) {
                // The SDK's loading spinner is hidden on every reply, whether it succeeds or not,
                // and also in onError below.
                verifyHelper.hideLoginLoading()
                if (t.isSuccessResult) {
                    try {
                        // The auth page is closed before the result is cast; if data is null the
                        // cast throws and the server message is shown instead.
                        verifyHelper.quitLoginPage()
                        val data = t.data as LoginResult
                        handleLoginSuccess(data)
                    } catch (e: Exception) {
                        showToast(t.msg.toString())
                    }
                }
            }
            // Hides the SDK spinner first, so it is not left on screen, then defers to
            // ApiObserver's own error handling.
            override fun onError(e: Throwable) {
                verifyHelper.hideLoginLoading()
                super.onError(e)
            }
        })
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must declare rlLogin, etPhone, etPassword and the other ids used here,
        // because each lookup goes through findViewById on every use.
        setContentView(2131492901)
        // android:onClick in the layout makes the button clickable; it starts dimmed and unclickable.
        findViewById<HcRelativeLayout>(R.id.rlLogin).isClickable = false
        setStatusBar(2131099734, true)
        initViews()
    }


    fun getPassword(): String {
        return findViewById<EditText>(R.id.etPassword).text.toString().trim()
    }

    private var passwordVisible = false

    fun getPhone(): String {
        return findViewById<EditText>(R.id.etPhone).text.toString().trim()
    }


    /**
     * Creates the verify helper with a listener that drives one-key login. A successful
     * environment check asks for a login token, and a token result is sent to requestOneKeyLogin.
     * Any other success code is ignored.
     */
    fun initVerifyHelper() {
        verifyHelper = UMVerifyHelper.getInstance(this, object : UMTokenResultListener {
            override fun onTokenFailed(ret: String?) {
                // Failure results are parsed into VerifyBean only to show their msg.
                ToastUtils.show(Gson().fromJson(ret, VerifyBean::class.java).msg)
            }

            override fun onTokenSuccess(ret: String?) {
                val gson = Gson()
                val verifyBean = gson.fromJson(ret, VerifyBean::class.java)
                when {
                    "600024" == verifyBean.code -> {
                        // 检查环境可用成功，可以拉起授权页面
                        verifyHelper.getLoginToken(this@LoginActivity, 10000)
                    }
                    "600000" == verifyBean.code -> {
                        requestOneKeyLogin(verifyBean.requestId, verifyBean.token)
                        // Runs right after the request is queued, not after it ends;
                        // requestOneKeyLogin also hides the spinner when the reply arrives.
                        verifyHelper.hideLoginLoading()
                    }
                }
            }
        })

        verifyHelper.setLoggerEnable(false)
        verifyHelper.keepAuthPageLandscapeFullScreen(true)

        // configAuthUi is called here because it needs verifyHelper, which was just assigned.
        configAuthUi()

        verifyHelper.setAuthSDKInfo("YOUR_UMENG_AUTH_SDK_INFO")
    }

    /**
     * Runs once from onCreate. The order matters: the config callback supplies the beans,
     * initVerifyHelper must come before the login-mode check uses verifyHelper, and the saved
     * phone is filled in before the watchers are attached.
     */
    fun initViews() {
        ConfigLoader.load(object : ConfigLoader.ConfigCallback{
            override fun onConfigLoaded(config: ConfigData) {
                privacyPolicyBean = config.privacyPolicy
                userAgreementBean = config.userAgreement
                loginModeBean = config.loginMode
            }
        })
        initVerifyHelper()
        // Pre-fills the last phone number that handleLoginSuccess saved. The text watcher is
        // attached later, so this setText does not trigger it; that is why the delete icon is set
        // by hand here and the login button stays disabled.
        val loginPhone = SpUtils.getString("LOGIN_NAME")
        if (!loginPhone.isNullOrEmpty()) {
            findViewById<EditText>(R.id.etPhone).setText(loginPhone)
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etPhone).text.toString())) {
                findViewById<ImageView>(R.id.ivDelete).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
            }
        }

        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows the delete icon only while the phone field has text. It enables the login
            // button, fully opaque, only when both fields are non-empty; otherwise the button is
            // half transparent and ignores clicks.
            override fun afterTextChanged(s: Editable?) {

                if (TextUtils.isEmpty(s.toString())) {
                    findViewById<ImageView>(R.id.ivDelete).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
                }

                if (findViewById<EditText>(R.id.etPhone).text.toString().isNotEmpty() && findViewById<EditText>(R.id.etPassword).text.toString().isNotEmpty()) {
                    findViewById<HcRelativeLayout>(R.id.rlLogin).alpha = 1f
                    findViewById<HcRelativeLayout>(R.id.rlLogin).isClickable = true
                } else {
                    findViewById<HcRelativeLayout>(R.id.rlLogin).alpha = 0.5f
                    findViewById<HcRelativeLayout>(R.id.rlLogin).isClickable = false
                }
            }
        })

        findViewById<EditText>(R.id.etPassword).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Mirrors the phone watcher's button rule, so an edit in either field re-checks both.
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.etPhone).text.toString().isNotEmpty() && findViewById<EditText>(R.id.etPassword).text.toString().isNotEmpty()) {
                    findViewById<HcRelativeLayout>(R.id.rlLogin).alpha = 1f
                    findViewById<HcRelativeLayout>(R.id.rlLogin).isClickable = true
                } else {
                    findViewById<HcRelativeLayout>(R.id.rlLogin).alpha = 0.5f
                    findViewById<HcRelativeLayout>(R.id.rlLogin).isClickable = false
                }
            }
        })


        if (AppConfig.isDebugMode) {
            devHelper = DevHelper(this)
            findViewById<TextView>(R.id.tvVersionName).visibility = View.VISIBLE
            // In debug builds the label shows the version name, environment and test flag on
            // separate lines, and tapping the welcome text opens the DevHelper popup.
            findViewById<TextView>(R.id.tvVersionName).text = """
                    ${AppUtils.getVersionName()}
                    ${AppConfig.env}
                    isTest:${AppConfig.isTest}
                """.trimIndent()
            findViewById<TextView>(R.id.tvWelcome).setOnClickListener { devHelper?.showPopupWindow() }
        } else {
            findViewById<TextView>(R.id.tvVersionName).visibility = View.GONE
        }


        // The span offsets index into this fixed text: the first seven characters are the lead-in,
        // the user-agreement title in book-title marks fills 7 to 19, a separator sits at 19, and
        // the privacy-policy title runs from 20 to the end. Changing the text means recounting
        // these offsets.
        val builder = SpannableStringBuilder()
        builder.append("我已阅读并同意《支付通Pro用户协议》、《支付通Pro隐私政策》")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the common web page with the bean's resValue as path and remark as title;
                // if the bean is still null the tap does nothing.
                privacyPolicyBean?.let { info ->
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", info.resValue)
                        .withString("title", info.remark)
                        .navigation()
                }

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Colors the link and removes the underline that ClickableSpan draws by default.
                ds.color = ContextCompat.getColor(this@LoginActivity, 2131099792)
                ds.isUnderlineText = false
            }

        }, 20, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                userAgreementBean?.let { info ->
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", info.resValue)
                        .withString("title", info.remark)
                        .navigation()
                }

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@LoginActivity, 2131099792)
                ds.isUnderlineText = false
            }

        }, 7, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        findViewById<TextView>(R.id.tvLogTip).text = builder
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        findViewById<TextView>(R.id.tvLogTip).movementMethod = LinkMovementMethod.getInstance()


        // When the intent extra "type" is 1, a VipEvent(6) is posted on the default EventBus.
        val type = intent.getIntExtra("type", 0)
        if (type == 1) {
            EventBus.getDefault().post(VipEvent(6))
        }

        // Mode "1" starts the one-key flow: the environment check leads to onTokenSuccess, which
        // opens the auth page. A null bean or any other value keeps the password form and turns
        // off the page loading.
        if ("1" == loginModeBean?.resValue) {
            verifyHelper.checkEnvAvailable(2)
            showPageLoading(true, "")
        } else {
            showPageLoading(false, "")
        }

    }

    /**
     * Shows a toast for the first rule that fails. Example: "1381234567" has 10 digits and fails
     * the length check, while "23812345678" has 11 digits but fails because it does not start with
     * "1".
     */
    fun validateInput(): Boolean {
        val phone = getPhone()
        val pwd = getPassword()
        if (phone.isEmpty()) {
            showToast("请输入手机号码")
            return false
        } else {
            if (phone.length != 11) {
                showToast("手机号码输入错误")
                return false
            } else {
                if (phone.length == 11 && !phone.startsWith("1")) {
                    showToast("手机号码输入错误")
                    return false
                }
            }
        }

        // The bounds are inclusive: 6 and 20 characters pass, and 5 or 21 fail. The length counts
        // the trimmed text.
        if (pwd.length < 6 || pwd.length > 20) {
            showToast("密码长度为6-20位")
            return false
        }
        return true
    }


    /**
     * Sends the trimmed phone and password once validation passes. A successful reply goes to
     * handleLoginSuccess, and a null data payload shows the server message.
     */
    fun loginWithPassword() {

        if (!validateInput()) return

        val map = HashMap<String, Any>()
        map["phone"] = getPhone()
        map["password"] = getPassword()
        showLoading()

        RxHelper.subscribe(KssNetWork.getKssApi().passwordLogin(RequestHelper.mapToRawBody(map)), this, object : ApiObserver<ResponseInfo<LoginResult>>(this) {
            override fun onNext(t: ResponseInfo<LoginResult>) {
                if (t.isSuccessResult) {
                    try {
                        val data = t.data as LoginResult
                        handleLoginSuccess(data)
                    } catch (e: Exception) {
                        showToast(t.msg.toString())
                    }
                }
            }
        })
    }

    /**
     * Shared by both login paths. It saves the token and merchant fields, and it stores the
     * current phone field as LOGIN_NAME so that initViews can pre-fill it next time.
     */
    fun handleLoginSuccess(data: LoginResult) {
        SpUtils.saveToken(data.token)
        SpUtils.put("MERCHANT_ID", data.id)
        SpUtils.put("MERCHANT_CODE", data.code)
        SpUtils.put("LOGIN_NAME", getPhone())
        SpUtils.put("MERCHANT_STATUS", data.status)
        // The activity finishes only when the router reports arrival, so the login screen stays
        // open if navigation does not arrive.
        ARouter.getInstance().build("/app/main").navigation(this@LoginActivity, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {
                finish()
            }
        })
    }

    fun togglePasswordVisibility() {
        // A hidden password switches to plain text and a visible one back to dots; the flag
        // flips afterwards.
        if (!passwordVisible) {
            findViewById<EditText>(R.id.etPassword).transformationMethod =
                HideReturnsTransformationMethod.getInstance()
        } else {
            findViewById<EditText>(R.id.etPassword).transformationMethod =
                PasswordTransformationMethod.getInstance()
        }
        // Changing the transformation method resets the cursor, so it is moved back to the end of
        // the text.
        findViewById<EditText>(R.id.etPassword).setSelection(getPassword().length)
        passwordVisible = !passwordVisible
        findViewById<EditText>(R.id.etPassword).postInvalidate()

        if (passwordVisible) {
            // The eye icon follows the new state of passwordVisible.
            findViewById<ImageView>(R.id.ivEye).setImageResource(2131230963)
        } else {
            findViewById<ImageView>(R.id.ivEye).setImageResource(2131230962)
        }
    }

    /**
     * In one-key mode, back re-runs the environment check, which leads to the auth page again,
     * instead of leaving the screen; otherwise back behaves as usual.
     */
    override fun onBackPressed() {
        if ("1" == loginModeBean?.resValue) {
            verifyHelper.checkEnvAvailable(2)
        } else {
            super.onBackPressed()
        }

    }

    /**
     * Click handler wired from the layout for the delete icon, eye icon, login button and the
     * forget and register links.
     */
    fun onClick(v: View) {
        when (v.id) {
            // Clearing the phone fires the phone watcher, which hides the delete icon and disables
            // the login button.
            R.id.ivDelete -> findViewById<EditText>(R.id.etPhone).setText("")
            R.id.ivEye -> togglePasswordVisibility()
            R.id.rlLogin -> {
                hideSoftKeyboard(this)
                // Password login only starts once the agreement checkbox is ticked; otherwise a
                // long toast asks the user to read and accept the agreements.
                if (findViewById<CheckBox>(R.id.cvAgree).isChecked) {
                    loginWithPassword()
                } else {
                    Toast.makeText(this, "请阅读并同意协议", Toast.LENGTH_LONG).show()
                }
            }
            R.id.tvForget -> ARouter.getInstance().build("/app/forgetPwd").navigation()
            R.id.tvRegister -> ARouter.getInstance().build("/app/register").navigation()
        }
    }

}
