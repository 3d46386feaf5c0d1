/*
 * Displays only the shared title-bar layout, with the toolbar set to the merged-settlement title;
 * the screen has no other content or logic.
 */
package com.galbevo.zftpro.ui.merge

import android.os.Bundle
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.zftpro.R

/** The merged-settlement info screen (its title bar only). */
class MergeAccountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_title_bar)
        initToolbar(true, "合并入账")
    }
}
