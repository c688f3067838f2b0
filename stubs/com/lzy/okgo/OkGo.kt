// Stand-in for OkGo (com.lzy.okgo), not the library: a GET request handed to OkHttp, whose answer
// reaches the callback on OkHttp's thread.
package com.lzy.okgo

import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

object OkGo {
    val client = OkHttpClient()

    @JvmStatic
    fun <T> get(url: String) = GetRequest<T>(url)
}

class GetRequest<T>(url: String) {
    private val builder = Request.Builder().url(url)

    fun headers(key: String, value: String) = apply { builder.header(key, value) }

    fun tag(tag: Any) = apply { builder.tag(tag) }

    /**
     * Unlike this stub, OkGo posts onSuccess and onError to the main thread.
     */
    fun execute(callback: AbsCallback<T>) = OkGo.client.newCall(builder.build()).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) = callback.onError(Response(null, e))

        override fun onResponse(call: Call, response: okhttp3.Response) = response.use {
            try {
                if (!it.isSuccessful) throw IOException("HTTP " + it.code)
                callback.onSuccess(Response(callback.convertResponse(it)))
            } catch (e: Throwable) {
                callback.onError(Response(null, e))
            }
        }
    })
}
