/*
 * Lists EPG addresses with name, URL and a switch that is on when the row's URL equals the value
 * under "yykz_custom_epg_url". The list itself is kept in Hawk under "yykz_epg_manager". The first
 * row is treated as fixed: its action view is hidden, and a tap on it only shows a toast. Other
 * rows open a delete/edit/copy menu. Edits reload the stored list when the popup calls back, and
 * deletes remove through the adapter and then save data.
 */
package com.github.tvbox.osc.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.tvbox.osc.R
import com.github.tvbox.osc.bean.ApiManagerBean
import com.github.tvbox.osc.ui.dialog.EpgManagerAddPopup
import com.github.tvbox.osc.util.TKLUtils
import com.github.tvbox.osc.util.toastOnUi
import com.lxj.xpopup.XPopup
import com.orhanobut.hawk.Hawk

class EpgManagerAdapter : BaseQuickAdapter<ApiManagerBean, BaseViewHolder>(R.layout.item_epg_manager, ArrayList()){
    override fun convert(helper: BaseViewHolder, item: ApiManagerBean) {
        helper.setText(R.id.tvName,item.name)
        helper.setText(R.id.tvUrl,item.url)
        helper.getView<SwitchCompat>(R.id.open).isChecked = item.url == Hawk.get("yykz_custom_epg_url", "")
        val tvDelete = helper.getView<TextView>(R.id.tvDelete)
        // Both visibility branches are set because views are recycled. INVISIBLE rather than GONE
        // keeps the view's space in the row layout.
        if (helper.absoluteAdapterPosition == 0) {
            tvDelete.visibility = View.INVISIBLE
        }else{
            tvDelete.visibility = View.VISIBLE
        }
        tvDelete.setOnClickListener {
            // Position is checked again at tap time, since the row's position may have shifted
            // after binding. Position 0 is the built-in entry and cannot be deleted.
            if (helper.absoluteAdapterPosition == 0) {
                toastOnUi(mContext, "接口内置epg地址无法删除")
            } else {
                XPopup.Builder(mContext)
                    .atView(tvDelete)
                    .asAttachList(arrayOf("删除", "编辑", "复制"), null) { position, text ->
                        when (position) {
                            0 -> {
                                deleteItem(item.name, helper.absoluteAdapterPosition)
                            }
                            1 -> {
                                editItem(item, helper.absoluteAdapterPosition)
                            }
                            2 -> {
                                copyItem(item.url)
                            }
                        }
                    }.show()
            }
        }
    }

    //编辑
    private fun editItem(item: ApiManagerBean, absoluteAdapterPosition: Int) {
        XPopup.Builder(mContext).isDestroyOnDismiss(true).isViewMode(true).asCustom(
            EpgManagerAddPopup(mContext,item,absoluteAdapterPosition){
                // Copying into a new ArrayList gives the adapter its own list rather than the
                // instance returned by Hawk.get.
                val newList = ArrayList<ApiManagerBean>()
                val list = Hawk.get("yykz_epg_manager", ArrayList<ApiManagerBean>())
                newList.addAll(list)
                this.setNewData(newList)
                notifyDataSetChanged()
            }
        ).show()
    }
    //删除
    private fun deleteItem(name: String,position: Int){
        XPopup.Builder(mContext).asConfirm("删除","是否确定删除："+name,{
            // remove(position) drops the item from data, and Hawk.put then stores the shortened
            // list under the key that editItem reads back.
            this.remove(position)
            notifyDataSetChanged()
            Hawk.put("yykz_epg_manager",data)
            toastOnUi(mContext,"已删除")
        },{}).show()
    }

    //复制
    private fun copyItem(url: String){
        TKLUtils.sendToClip(url,mContext)
        toastOnUi(mContext,"链接已复制")
    }
}
