/*
 * One shared instance finds devices and sends them commands. A search waits until bindCastService,
 * then runs on its own daemon thread and socket. It builds devices from the description documents
 * the answers point to, and passes every listener the whole list found so far. unbindCastService
 * closes those sockets to end the threads. control and cast block on HTTP, so callers keep them
 * off the main thread.
 */
package com.github.tvbox.osc.util.dlna.dmc

import android.content.Context
import com.orhanobut.hawk.Hawk
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.fourthline.cling.model.meta.DeviceDetails
import org.fourthline.cling.model.meta.RemoteDevice
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Finds UPnP devices with SSDP at the "ssdp_address" setting (the standard multicast address by
 * default) and drives a renderer's AVTransport with SOAP actions.
 */
class DLNACastManager private constructor() {
    /**
     * Listeners run on search threads, and the copy-on-write list allows them to be added or
     * removed while a search is notifying.
     */
    private val listeners = CopyOnWriteArrayList<(List<RemoteDevice>) -> Unit>()
    private val sockets = CopyOnWriteArrayList<DatagramSocket>()
    private val client = OkHttpClient()
    private var bound = false
    /**
     * Only the latest search asked for before binding is kept.
     */
    private var pendingSearch: Pair<String?, Int>? = null

    fun addDeviceListener(listener: (List<RemoteDevice>) -> Unit) = listeners.add(listener)

    fun removeDeviceListener(listener: (List<RemoteDevice>) -> Unit) = listeners.remove(listener)

    /** Starts the service; a search asked for before runs now. */
    @Synchronized
    fun bindCastService(context: Context) {
        bound = true
        pendingSearch?.let { search(it.first, it.second) }
        pendingSearch = null
    }

    /** Stops the service and every search still listening. */
    @Synchronized
    fun unbindCastService(context: Context) {
        bound = false
        // Closing a socket makes its blocked receive throw, which ends that search thread.
        sockets.forEach { it.close() }
    }

    /**
     * Sends an M-SEARCH for [type] (every device when null) and, for [seconds], reads the answers,
     * fetches each device's description and hands the devices found so far to the listeners.
     */
    @Synchronized
    fun search(type: String?, seconds: Int) {
        if (!bound) {
            pendingSearch = type to seconds
            return
        }
        val socket = DatagramSocket().also { sockets.add(it) }
        thread(isDaemon = true) {
            val found = LinkedHashSet<RemoteDevice>()
            try {
                val address = Hawk.get("ssdp_address", "239.255.255.250:1900")
                val message = ("M-SEARCH * HTTP/1.1\r\nHOST: $address\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\n" +
                        "ST: ${type ?: "ssdp:all"}\r\n\r\n").toByteArray()
                // The setting splits at its last colon into host and port, so it must end in a
                // port number.
                socket.send(DatagramPacket(message, message.size, InetAddress.getByName(address.substringBeforeLast(':')),
                    address.substringAfterLast(':').toInt()))
                val deadline = System.currentTimeMillis() + seconds * 1000L
                while (true) {
                    // Each receive waits only for the time left, with at least 1 ms, because a
                    // timeout of 0 would wait forever. Once time is up, the receive throws and the
                    // loop ends.
                    socket.soTimeout = (deadline - System.currentTimeMillis()).toInt().coerceAtLeast(1)
                    val packet = DatagramPacket(ByteArray(2048), 2048)
                    socket.receive(packet)
                    val location = Regex("(?im)^LOCATION:\\s*(\\S+)").find(String(packet.data, 0, packet.length))
                    // Answers without LOCATION, or whose description can't be read, are skipped.
                    // An equal device is not added twice, but the listeners are still called.
                    found.add(runCatching { describe(location!!.groupValues[1]) }.getOrNull() ?: continue)
                    val devices = ArrayList(found)
                    listeners.forEach { it(devices) }
                }
            } catch (e: IOException) {
                // the time is up, or the service was stopped
            } finally {
                socket.close()
                sockets.remove(socket)
            }
        }
    }

    private fun describe(location: String): RemoteDevice {
        val xml = client.newCall(Request.Builder().url(location).build()).execute().use { it.body!!.string() }
        // Only the first service naming AVTransport counts. Without one, the control URL is null
        // and control returns false.
        val service = Regex("<service>.*?</service>", RegexOption.DOT_MATCHES_ALL).findAll(xml)
            .map { it.value }.firstOrNull { it.contains(AV_TRANSPORT) }
        // A relative controlURL resolves against the description url: ctl under /desc/d.xml gives
        // /desc/ctl on the same host.
        val control = service?.let { tag(it, "controlURL") }?.let { URL(URL(location), it).toString() }
        // A description without a UDN throws, so search skips that answer.
        return RemoteDevice(tag(xml, "UDN")!!, DeviceDetails(tag(xml, "friendlyName")), control)
    }

    /**
     * Returns the trimmed text of the first element with exactly this name. Tags with attributes
     * or a namespace prefix don't match.
     */
    private fun tag(xml: String, name: String) =
        Regex("<$name>\\s*(.*?)\\s*</$name>", RegexOption.DOT_MATCHES_ALL).find(xml)?.groupValues?.get(1)

    /** Sends one AVTransport [action] to [device]; true when the device accepted it. Blocks. */
    fun control(device: RemoteDevice, action: String, arguments: String = ""): Boolean {
        // Arguments go in as raw XML after InstanceID 0, so callers escape their text.
        val body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
                " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:$action xmlns:u=\"$AV_TRANSPORT\">" +
                "<InstanceID>0</InstanceID>$arguments</u:$action></s:Body></s:Envelope>"
        val request = Request.Builder().url(device.controlURL ?: return false)
            .header("SOAPACTION", "\"$AV_TRANSPORT#$action\"")
            .post(body.toRequestBody("text/xml; charset=utf-8".toMediaType()))
            .build()
        // Any 2xx status counts as accepted, and network errors are thrown to the caller.
        return client.newCall(request).execute().use { it.isSuccessful }
    }

    /** Hands [url] with its [title] to [device] and starts playing it. Blocks. */
    fun cast(device: RemoteDevice, url: String, title: String): Boolean {
        // The item is escaped again below because it travels as text. An & in the url becomes
        // &amp; here and &amp;amp; in the request, and turns back into & after the device parses
        // both layers.
        val metadata = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"" +
                " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"0\" parentID=\"-1\" restricted=\"1\">" +
                "<dc:title>${escape(title)}</dc:title><upnp:class>object.item.videoItem</upnp:class>" +
                "<res>${escape(url)}</res></item></DIDL-Lite>"
        return control(device, "SetAVTransportURI",
            "<CurrentURI>${escape(url)}</CurrentURI><CurrentURIMetaData>${escape(metadata)}</CurrentURIMetaData>") &&
                control(device, "Play", PLAY_SPEED)
    }

    /**
     * & is replaced first, so the & of the later entities stays as is: < becomes &lt;, not
     * &amp;lt;.
     */
    private fun escape(text: String) =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    companion object {
        const val AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1"
        const val PLAY_SPEED = "<Speed>1</Speed>"
        private val instance = DLNACastManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
