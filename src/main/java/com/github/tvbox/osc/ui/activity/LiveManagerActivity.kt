/*
 * Keeps a list of live sources in Hawk under "yykz_live_manager_list", lets the user add sources
 * through a popup, and lets them pick one as the custom live url. init wires the views before
 * initData fills the adapter. The add popup gets initData as its callback, so the list can be
 * reloaded from storage. Tapping an item stores its url under "yykz_custom_live_url" and redraws
 * every row.
 */
package com.github.tvbox.osc.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.tvbox.osc.R
import com.github.tvbox.osc.base.BaseActivity
import com.github.tvbox.osc.bean.ApiManagerBean
import com.github.tvbox.osc.ui.adapter.LiveManagerAdapter
import com.github.tvbox.osc.ui.dialog.LiveManagerAddPopup
import com.lxj.xpopup.XPopup
import com.orhanobut.hawk.Hawk

class LiveManagerActivity : BaseActivity() {
    private lateinit var tvAdd: TextView
    private lateinit var mGridView: RecyclerView
    private lateinit var liveManagerAdapter: LiveManagerAdapter

    override fun init() {
        setTopAndNavColor(findViewById<View>(R.id.view))
        initView()
        initData()
    }

    private fun initView() {
        tvAdd = findViewById(R.id.tvAdd)
        mGridView = findViewById(R.id.mGridView)
        mGridView.setHasFixedSize(true)
        mGridView.layoutManager = LinearLayoutManager(mContext)
        liveManagerAdapter = LiveManagerAdapter()
        mGridView.adapter = liveManagerAdapter
        tvAdd.setOnClickListener {
            XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(LiveManagerAddPopup(this) { initData() })
                .show()
        }
        liveManagerAdapter.setOnItemClickListener { adapter, _, position ->
            val api = adapter.getItem(position) as ApiManagerBean
            // Selecting the built-in default entry stores an empty string as the custom live url.
            Hawk.put("yykz_custom_live_url", api.url)
            liveManagerAdapter.notifyDataSetChanged()
        }

        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
    }

    fun initData() {
        val list: ArrayList<ApiManagerBean> = Hawk.get("yykz_live_manager_list", ArrayList())
        // The built-in default entry is the one with an empty url
        if (list.none { it.url == "" }) {
            // The default goes in at index 0. A stored list [X] with a non-empty url becomes
            // [default, X]. An existing empty-url entry anywhere in the list suppresses the
            // insert.
            list.add(0, ApiManagerBean("默认内置直播源", ""))
        }
        // Writes the list back so an inserted default is persisted for later loads.
        Hawk.put("yykz_live_manager_list", list)
        liveManagerAdapter.setNewData(list)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_live_manager
    }
}
