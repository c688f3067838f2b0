/*
 * Lists DLNA/UPnP devices found on the network so a video can be cast to one. The device list
 * arrives through UpnpViewModel.deviceList, and the adapter merges each batch without duplicates.
 * Searches run on open and on refresh. A tapped device is put in DlnaControlActivity.deviceHashMap
 * under a new key, and that key goes to DlnaControlActivity with the url and title. The cast
 * service is bound in onStart and unbound in onStop.
 */
package com.github.tvbox.osc.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.tvbox.osc.R
import com.github.tvbox.osc.base.BaseActivity
import com.github.tvbox.osc.util.dlna.dmc.DLNACastManager
import com.github.tvbox.osc.viewmodel.UpnpViewModel

import org.fourthline.cling.model.meta.RemoteDevice

class DlnaActivity : BaseActivity() {

    private lateinit var rv: RecyclerView

    lateinit var url: String

    lateinit var title: String

    private val viewModel: UpnpViewModel by lazy {
        ViewModelProvider(this)[UpnpViewModel::class.java]
    }

    private val adapter: ListAdapter by lazy { ListAdapter() }

    override fun init() {
        initView()
    }

    private fun initView() {
        // Missing extras become empty strings, so both lateinit fields are always set before a tap
        // uses them.
        url = intent.getStringExtra("url") ?: ""
        title = intent.getStringExtra("title") ?: ""
        rv = findViewById(R.id.rv_dlna_activity_device)
        rv.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                // The device is handed over by key through the shared map, not inside the Intent;
                // the key is the tap time in milliseconds as text.
                val deviceKey = System.currentTimeMillis().toString()
              DlnaControlActivity.deviceHashMap[deviceKey] = it
                startActivity(Intent(this, DlnaControlActivity::class.java).apply {
                    putExtra("url", url)
                    putExtra("title", title)
                    putExtra("deviceKey", deviceKey)
                })
            }
        }
        viewModel.deviceList.observe(this){
            // The incoming batch is appended, then toSet drops repeats and keeps first-seen order.
            // For example, [A,B] plus [B,C] gives [A,B,B,C], which becomes [A,B,C].
            adapter.addData(it)
            adapter.data.toSet().toMutableList().also {
                adapter.setNewData(it)
            }
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivRefresh).setOnClickListener {
            Toast.makeText(this, "正在刷新",Toast.LENGTH_SHORT).show()
            DLNACastManager.getInstance().search(null, 60)
        }
        DLNACastManager.getInstance().search(null, 60)
    }

    override fun onStart() {
        super.onStart()
        // Binding here and unbinding in onStop ties the cast service to the time the screen is
        // visible.
        DLNACastManager.getInstance().bindCastService(this)
    }

    override fun onStop() {
        DLNACastManager.getInstance().unbindCastService(this)
        super.onStop()
    }

    override fun getLayoutResID() = R.layout.activity_dlna

    class ListAdapter : BaseQuickAdapter<RemoteDevice, BaseViewHolder>(R.layout.item_dlna_device_1){
        override fun convert(helper: BaseViewHolder, item: RemoteDevice) {
            // friendlyName is null when details is null, and that null value is passed to setText.
            helper.setText(R.id.tvName, item.details?.friendlyName)
        }
    }
}
