/*
 * Shows only the shared title-bar layout, titled from the launch flag.
 */
package com.galbevo.zftpro.ui.security

import android.os.Bundle
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.zftpro.R

/** Settings ("flag" 0) or about us ("flag" 1): the title of the entry it was opened for. */
class SecurityActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_title_bar)
        // A missing flag reads as 0, so any value but 1 gives the settings title.
        initToolbar(true, if (intent.getIntExtra("flag", 0) == 1) "关于我们" else "设置")
    }
}
