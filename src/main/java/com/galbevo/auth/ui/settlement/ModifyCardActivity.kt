/*
 * Lets a merchant replace their settlement bank card. A card photo is uploaded and recognized, or
 * a typed card number is looked up, to fill in the bank details, and then the form is sent to the
 * auth API. The upload callback, the keyboard-hide listener and both network lookups all write
 * bankCardResult and the bank name field. A bank picked in BranchBankActivity later overwrites
 * that result's bankId. submitModify sends the request only once checkInput finds an image path, a
 * card result and a card number; on success the shared AppCache is refreshed and a success panel
 * is shown.
 */
package com.galbevo.auth.ui.settlement

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import com.galbevo.auth.R
import com.galbevo.auth.ui.BranchBankActivity
import com.galbevo.auth.entity.BankCardResult
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.umeng.analytics.MobclickAgent
import com.galbevo.auth.net.AuthNetWork
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper
import com.galbevo.commonbusiness.cache.AppCache
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.commonbusiness.widget.upload.callback.UploadPhotoCallback
import androidx.lifecycle.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.auth_activity_modify_card.*

class ModifyCardActivity : BaseActivity() {

    /** 商户信息 */
    private var merchantInfo: MerchantInfo? = null

    /** 银行卡图片地址 */
    private var cardImagePath: String? = null

    /** 开户所在地 */
    private var zoneInfo: ZoneInfo? = null

    /** 银行卡基本信息 */
    private var bankCardResult: BankCardResult? = null

    /** 支行信息 */
    private var branchBankInfo: BranchBankInfo? = null

    /** 键盘是否弹出 */
    private var keyboardVisible: Boolean = false

    // Shared cache whose merchant LiveData supplies the name and phone shown here; refresh() is
    // called on it after a successful change.
    var mAppCache: AppCache = AppCache.getInstance()

    private var disposable: Disposable? = null


    private fun initViews() {
        // Observed with this activity as lifecycle owner, so the name and phone labels keep
        // following later merchant changes while the screen lives.
        mAppCache.getMerchantInfo().observe(this, object : Observer<MerchantInfo> {
            override fun onChanged(info: MerchantInfo?) {

                merchantInfo = info

                tvName.text = merchantInfo?.realName

                tvPhone.text = merchantInfo?.phone
            }

        })

        // Read once from the current cached value rather than through the observer, so if no
        // merchant is cached yet the name part is empty and this text is not updated later.
        bankCardView.setViewDesc("请上传" + (AppCache.getInstance().getMerchantInfo().value?.realName ?: "") + "的借记卡卡号面照")

        initUploadPhotoCallback()


        // Detects the soft keyboard by comparing layout heights; a global layout listener fires on
        // every relayout, including when the keyboard opens or closes.
        etBankCardNo.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                val r = Rect()

                window.decorView.getWindowVisibleDisplayFrame(r)

                val screenHeight = window.decorView.rootView.height

                // Height hidden below the visible frame. For example, a screen of 1920 with a
                // visible bottom of 1100 gives 820, which is above 1920 / 3 = 640, so the keyboard
                // counts as shown.
                val heightDifference = screenHeight - r.bottom

                val visible = heightDifference > screenHeight / 3

                if (visible) {
                    keyboardVisible = true
                } else {

                    // Acts only on the shown-to-hidden transition, so the lookup runs once per
                    // keyboard close rather than on every layout pass.
                    if (keyboardVisible) {
                        // Looks up the number only while its field still has focus and holds at
                        // least 16 characters; shorter input is ignored.
                        if (etBankCardNo.isFocused && etBankCardNo.text.toString().length >= 16) {
                            requestBankCardInfoByNo()
                        }
                        keyboardVisible = false
                    }
                }
            }
        })

    }

    // Looks up bank details for the typed card number and stores the result on success. If the
    // returned bank name differs from the shown one (ignoring surrounding spaces), it replaces it
    // and clears the zone and branch so they do not belong to the old bank.
    fun requestBankCardInfoByNo() {

        val map = HashMap<String, Any>()

        map["cardNo"] = etBankCardNo.text.toString()

        AuthNetWork.getAuthApi().getBankCardInfo(RequestHelper.mapToRawBody(map))
            .apply {
                RxHelper.subscribe(this, this@ModifyCardActivity
                    , object : ApiObserver<ResponseInfo<BankCardResult>>(this@ModifyCardActivity) {
                        override fun onNext(t: ResponseInfo<BankCardResult>) {

                            if (t.isSuccessResult()) {
                                bankCardResult = t.data

                                if (tvBankName.text.toString().trim() != t.data.bankName.trim()) {

                                    tvBankName.text = t.data.bankName

                                    tvZone.text = ""

                                    zoneInfo = null
                                    branchBankInfo = null
                                }
                            }
                        }

                    })
            }
    }

    // Recognizes an uploaded photo by its server path, showing a loading indicator; on success it
    // fills both the card number and the bank name.
    fun recognizeBankCard(filePath: String) {
        val map = HashMap<String, Any>()

        map["filepath"] = filePath

        showLoading("识别中")

        AuthNetWork.getAuthApi()
            .recognizeBankCard(RequestHelper.mapToRawBody(map))
            .apply {
                RxHelper.subscribe(this, this@ModifyCardActivity
                    , object : ApiObserver<ResponseInfo<BankCardResult>>(this@ModifyCardActivity) {
                        override fun onNext(t: ResponseInfo<BankCardResult>) {

                            if (t.isSuccessResult()) {
                                bankCardResult = t.data

                                // Zone and branch are cleared only when a bank name was already
                                // shown and the new one differs; a first fill leaves them as they
                                // are.
                                if (!TextUtils.isEmpty(tvBankName.text.toString())
                                    && tvBankName.text.trim() != t.data.bankName.trim()
                                ) {
                                    tvZone.text = ""

                                    zoneInfo = null
                                    branchBankInfo = null
                                }

                                etBankCardNo.setText(t.data.bankcardNo)
                                tvBankName.text = t.data.bankName
                            }
                        }

                    })
            }
    }

    // A card result must exist first, because onActivityResult writes the chosen bank id into it.
    private fun goBranchBankSelect() {
        if (bankCardResult == null) {
            showToast("银行卡信息未填写")
            return
        }

        // Request code 200 is the one matched in onActivityResult.
        startActivityForResult(Intent(this, BranchBankActivity::class.java), 200)
    }

    private fun initUploadPhotoCallback() {
        // The upload view reports back here. onPhotoSelected keeps the local path until upload,
        // onUploaded swaps in the server path and starts recognition, and onRecognized fills the
        // fields from a result carried inside the bean.
        bankCardView.controller.setUploadCallback(object : UploadPhotoCallback {
            override fun onUploaded(bean: UploadImgBackBean) {
                cardImagePath = bean.filepath

                recognizeBankCard(bean.filepath)
            }

            override fun onPhotoSelected(path: String) {
                cardImagePath = path
            }

            override fun onUploadFailed() {

            }

            override fun onRecognized(bean: UploadImgBackBean) {
                bankCardResult = bean.backBean

                etBankCardNo.setText(bean.backBean?.bankcardNo)
                tvBankName.text = bean.backBean?.bankName
            }

        })
    }

    // Shows the success overlay and binds its back button to close the screen.
    private fun showSuccessView() {
        llModifySuccessView.visibility = View.VISIBLE

        tvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
    }

    // Builds the request from the image path, the trimmed card number, the bank id (0 when there
    // is no result) and the phone text, and shows loading while it runs.
    private fun submitModify() {
        if (!checkInput()) return

        val map = HashMap<String, Any>()

        map["cardImg"] = cardImagePath ?: ""
        map["cardNo"] = etBankCardNo.text.toString().trim()
        map["bank"] = bankCardResult?.bankId ?: 0
        map["phone"] = etPhone.text.toString()

        showLoading()

        AuthNetWork.getAuthApi()
            .modifySettleCard(RequestHelper.mapToRawBody(map))
            .apply {
                RxHelper.subscribe(this, this@ModifyCardActivity,
                    object : ApiObserver<ResponseInfo<*>>(this@ModifyCardActivity) {
                        override fun onNext(t: ResponseInfo<*>) {
                            // On success the shared cache is refreshed so other screens see the
                            // new card, then the success panel replaces the form.
                            if (t.isSuccessResult()) {

                                AppCache.getInstance().refresh()

                                showToast("修改成功")

                                showSuccessView()
                            }
                        }

                    })
            }
    }

    // Checks run in order and stop at the first failure with a toast, so the user sees one message
    // at a time.
    private fun checkInput(): Boolean {

        if (cardImagePath.isNullOrEmpty()) {
            showToast("银行卡未上传")
            return false
        }

        if (bankCardResult == null) {
            showToast("银行卡未正常识别")
            return false
        }

        if (etBankCardNo.text.toString().isEmpty()) {
            showToast("银行卡号未填写")
            return false
        }

        return true
    }

    // For a successful branch pick (code 200 with data), the chosen id replaces bankId in the
    // current card result, which is skipped if that result is null, and its name replaces the
    // shown bank name.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            val branchBankInfo = data.getSerializableExtra("branchBank") as BranchBankInfo

            bankCardResult?.bankId = branchBankInfo.id

            tvBankName.text = branchBankInfo.name
        }
    }

    // Dispatches clicks by view id; ids whose branch is empty do nothing.
    fun onClick(v: View) {
        when (v.id) {

            R.id.tvCode -> {

            }

            R.id.tvSubmit -> {
                submitModify()
            }

            R.id.tvBack -> {
                finish()
            }

            R.id.llZone -> {
            }

            R.id.llBranchBank -> {
                goBranchBankSelect()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_modify_card)

        setStatusBar(R.color.common_bg_white, true)

        initToolbar(true, "修改银行卡")

        // Records an analytics event each time this screen is created.
        MobclickAgent.onEvent(this, "SettlementCardClick", "修改结算卡")

        initViews()
    }

    override fun onDestroy() {
        // Disposed before the superclass teardown so no pending subscription outlives the
        // activity.
        disposable?.dispose()
        super.onDestroy()
    }
}
