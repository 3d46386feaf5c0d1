/*
 * Titles the toolbar from the "title" extra and loads the "path" extra into the layout's WebView;
 * missing extras give an empty title and about:blank.
 */
package com.galbevo.commonbusiness.web

import android.os.Bundle
import android.webkit.WebView
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.zftpro.R

/** /business/commonWeb: shows the page at the "path" extra under the "title" extra. */
class CommonWebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web)
        initToolbar(true, intent.getStringExtra("title") ?: "")
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra("path") ?: "about:blank")
    }
}
