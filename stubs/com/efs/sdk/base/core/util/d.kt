// Stand-in for the analytics SDK's device id helper (com.efs.sdk), not the SDK: the Android id.
package com.efs.sdk.base.core.util

import android.content.Context
import android.provider.Settings

object d {
    @JvmStatic
    fun a(context: Context?): String =
        context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) } ?: ""
}
