package com.github.tvbox.osc.api

import com.github.tvbox.osc.bean.SourceBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import com.orhanobut.hawk.Hawk

/** The config loaded from "api_url": its sites, and the home source among them. */
class ApiConfig private constructor() {
    var homeSourceBean = SourceBean()
        private set
    private var sites = listOf<SourceBean>()
    private var loadedUrl: String? = null

    /**
     * Loads the config of "api_url", or with [useCache] reuses the one already loaded for that url,
     * then picks the home source. [onDone] gets null, or what went wrong, on any thread.
     */
    fun loadConfig(useCache: Boolean, onDone: (String?) -> Unit) {
        val url = Hawk.get("api_url", "")
        // With useCache the loaded sites are reused only while api_url is unchanged. An empty url
        // never matches, because loadedUrl is set only after a fetch, so it still reaches the next
        // check.
        if (useCache && url == loadedUrl) return onDone(selectHome())
        if (url.isEmpty()) return onDone("请先设置接口")
        OkGo.get<String>(url).execute(object : AbsCallback<String>() {
            override fun convertResponse(response: okhttp3.Response) = response.body!!.string()

            override fun onSuccess(response: Response<String>) {
                val json = Gson().fromJson(response.body(), JsonObject::class.java)
                sites = Gson().fromJson(json.getAsJsonArray("sites"), Array<SourceBean>::class.java).toList()
                // Set only after the sites parsed, so a load that fails keeps the previous url as
                // the cache key.
                loadedUrl = url
                onDone(selectHome())
            }

            override fun onError(response: Response<String>) = onDone("配置加载失败:" + response.exception?.message)
        })
    }

    /** The site whose key is "home_api", else the first; its key is stored as "home_api". */
    private fun selectHome(): String? {
        // A stored home_api that is missing from the new sites falls back to the first site. With
        // no sites it returns the error and keeps the previous homeSourceBean.
        homeSourceBean = sites.firstOrNull { it.key == Hawk.get("home_api", "") } ?: sites.firstOrNull()
                ?: return "配置中没有站点"
        // Written back so that the fallback becomes the stored choice for the next load.
        Hawk.put("home_api", homeSourceBean.key)
        return null
    }

    companion object {
        private val instance = ApiConfig()

        @JvmStatic
        fun get() = instance
    }
}
