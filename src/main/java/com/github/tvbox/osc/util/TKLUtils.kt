/*
 * Copies text to the clipboard as a plain clip with no label, replacing the current clip.
 */
package com.github.tvbox.osc.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object TKLUtils {
    fun sendToClip(text: String, context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
