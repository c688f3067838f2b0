/*
 * Decides on each launch whether to show a splash ad before opening HomeActivity. A launch counter
 * kept in Hawk, the "ad_splash" setting and a saved "ad_close_current_day" time gate the ad; when
 * any gate fails, the home screen opens directly. When the ad is fetched, its dismiss, no-ad and
 * click callbacks lead to startMainActivity, which the mainStarted flag lets act only once.
 */
package com.github.tvbox.osc.ui.activity

import android.view.KeyEvent
import android.widget.FrameLayout

import com.github.tvbox.osc.R
import com.github.tvbox.osc.base.BaseActivity
import com.github.tvbox.osc.util.DefaultConfig
import com.orhanobut.hawk.Hawk
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

open class SplashActivity : BaseActivity() , SplashADListener {

    private lateinit var splashContainer : FrameLayout

    override fun init() {
        setTopAndNavColor(findViewById(R.id.view))
        initView()
    }

    private fun initView() {
        splashContainer = findViewById(R.id.splash_container)
        // The counter is read before it is incremented, so the test uses the previous count: the
        // first launch reads 0, and the 12th launch reads 11, the first value to pass > 10.
        val showAdCount = Hawk.get("ad_show_count",0)
        Hawk.put("ad_show_count", showAdCount + 1)
        if(showAdCount > 10) {
            // The setting value "4" turns the ad off; any other value, including the default "0",
            // lets the check go on.
            if(Hawk.get("ad_splash", "0") != "4"){
                val time = System.currentTimeMillis()
                val saveTime = Hawk.get("ad_close_current_day",0L)
                // The ad is fetched only when DefaultConfig.isSameData reports that now and the
                // saved close time do not fall on the same day.
                if(!DefaultConfig.isSameData(time,saveTime)) {
                    val splashAD = SplashAD(this, "YOUR_SPLASH_POS_ID", this)
                    splashAD.fetchAndShowIn(splashContainer)
                }
                else {
                    startMainActivity()
                }
            }
            else {
                startMainActivity()
            }
        }
        else {
            startMainActivity()
        }
    }

    /**
     * Set by the first startMainActivity call so later ad callbacks do not post a second jump.
     */
    private var mainStarted = false

    private fun startMainActivity() {
        // Every route to the home screen goes through this 300 ms delay, which then finishes the
        // splash. Dismiss, no-ad and click callbacks can each call it; only the first call posts it.
        if (mainStarted) return
        mainStarted = true
        splashContainer.postDelayed({
            jumpActivity(HomeActivity::class.java)
            // Finishing removes the splash, so leaving HomeActivity does not come back to it.
            finish()
        },300)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_splash
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back and Home are consumed, so the splash cannot be left by those keys while the ad or
        // the delay runs.
        return if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onADDismissed() {
        startMainActivity()
    }

    override fun onNoAD(adError: AdError?) {
        startMainActivity()
    }

    override fun onADClicked() {
        startMainActivity()
    }

    override fun onADExposure() {

    }

    override fun onADLoaded(loadTime: Long) {

    }

    override fun onADTick(tick: Long) {

    }

    override fun onADPresent() {

    }
}
