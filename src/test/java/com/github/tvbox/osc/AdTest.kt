/*
 * Robolectric tests of the splash ad count, the daily ad close from the home drawer, and what the
 * drawer shows. Each test seeds Hawk settings before starting a screen, then checks the settings,
 * views, toasts or started intents it expects.
 */
package com.github.tvbox.osc

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.github.tvbox.osc.ui.activity.HomeActivity
import com.github.tvbox.osc.ui.activity.SplashActivity
import com.github.tvbox.osc.ui.activity.WebActivity
import com.github.tvbox.osc.util.DefaultConfig
import com.orhanobut.hawk.Hawk
import com.squareup.picasso.PicassoProvider
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdTest {
    /** Starts the splash after [starts] earlier starts; returns it and how many views the ad put up. */
    private fun splash(starts: Int): Pair<SplashActivity, Int> {
        Hawk.put("ad_show_count", starts)
        val splash = Robolectric.setupActivity(SplashActivity::class.java)
        // Each splash start is expected to raise ad_show_count by exactly one.
        assertEquals(starts + 1, Hawk.get("ad_show_count", 0))
        // The number of children in splash_container is taken as the number of ad views.
        return splash to splash.findViewById<FrameLayout>(R.id.splash_container).childCount
    }

    @Test
    fun noAdUpToTenStarts() {
        val (splash, adViews) = splash(10)
        assertEquals(0, adViews)
        // With no ad, advancing the main looper by 300 ms is enough for home to be the next
        // screen.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(HomeActivity::class.java.name, splash.nextScreen())
    }

    @Test
    fun adIsShownThenHome() {
        val (splash, adViews) = splash(11)
        assertEquals(1, adViews)
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // With an ad, nothing has started after 300 ms, and home follows once 1600 ms have passed
        // in all.
        assertNull(splash.nextScreen())
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS)
        assertEquals(HomeActivity::class.java.name, splash.nextScreen())
    }

    @Test
    fun rewardVideoClosesAdsForTheDay() {
        Hawk.put("ad_show_count", 11)
        Hawk.put("show_menu_pic", false)
        val home = Robolectric.setupActivity(HomeActivity::class.java)
        home.findViewById<View>(R.id.ivMenu).performClick()
        // Closing ads from the drawer and confirming is expected to show a toast and store the
        // time.
        click("关闭广告")
        click("确定")
        assertEquals("当天免除广告", ShadowToast.getTextOfLatestToast())
        // ad_close_current_day must hold a time on today's local date.
        assertTrue(DefaultConfig.isSameData(System.currentTimeMillis(), Hawk.get("ad_close_current_day", 0L)))
        // With ads closed for today, a start after eleven earlier ones puts up no ad view.
        assertEquals(0, splash(11).second)
    }

    @Test
    fun drawerShowsVersionPictureSupportAndBugPage() {
        // Robolectric creates manifest providers only on first use; Android does before the app starts
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val server = MockWebServer()
        server.enqueue(MockResponse().setResponseCode(404))
        // With proxy_url set, checkReplaceProxy swaps the scheme and host of the picture url for
        // the server's base, so the request lands there and is answered with 404.
        Hawk.put("proxy_url", server.url("/").toString())
        Hawk.put("yykz_detail_look_count", 51)
        val home = Robolectric.setupActivity(HomeActivity::class.java)
        home.findViewById<View>(R.id.ivMenu).performClick()
        waitFor { server.requestCount == 1 }
        // The recorded path includes the query the drawer sends.
        assertEquals("/api.php?category=fengjing&type=302", server.takeRequest().path)
        server.shutdown()
        assertTrue(find(dialogRoot()) { (it as? android.widget.TextView)?.text == "当前版本(v:1.5.8)" } != null)
        click("支持作者")
        // The support entry opens an outside viewer through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).nextStartedActivity.action)
        click("问题反馈")
        val web = shadowOf(home).nextStartedActivity
        // The feedback entry opens WebActivity with the page url as an extra.
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("http://personal-station.example:98/page", web.getStringExtra("url"))
    }
}
