/*
 * Hosts the step-four fragment in flAuthStep and feeds it. On creation it asks the backend for the
 * merchant's saved steps and hands stepFour and stepOne to the fragment. It forwards scanner
 * results from onActivityResult to the fragment. It also listens on the EventBus for a request to
 * go back to step three, which closes the screen. It registers with the EventBus in onCreate and
 * unregisters in onDestroy, so the two calls must stay paired.
 */
package com.galbevo.auth.ui

import android.content.Intent
import android.os.Bundle
import auth.fragment.AuthStepFourFragment
import com.galbevo.auth.R
import com.galbevo.auth.entity.StepResult
import com.galbevo.auth.event.AuthEvent
import com.galbevo.auth.net.AuthNetWork
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.commonbusiness.cache.AppCache
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 商户认证: hosts the authentication step (step four). Started directly.
 */
class AuthMainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_main)
        setStatusBar(R.color.common_bg_white, true)
        initToolbar(true, "商户认证")
        // Runs only on a fresh start: after recreation the FragmentManager restores the fragment,
        // and replacing it again would swap in a new, empty instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flAuthStep, AuthStepFourFragment.newInstance()).commit()
        }
        EventBus.getDefault().register(this)
        loadStepResult()
    }

    /** The merchant's saved steps, for step four: the answer comes after onStart, when its view exists. */
    private fun loadStepResult() {
        RxHelper.subscribe(AuthNetWork.getAuthApi().queryStepResult(RequestHelper.commonParams()), this,
            object : ApiObserver<ResponseInfo<StepResult>>(this) {
                override fun onNext(t: ResponseInfo<StepResult>) {
                    // The fragment is looked up when the answer arrives rather than held, so a
                    // fragment restored after recreation still gets the data; if no step-four
                    // fragment is there, the data is dropped.
                    if (t.isSuccessResult) (supportFragmentManager.findFragmentById(R.id.flAuthStep) as? AuthStepFourFragment)
                        ?.fillStepData(t.data.stepFour, t.data.stepOne)
                }
            })
    }

    /** The auth status changed meanwhile: reload the merchant info. */
    fun refreshAuthStatus() {
        AppCache.getInstance().refresh()
    }

    /** Back to step three: this program has no step three, so the flow is left. */
    @Subscribe
    fun onAuthEvent(event: AuthEvent) {
        // Only type 1 with step 3 is acted on; every other AuthEvent is ignored.
        if (event.type == 1 && event.step == 3) finish()
    }

    /** The scanner is started by the activity: its result goes on to the step fragment. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.flAuthStep)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
