package com.github.tvbox.osc.util

import android.content.Context
import com.orhanobut.hawk.Hawk
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DefaultConfig {
    /** Whether both times fall on the same local day. */
    @JvmStatic
    fun isSameData(time1: Long, time2: Long): Boolean {
        // Formatted in the default time zone, so 23:59 and 00:01 of the next day give different
        // days.
        val day = SimpleDateFormat("yyyyMMdd", Locale.US)
        return day.format(Date(time1)) == day.format(Date(time2))
    }

    @JvmStatic
    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** The url unchanged, or with its scheme and host replaced by the "proxy_url" setting when one is set. */
    @JvmStatic
    fun checkReplaceProxy(url: String): String {
        val proxy = Hawk.get("proxy_url", "")
        return if (proxy.isEmpty()) url else url.replaceFirst(Regex("^\\w+://[^/]+"), proxy.trimEnd('/'))
    }
}
