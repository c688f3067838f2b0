/*
 * Each row shows a name and a url, and the delete control is always hidden.
 */
package com.github.tvbox.osc.ui.adapter

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.tvbox.osc.R
import com.github.tvbox.osc.bean.ApiManagerBean
import com.orhanobut.hawk.Hawk

/** Rows of saved multi-API sources; the switch marks the one stored as "yykz_multi_api_manager_url". */
class MultiApiManagerAdapter : BaseQuickAdapter<ApiManagerBean, BaseViewHolder>(R.layout.item_api_manager, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: ApiManagerBean) {
        helper.setText(R.id.tvName, item.name)
        helper.setText(R.id.tvUrl, item.url)
        // The setting is read on every bind, so after it changes the rows must be rebound for the
        // switches to follow. Every row whose url equals it is checked, so duplicate urls are
        // checked together.
        helper.getView<SwitchCompat>(R.id.open).isChecked = item.url == Hawk.get("yykz_multi_api_manager_url", "")
        helper.getView<View>(R.id.tvDelete).visibility = View.GONE
    }
}
