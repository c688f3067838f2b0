/*
 * Initializes Hawk storage at process start, before any screen reads or writes settings.
 */
package com.github.tvbox.osc.base

import android.app.Application
import com.orhanobut.hawk.Hawk

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Hawk.init(this).build()
    }
}
