/*
 * Drives the fourth step of customer authentication. When the view is created it asks the server
 * for a pre-bound device SN. Whatever SN ends up in tvSn, whether pre-bound, restored by
 * fillStepData or scanned, is then looked up with requestMachineInfo to decide between a face
 * check and a signing screen. The fields snBound, biometricsVerified and willFaceBean carry that
 * state between the network callbacks, the face task callback, activity results and the click
 * handler. Pressing next either opens SignSureActivity (request 1000) or, once an SN is filled and
 * biometrics are verified, calls submitAuth. A successful submit opens PreviewActivity (request
 * 110), and its OK result finishes the host activity.
 */
package auth.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galbevo.auth.event.AuthEvent
import com.galbevo.auth.net.AuthNetWork
import com.galbevo.commonbusiness.cache.AppCache
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.commonbusiness.base.BaseView
import com.galbevo.commonbusiness.base.callback.PhotoCallback
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper
import com.galbevo.commonbusiness.util.ToastUtils
import com.galbevo.machine.net.MachineNetWork
import com.galbevo.auth.R
import com.galbevo.auth.entity.ExpectPos
import com.galbevo.auth.entity.StepFour
import com.galbevo.auth.entity.StepOne
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.auth.ui.PreviewActivity
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.face.task.OpenFaceTask
import com.galbevo.machine.entity.WillFaceBean
import com.galbevo.machine.ui.SignSureActivity
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * 客户认证第四步
 */
class AuthStepFourFragment : BaseView(), View.OnClickListener {

    /**
     * Time in milliseconds of the last accepted next-button tap; onClick uses it to drop taps that
     * come less than 2000 ms apart.
     */
    private var lastClickTime: Long = 0

    //是否预绑定了设备
    private var snBound = false

    //生物识别认证
    private var biometricsVerified = false

    /**
     * Machine info from the last successful requestMachineInfo call. While it is null, next shows
     * snHint instead of going on.
     */
    private var willFaceBean: WillFaceBean? = null

    private lateinit var mRxPermissions: RxPermissions
    private var openFaceTask: OpenFaceTask? = null
    /**
     * Message shown by next while no machine info exists; a failed machine lookup replaces it with
     * the server's message.
     */
    private var snHint = "请扫描设备SN号"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auth_fragment_auth_step_four, container, false)
    }

    /**
     * ivScan is set unclickable last, and only loadExpectPos's onNext or onError sets it clickable
     * again, so scanning stays off until the pre-bound SN request answers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initPermissions()
        initViews()
        loadExpectPos()
        requireView().findViewById<ImageView>(R.id.ivScan).isClickable = false
    }

    private fun initViews() {
        requireView().findViewById<HcTextView>(R.id.tvNext).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivScan).setOnClickListener(this)
        requireView().findViewById<HcTextView>(R.id.tvLastStep).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llFaceVerify).setOnClickListener(this)

        //商户名称
        requireView().findViewById<TextView>(R.id.tvMerchantName).text =
            AppCache.getInstance().getMerchantInfo().value?.merchantName

        //人脸识别
        openFaceTask = OpenFaceTask(requireActivity() as BaseActivity, object : PhotoCallback {
            // A successful face capture marks the step verified and makes next fully opaque and
            // clickable; the photo path itself is not used here.
            override fun onSuccess(photoPath: String) {
                biometricsVerified = true
                requireView().findViewById<TextView>(R.id.tvVerify).text = "已认证"
                requireView().findViewById<HcTextView>(R.id.tvNext).alpha = 1.0f
                requireView().findViewById<HcTextView>(R.id.tvNext).isClickable = true
            }
        })
    }

    /**
     * 请求预绑定sn码
     */
    private fun loadExpectPos() {
        val param = HashMap<String, Any>()
        // The observers in this method call no dismissLoading themselves; requestMachineInfo's
        // onNext does, and it is reached only when a non-empty pre-bound SN comes back.
        showLoading()

        val observable = AuthNetWork.getAuthApi().getExpectPos(RequestHelper.mapToRawBody(param))
        RxHelper.subscribe(observable, this, object : ApiObserver<ResponseInfo<ExpectPos>>(this) {
            override fun onNext(t: ResponseInfo<ExpectPos>) {
                requireView().findViewById<ImageView>(R.id.ivScan).isClickable = true
                // A pre-bound SN is taken only when the call succeeded and lockSn is non-empty. It
                // then fills tvSn, sets snBound so scanning is refused, and looks up the machine.
                // Any other answer leaves tvSn and snBound unchanged.
                if (t.isSuccessResult && t.data != null && t.data.lockSn != null) {
                    val responseSn: String? = t.data.lockSn
                    if (!responseSn.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvSn).text = t.data.lockSn
                        snBound = true

                        //请求机具信息
                        requestMachineInfo(responseSn)
                    }
                }
            }

            override fun onError(e: Throwable) {
                // A failed request enables scanning too, as no SN is pre-bound then.
                requireView().findViewById<ImageView>(R.id.ivScan).isClickable = true
                super.onError(e)
            }
        })
    }

    private fun initPermissions() {
        mRxPermissions = RxPermissions(requireActivity())
    }

    /**
     * Forwards the name and ID number to the face task; does nothing if initViews has not created
     * the task yet.
     */
    fun setFaceUserInfo(realName: String, idCardNo: String) {
        openFaceTask?.setUserInfo(realName, idCardNo)
    }

    fun setMerchantName(merName: String) {
        requireView().findViewById<TextView>(R.id.tvMerchantName).text = merName
    }

    /**
     * 设置第四步数据信息
     */
    fun fillStepData(stepFour: StepFour?, stepOne: StepOne) {
        // All steps run inside a catch that drops any exception, so if one step fails (for example
        // requireView with no view), the steps after it are silently skipped.
        try {
            if (stepFour != null) {
                requireView().findViewById<TextView>(R.id.tvMerchantName).text = stepFour.merName
                if (!stepFour.sn.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvSn).text = stepFour.sn
                    requestMachineInfo(stepFour.sn.toString())
                }
            }
            // The verification state comes from step one here, but a later requestMachineInfo
            // answer for a non-will machine overwrites it with the machine's own flag.
            biometricsVerified = stepOne.biometricsFlag
            requireView().findViewById<TextView>(R.id.tvVerify).text =
                if (biometricsVerified) "已认证" else "未认证"
            openFaceTask?.setUserInfo(stepOne.realName, stepOne.idCardNo)
        } catch (ignored: Exception) {
        }
    }

    /**
     * 提交认证资料
     */
    fun submitAuth() {
        // The submission sends only the SN text currently in tvSn; an empty SN shows a toast and
        // sends nothing.
        if (!checkSnFilled()) {
            return
        }
        val param: HashMap<String, Any> = HashMap<String, Any>()
        param["sn"] = requireView().findViewById<TextView>(R.id.tvSn).text.toString()
        showLoading()
        val observable: Observable<ResponseInfo<Any>> =
            AuthNetWork.getAuthApi().submitAuthInfo(RequestHelper.mapToRawBody(param))
        RxHelper.subscribe(observable, this, object : ApiObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                // On success, PreviewActivity opens with request code 110; its OK result in
                // onActivityResult finishes the host activity.
                if (t.isSuccessResult) {
                    startActivityForResult(
                        Intent(
                            context,
                            PreviewActivity::class.java
                        ), 110
                    )
                }
                // Code 7000 is checked separately from success. The message is replaced and the
                // host refreshes its auth status; the host must be an AuthMainActivity or the cast
                // throws.
                if (t.code == 7000) {
                    t.msg = "认证状态变更"
                    (requireActivity() as AuthMainActivity).refreshAuthStatus()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    /**
     * 检验sn是否填写
     */
    private fun checkSnFilled(): Boolean {
        if (requireView().findViewById<TextView>(R.id.tvSn).text.toString().isEmpty()) {
            showToast("请填写设备SN号")
            return false
        }
        return true
    }

    /**
     * 请求扫码结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 100 is the SN scan. A missing result becomes an empty string, which still goes
        // into tvSn and to requestMachineInfo.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val scanBean = data?.getParcelableExtra<HmsScan>("SCAN_RESULT")
            var scanResult: String = scanBean?.showResult ?: ""
            requireView().findViewById<TextView>(R.id.tvSn).text = scanResult
            requestMachineInfo(scanResult)
        } else if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            requireActivity().finish()
        }
        // Request 1000 is the SignSureActivity opened from next. On OK it submits at once, then
        // clears isWill and marks the step verified, so a later next tap goes through the SN and
        // verification check instead.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                submitAuth()
                willFaceBean?.isWill = false
                biometricsVerified = true
            } else {
                ToastUtils.show("认证失败")
            }
        }
    }

    /**
     * 请求机具状态
     */
    private fun requestMachineInfo(sn: String) {
        val params: HashMap<String, Any> = HashMap<String, Any>()
        params["sn"] = sn
        val observable: Observable<ResponseInfo<WillFaceBean>> =
            MachineNetWork.getMachineApi().getMachineInfo(RequestHelper.mapToRawBody(params))
        RxHelper.subscribe(
            observable,
            this,
            object : ApiObserver<ResponseInfo<WillFaceBean>>(this, false) {
                // Loading is dismissed for both success and failure answers. On success the
                // machine info is kept. A will machine gets the face entry hidden, because next
                // then opens SignSureActivity; otherwise the server's biometrics flag replaces
                // biometricsVerified and the face entry is shown.
                override fun onNext(t: ResponseInfo<WillFaceBean>) {
                    dismissLoading()
                    if (t.isSuccessResult) {
                        willFaceBean = t.data
                        //isWill为true时不需要人脸识别，隐藏人脸认证入口
                        if (t.data.isWill) {
                            requireView().findViewById<LinearLayout>(R.id.llFaceVerify).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.tvVerifyTips).visibility =
                                View.GONE
                        } else {
                            biometricsVerified = t.data.biometricsFlag
                            requireView().findViewById<TextView>(R.id.tvVerify).text =
                                if (biometricsVerified) "已认证" else "未认证"
                            requireView().findViewById<LinearLayout>(R.id.llFaceVerify).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvVerifyTips).visibility =
                                View.VISIBLE
                        }
                    } else {
                        // On failure willFaceBean keeps any earlier value, and this message
                        // becomes what next shows while willFaceBean is null.
                        snHint = t.msg
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivScan -> {
                // An SN pre-bound by loadExpectPos cannot be replaced by scanning.
                if (snBound) {
                    ToastUtils.show("预绑定sn无法修改")
                    return
                }
                // Scanning starts only if both camera and storage-read permissions are granted. It
                // uses request code 100, the code onActivityResult handles as a scan.
                mRxPermissions.request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (granted) {
                            ScanUtil.startScan(requireActivity(), 100, null)
                        } else {
                            showToast("请打开相机权限后重试")
                        }
                    }
                })
            }
            R.id.tvNext -> {
                // Taps closer together than 2000 ms are ignored. With lastClickTime at 5000, a tap
                // at 6500 returns, while a tap at 7000 is accepted and becomes the new
                // lastClickTime.
                if (System.currentTimeMillis() - lastClickTime < 2000L) return
                lastClickTime = System.currentTimeMillis()
                if (willFaceBean == null) {
                    //未请求机具信息
                    showToast(snHint)
                } else {
                    // Will machines skip the verification check and go to SignSureActivity with
                    // the trimmed SN and the machine info; its OK result (code 1000) submits.
                    if (willFaceBean!!.isWill) {
                        val intent = Intent(requireActivity(), SignSureActivity::class.java)
                        intent.putExtra(
                            "sn",
                            requireView().findViewById<TextView>(R.id.tvSn).text.toString().trim()
                        )
                        intent.putExtra("bean", willFaceBean)
                        startActivityForResult(intent, 1000)
                        return
                    }
                    if (checkSnFilled() && biometricsVerified) {
                        submitAuth()
                    } else {
                        showToast("请进行身份认证")
                    }
                }
            }
            R.id.llFaceVerify -> {
                // The face check starts only when an SN is filled and the step is not yet
                // verified, so a verified step ignores these taps.
                if (checkSnFilled() && !biometricsVerified) {
                    openFaceTask?.startFaceVerify()
                }
            }
            R.id.tvLastStep -> {
                //返回至上一步
                EventBus.getDefault().post(AuthEvent(1, 3))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Creates the fragment with an empty argument bundle; onCreate reads no values from it.
         */
        fun newInstance(): AuthStepFourFragment {
            val fragment = AuthStepFourFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
