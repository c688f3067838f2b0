// Stand-in for the ad service's reward video (com.qq.e), not the service: loading makes it valid,
// and showing plays a blank video through to its reward, completion and close.
package com.qq.e.ads.rewardvideo

import android.content.Context
import com.qq.e.comm.util.AdError

class RewardVideoAD(context: Context, posId: String, private val listener: RewardVideoADListener, volumeOn: Boolean) {
    private var valid = false

    /**
     * Synchronous here, while the real SDK loads over the network.
     */
    fun loadAD() {
        valid = true
        listener.onADLoad()
        listener.onVideoCached()
    }

    fun isValid() = valid

    fun showAD() {
        valid = false
        listener.onADShow()
        listener.onADExpose()
        listener.onReward(mutableMapOf())
        listener.onVideoComplete()
        listener.onADClose()
    }
}

interface RewardVideoADListener {
    fun onADLoad()
    fun onVideoCached()
    fun onADShow()
    fun onADExpose()
    fun onReward(map: MutableMap<String, Any>)
    fun onADClick()
    fun onVideoComplete()
    fun onADClose()
    fun onError(adError: AdError)
}
