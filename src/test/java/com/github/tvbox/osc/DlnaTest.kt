/*
 * Drives the push, device list and control screens against a renderer on loopback, reached through
 * the ssdp_address setting, and checks the actions the renderer receives. It also checks that an
 * empty url is refused.
 */
package com.github.tvbox.osc

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.github.tvbox.osc.ui.activity.DlnaActivity
import com.github.tvbox.osc.ui.activity.DlnaControlActivity
import com.github.tvbox.osc.ui.activity.PushActivity
import com.orhanobut.hawk.Hawk
import dlna.StandInRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DlnaTest {
    @Test
    fun pushFindsTheRendererOnceAndCastsToIt() {
        StandInRenderer(0).use { renderer ->
            Hawk.put("ssdp_address", "127.0.0.1:" + renderer.ssdp.localPort)
            val push = Robolectric.setupActivity(PushActivity::class.java)
            // The & in the url and the angle brackets in the title exercise both escaping layers
            // in cast.
            push.findViewById<EditText>(R.id.etUrl).setText("http://127.0.0.1/a&b.mp4")
            push.findViewById<EditText>(R.id.etTitle).setText("片<名>")
            push.findViewById<View>(R.id.tvPush).performClick()
            val list = Robolectric.buildActivity(DlnaActivity::class.java, shadowOf(push).nextStartedActivity).setup()
            val rv = list.get().findViewById<RecyclerView>(R.id.rv_dlna_activity_device)
            waitFor { rv.getChildAt(0) != null }
            list.get().findViewById<View>(R.id.ivRefresh).performClick()
            Thread.sleep(500)
            // After a refresh, the renderer is still listed only once.
            waitFor { rv.adapter!!.itemCount == 1 }
            assertEquals("Stand-in Renderer", list.get().text(R.id.tvName))
            rv.getChildAt(0).performClick()
            val control = Robolectric.buildActivity(DlnaControlActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup().get()
            waitFor { control.text(R.id.tvStatus) == "投屏成功" }
            // The renderer gets the url and title unescaped, so the double escaping round-trips,
            // and Play follows the cast.
            assertEquals(listOf("SetAVTransportURI http://127.0.0.1/a&b.mp4 片<名>", "Play"), renderer.actions)
            click("暂停", control.window.decorView)
            click("停止", control.window.decorView)
            waitFor { renderer.actions.size == 4 }
            // Pause and stop arrive in click order after the two cast actions.
            assertEquals(listOf("Pause", "Stop"), renderer.actions.drop(2))
            list.pause().stop()
        }
    }

    @Test
    fun emptyUrlIsRefused() {
        val push = Robolectric.setupActivity(PushActivity::class.java)
        push.findViewById<View>(R.id.tvPush).performClick()
        assertEquals("请输入视频地址", ShadowToast.getTextOfLatestToast())
        assertNull(push.nextScreen())
    }
}
