package com.github.tvbox.osc

import android.widget.TextView
import com.github.tvbox.osc.ui.activity.HomeActivity
import com.github.tvbox.osc.ui.activity.SplashActivity
import com.orhanobut.hawk.Hawk
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashGoesHomeWithTheHomeSource() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"sites":[{"key":"a","name":"站A"},{"key":"b","name":"站B"}]}"""))
        Hawk.put("api_url", server.url("/config.json").toString())
        Hawk.put("home_api", "b")
        val splash = Robolectric.setupActivity(SplashActivity::class.java)
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        server.takeRequest()
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals("站B", home.findViewById<TextView>(R.id.tvName).text.toString())
        server.shutdown()
    }
}
