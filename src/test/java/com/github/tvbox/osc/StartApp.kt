/*
 * Walks the splash and then the activity it starts through the main looper and reads the result
 * without assertions, so only an exception fails the run.
 */
package com.github.tvbox.osc

import android.app.Activity
import android.widget.TextView
import com.github.tvbox.osc.ui.activity.SplashActivity
import com.orhanobut.hawk.Hawk
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The README's start, not a test: launches the splash and prints the screen it reaches and its texts. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // A -Dapi_url property, when given, replaces the stored config url before the splash
        // starts.
        System.getProperty("api_url")?.let { Hawk.put("api_url", it) }
        val splash = Robolectric.setupActivity(SplashActivity::class.java)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        val intent = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // The real sleep gives background threads time to finish; idling then runs what they
        // posted to the main thread.
        Thread.sleep(2000)
        ShadowLooper.idleMainLooper()
        println("Screen: " + screen.javaClass.simpleName)
        find(screen.window.decorView) {
            if (it is TextView && it.text.isNotEmpty()) println("  " + it.text)
            // Returning false keeps find walking the whole tree, so every non-empty text is
            // printed.
            false
        }
        println("Toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}
