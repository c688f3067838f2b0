/*
 * Keeps a list of EPG source entries in Hawk under "yykz_epg_manager", lets the user add entries
 * through a popup, and lets them pick one as the custom EPG url. init wires the views before
 * initData fills the adapter. The add popup gets initData as its callback, so the list can be
 * reloaded from storage. Tapping an item stores its url under "yykz_custom_epg_url" and redraws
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
import com.github.tvbox.osc.ui.adapter.EpgManagerAdapter
import com.github.tvbox.osc.ui.dialog.EpgManagerAddPopup
import com.lxj.xpopup.XPopup
import com.orhanobut.hawk.Hawk

class EpgManagerActivity : BaseActivity() {
    private lateinit var tvAdd: TextView
    private lateinit var mGridView: RecyclerView
    private lateinit var epgManagerAdapter: EpgManagerAdapter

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
        epgManagerAdapter = EpgManagerAdapter()
        mGridView.adapter = epgManagerAdapter
        tvAdd.setOnClickListener {
            XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(EpgManagerAddPopup(this) { initData() })
                .show()
        }
        epgManagerAdapter.setOnItemClickListener { adapter, _, position ->
            val api = adapter.getItem(position) as ApiManagerBean
            // Picking the built-in default entry stores an empty string here.
            Hawk.put("yykz_custom_epg_url", api.url)
            epgManagerAdapter.notifyDataSetChanged()
        }

        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
    }

    fun initData() {
        val list: ArrayList<ApiManagerBean> = Hawk.get("yykz_epg_manager", ArrayList())
        // The built-in default entry is the one with an empty url
        if (list.none { it.url == "" }) {
            // Inserting at index 0 puts the default first. A stored list [A, B] with non-empty
            // urls becomes [default, A, B]. If any entry already has an empty url, nothing is
            // added, wherever that entry sits.
            list.add(0, ApiManagerBean("默认内置EPG地址", ""))
        }
        // Saving here keeps a newly inserted default, so later reads already contain it.
        Hawk.put("yykz_epg_manager", list)
        epgManagerAdapter.setNewData(list)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_epg_manager
    }
}
