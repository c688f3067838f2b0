package com.github.tvbox.osc.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the url in whatever app views it, or says with a toast that none can. */
fun Context.openUrl(url: String) {
    try {
        // NEW_TASK lets a context that is not an activity start the viewer.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        toastOnUi("无法打开链接")
    }
}
