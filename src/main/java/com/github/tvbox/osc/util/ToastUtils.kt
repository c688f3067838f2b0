/*
 * Toast helpers that can be called from any thread.
 */
package com.github.tvbox.osc.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Shows a short toast from any thread. */
fun Context.toastOnUi(message: CharSequence?) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    } else {
        // Re-posts to the main thread, where the check above then shows the toast. Threads without
        // a looper also take this branch.
        Handler(Looper.getMainLooper()).post { toastOnUi(message) }
    }
}

fun toastOnUi(context: Context, message: String?) = context.toastOnUi(message)
