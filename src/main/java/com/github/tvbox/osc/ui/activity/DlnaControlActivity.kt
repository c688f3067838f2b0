/*
 * Sends the cast as soon as the screen opens, then each button press, through one background
 * thread in request order, so the cast is finished before any command reaches the device. Each
 * result is written to the status line on the main thread.
 */
package com.github.tvbox.osc.ui.activity

import android.view.View
import android.widget.TextView
import com.github.tvbox.osc.R
import com.github.tvbox.osc.util.dlna.dmc.DLNACastManager
import org.fourthline.cling.model.meta.RemoteDevice
import java.util.concurrent.Executors

/** Casts the "url" and "title" extras to the device parked under "deviceKey", with play, pause and stop. */
class DlnaControlActivity : TitleActivity() {
    private var device: RemoteDevice? = null
    private val sender = Executors.newSingleThreadExecutor()

    override fun getLayoutResID() = R.layout.activity_dlna_control

    override fun init() {
        super.init()
        // An unknown or missing key leaves device null, and every action then reports failure
        // without touching the network.
        device = deviceHashMap[intent.getStringExtra("deviceKey")]
        findViewById<TextView>(R.id.tvDevice).text = device?.details?.friendlyName
        val manager = DLNACastManager.getInstance()
        send("投屏") { manager.cast(it, intent.getStringExtra("url") ?: "", intent.getStringExtra("title") ?: "") }
        findViewById<View>(R.id.tvPlay).setOnClickListener { send("播放") { manager.control(it, "Play", DLNACastManager.PLAY_SPEED) } }
        findViewById<View>(R.id.tvPause).setOnClickListener { send("暂停") { manager.control(it, "Pause") } }
        findViewById<View>(R.id.tvStop).setOnClickListener { send("停止") { manager.control(it, "Stop") } }
    }

    /** Runs [action] off the main thread, after the actions asked for before it, and shows whether it worked. */
    private fun send(name: String, action: (RemoteDevice) -> Boolean) {
        val device = device
        sender.execute {
            // Exceptions thrown by the action, such as network errors, count as failure.
            val done = device != null && runCatching { action(device) }.getOrDefault(false)
            runOnUiThread { findViewById<TextView>(R.id.tvStatus).text = name + if (done) "成功" else "失败" }
        }
    }

    override fun onDestroy() {
        sender.shutdown()
        super.onDestroy()
    }

    companion object {
        val deviceHashMap = HashMap<String, RemoteDevice>()
    }
}
