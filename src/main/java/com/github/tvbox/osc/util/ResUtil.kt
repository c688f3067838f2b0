/*
 * Gives the full screen height in pixels from the system display metrics.
 */
package com.github.tvbox.osc.util

import android.content.res.Resources

object ResUtil {
    fun getScreenHeightPx() = Resources.getSystem().displayMetrics.heightPixels
}
