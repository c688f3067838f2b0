/*
 * Lets the user keep a stored list of named source URLs, fetch one of them and pick a line from
 * what it returns. initData loads the list saved under "yykz_multi_api_manager_list" into the
 * adapter, and the add popup calls initData again once its callback fires. Tapping an entry saves
 * its URL, requests it with OkGo, parses the reply's "urls" array into ApiManagerBean items and
 * hands them to setLineData for a bottom-list picker. Picking a line writes its URL to "api_url",
 * which the picker also reads to mark the current line.
 */
package com.github.tvbox.osc.ui.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.tvbox.osc.R
import com.github.tvbox.osc.base.BaseActivity
import com.github.tvbox.osc.bean.ApiManagerBean
import com.github.tvbox.osc.ui.adapter.MultiApiManagerAdapter
import com.github.tvbox.osc.ui.dialog.MultiApiManagerAddPopup
import com.github.tvbox.osc.util.ResUtil
import com.github.tvbox.osc.util.toastOnUi
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lxj.xpopup.XPopup
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import com.orhanobut.hawk.Hawk

class MultiApiManagerActivity : BaseActivity() {

    /**
     * Created in initView and used by initData, so init has to call initView first, as it does.
     */
    private lateinit var multiApiManagerAdapter : MultiApiManagerAdapter
    private lateinit var mGridView : RecyclerView
    private lateinit var tvAdd : TextView

    override fun init() {
        setTopAndNavColor(findViewById(R.id.view))
        initView()
        initData()
    }

    private fun initView() {
        tvAdd = findViewById(R.id.tvAdd)
        mGridView = findViewById(R.id.mGridView)
        mGridView.setHasFixedSize(true)
        mGridView.layoutManager = LinearLayoutManager(mContext)
        multiApiManagerAdapter = MultiApiManagerAdapter()
        mGridView.adapter = multiApiManagerAdapter
        tvAdd.setOnClickListener {
            XPopup.Builder(this).isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(MultiApiManagerAddPopup(this) {
                    initData()
                })
                .show()
        }

        tvAdd.setOnLongClickListener {
            // A long press overwrites the stored list with an empty one; returning true marks the
            // long click as consumed, so no ordinary click follows it.
            Hawk.put("yykz_multi_api_manager_list",ArrayList<ApiManagerBean>())
            multiApiManagerAdapter.notifyDataSetChanged()
            return@setOnLongClickListener true
        }

        multiApiManagerAdapter.setOnItemClickListener { _, _, i ->
            Hawk.put("yykz_multi_api_manager_url",multiApiManagerAdapter.getItem(i)!!.url)
            requestData(multiApiManagerAdapter.getItem(i)!!.url)
            multiApiManagerAdapter.notifyDataSetChanged()
        }
        findViewById<View>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    private fun requestData(url : String) {
        toastOnUi("正在加载")
        OkGo.get<String>(url)
            .headers("User-Agent","okhttp/4.10.0")
            .tag("multi")
            .execute(object : AbsCallback<String>() {
                override fun convertResponse(response: okhttp3.Response): String {
                    // A null body is turned into an exception here rather than into an empty
                    // string.
                    val body = response.body ?: throw IllegalStateException("网络请求错误")
                    return body.string()
                }

                override fun onSuccess(response: Response<String>) {
                    try {
                        val jsonObject = Gson().fromJson(response.body(),JsonObject::class.java)
                        val list = ArrayList<ApiManagerBean>()
                        if(jsonObject.has("urls")) {
                            val jsonArray = jsonObject.getAsJsonArray("urls")
                            for (item in jsonArray) {
                                val obj = item as JsonObject
                                val name = obj["name"].asString.trim()
                                val url = obj["url"].asString.trim()
                                list.add(ApiManagerBean(name, url))
                            }
                        }
                        runOnUiThread {
                            setLineData(list)
                        }
                    }
                    catch (e : Exception) {
                        e.printStackTrace()
                        runOnUiThread {
                            this@MultiApiManagerActivity.toastOnUi("解析异常:" + e.message)
                        }
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    // When response.exception is null, string concatenation makes the message end
                    // in "null".
                    this@MultiApiManagerActivity.toastOnUi("加载失败:" + response.exception?.message)
                }
            })
    }

    private fun setLineData(data : MutableList<ApiManagerBean>) {
        val api = Hawk.get("api_url","")
        // Stays -1 when no entry matches the stored api_url, so no row is marked; with duplicates
        // the last match wins, e.g. urls [a, b, b] with api_url b give 2.
        var selectPosition = -1
        // Names are filled at the same indices as data, so the picker's index i maps straight back
        // to data[i].
        val lineNames = Array<String?>(data.size){null}
        for (index in data.indices) {
            lineNames[index] = data[index].name
            if(api == data[index].url) {
                selectPosition = index
            }
        }
        // The list is capped at half the screen height and scrolls beyond that.
        XPopup.Builder(this)
            .isDestroyOnDismiss(true)
            .maxHeight(ResUtil.getScreenHeightPx() / 2)
            .asBottomList("请选择线路",lineNames,null,selectPosition) { i, s ->
                Hawk.put("api_url",data[i].url)
                toastOnUi(s)
            }
            .show()

    }

    fun initData() {
        // Reading with an empty-list default and writing it straight back makes sure the key is
        // stored before the adapter gets it.
        val tempList = Hawk.get("yykz_multi_api_manager_list",ArrayList<ApiManagerBean>())
        Hawk.put("yykz_multi_api_manager_list",tempList)
        multiApiManagerAdapter.setNewData(tempList)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_multi_api_manager
    }
}
