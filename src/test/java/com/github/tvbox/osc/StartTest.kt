/*
 * Each test presets Hawk and, where needed, a MockWebServer serving a two-site config, then drives
 * the activities through the main looper and checks the home source name shown, the stored home
 * key, the number of config fetches and which activity each menu entry starts.
 */
package com.github.tvbox.osc

import android.view.View
import com.github.tvbox.osc.api.ApiConfig
import com.github.tvbox.osc.ui.activity.*
import com.orhanobut.hawk.Hawk
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * JUnit makes a fresh instance, and so a fresh server, for each test; stop shuts it down after
     * each one.
     */
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun splashGoesHomeWithTheHomeSource() {
        server.enqueue(MockResponse().setBody("""{"sites":[{"key":"a","name":"站A"},{"key":"b","name":"站B"}]}"""))
        Hawk.put("api_url", server.url("/config.json").toString())
        Hawk.put("home_api", "b")
        val splash = Robolectric.setupActivity(SplashActivity::class.java)
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val next = shadowOf(splash).nextStartedActivity
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        waitFor { home.text(R.id.tvName) == "站B" }
        // The first recorded request must be the config path taken from api_url.
        assertEquals("/config.json", server.takeRequest().path)
    }

    @Test
    fun cachedConfigIsReusedAndTheFirstSiteIsHomeByDefault() {
        server.enqueue(MockResponse().setBody("""{"sites":[{"key":"a","name":"站A"},{"key":"b","name":"站B"}]}"""))
        Hawk.put("api_url", server.url("/config.json").toString())
        val home = Robolectric.setupActivity(HomeActivity::class.java)
        waitFor { home.text(R.id.tvName) == "站A" }
        // Loading must write the first site's key back as home_api.
        assertEquals("a", Hawk.get("home_api", ""))
        Hawk.put("home_api", "b")
        // Reuses the first intent plus useCache; with home_api changed to b, tvName must follow it
        // though no new fetch is made, as the request count checks.
        val cached = Robolectric.buildActivity(HomeActivity::class.java, home.intent.putExtra("useCache", true)).setup().get()
        waitFor { cached.text(R.id.tvName) == "站B" }
        assertEquals(1, server.requestCount)
        assertEquals("b", ApiConfig.get().homeSourceBean.key)
    }

    @Test
    fun drawerAndSettingsOpenTheirScreens() {
        Hawk.put("show_menu_pic", false)
        val home = Robolectric.setupActivity(HomeActivity::class.java)
        home.findViewById<View>(R.id.ivMenu).performClick()
        // Entries are found by their shown text in the latest dialog, which the menu click is
        // expected to open.
        mapOf("直播" to LivePlayActivity::class, "历史记录" to HistoryActivity::class, "收藏" to CollectActivity::class,
            "设置" to SettingActivity::class, "网盘" to DriveActivity::class, "投屏" to PushActivity::class
        ).forEach { (entry, screen) ->
            click(entry)
            // nextStartedActivity removes the intent it returns, so each entry is checked only
            // against the activity it started.
            assertEquals(screen.java.name, home.nextScreen())
        }
        val setting = Robolectric.setupActivity(SettingActivity::class.java)
        mapOf("接口管理" to ApiManagerActivity::class, "多仓管理" to MultiApiManagerActivity::class,
            "直播源管理" to LiveManagerActivity::class, "EPG管理" to EpgManagerActivity::class
        ).forEach { (entry, screen) ->
            click(entry, setting.window.decorView)
            assertEquals(screen.java.name, setting.nextScreen())
        }
    }
}
