/*
 * Trims both fields, and sends them on as the url and title extras once the url is not blank.
 */
package com.github.tvbox.osc.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.github.tvbox.osc.R
import com.github.tvbox.osc.util.toastOnUi

/** Takes a video url and a title, and opens the device list to cast them. */
class PushActivity : TitleActivity() {
    override fun getLayoutResID() = R.layout.activity_push

    override fun init() {
        super.init()
        findViewById<View>(R.id.tvPush).setOnClickListener {
            val url = findViewById<EditText>(R.id.etUrl).text.toString().trim()
            // A url of only spaces trims to empty, so it is refused with a toast and nothing
            // starts.
            if (url.isEmpty()) return@setOnClickListener toastOnUi("请输入视频地址")
            // The title may be empty.
            startActivity(Intent(this, DlnaActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", findViewById<EditText>(R.id.etTitle).text.toString().trim()))
        }
    }
}
