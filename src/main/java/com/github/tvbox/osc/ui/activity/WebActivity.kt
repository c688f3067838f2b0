/*
 * Uses the common top bar, then fills in its own title line and WebView. A missing url extra loads
 * an empty string.
 */
package com.github.tvbox.osc.ui.activity

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.github.tvbox.osc.R

/** Shows the "title" extra and loads the "url" extra. */
class WebActivity : TitleActivity() {
    override fun getLayoutResID() = R.layout.activity_web

    override fun init() {
        super.init()
        // This overrides the label that BaseActivity put in tvTitle.
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")
        findViewById<WebView>(R.id.webView).apply {
            // With a client set, followed links load in this view instead of another app.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("url") ?: "")
        }
    }
}
