// Stand-in for the ad service's splash ad (com.qq.e), not the service: it presents a blank ad in
// the container and reports it through the listener, dismissed after a second.
package com.qq.e.ads.splash

import android.app.Activity
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.qq.e.comm.util.AdError

class SplashAD(private val activity: Activity, posId: String, private val listener: SplashADListener) {
    fun fetchAndShowIn(container: ViewGroup) {
        // Loaded synchronously here, while the real SDK fetches over the network.
        listener.onADLoaded(SystemClock.elapsedRealtime() + 1000)
        container.addView(View(activity).apply { setBackgroundColor(Color.LTGRAY) })
        listener.onADPresent()
        listener.onADExposure()
        container.postDelayed({
            listener.onADTick(0)
            listener.onADDismissed()
        }, 1000)
    }
}

interface SplashADListener {
    fun onADDismissed()
    fun onNoAD(adError: AdError?)
    fun onADClicked()
    fun onADExposure()
    fun onADLoaded(loadTime: Long)
    fun onADTick(tick: Long)
    fun onADPresent()
}
