/*
 * Lists live-source addresses with name, URL and a switch that is on when the row's URL equals the
 * value under "yykz_custom_live_url". The list itself is kept in Hawk under
 * "yykz_live_manager_list". The first row is the built-in source: its action view is hidden, and a
 * tap on it only shows a toast. Other rows open a delete/edit/copy menu. Edits reload the stored
 * list into a fresh ArrayList when the popup calls back, and deletes remove from the adapter and
 * then persist data.
 */
package com.github.tvbox.osc.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.tvbox.osc.R
import com.github.tvbox.osc.bean.ApiManagerBean
import com.github.tvbox.osc.ui.dialog.LiveManagerAddPopup
import com.github.tvbox.osc.util.TKLUtils
import com.github.tvbox.osc.util.toastOnUi
import com.lxj.xpopup.XPopup
import com.orhanobut.hawk.Hawk

class LiveManagerAdapter : BaseQuickAdapter<ApiManagerBean, BaseViewHolder>(R.layout.item_live_manager, ArrayList()){
    override fun convert(helper: BaseViewHolder, item: ApiManagerBean) {
        helper.setText(R.id.tvName,item.name)
        helper.setText(R.id.tvUrl,item.url)
        helper.getView<SwitchCompat>(R.id.open).isChecked = item.url == Hawk.get("yykz_custom_live_url", "")
        val tvDelete = helper.getView<TextView>(R.id.tvDelete)
        // Both branches are needed because recycled views would otherwise keep the visibility of
        // whichever row used them last.
        if (helper.absoluteAdapterPosition == 0) {
            tvDelete.visibility = View.INVISIBLE
        }else{
            tvDelete.visibility = View.VISIBLE
        }
        tvDelete.setOnClickListener {
            // This guard is re-checked when tapped, because a row bound at another position may
            // now sit at 0 after removals.
            if (helper.absoluteAdapterPosition == 0) {
                toastOnUi(mContext, "接口内置直播源无法删除")
            } else {
                XPopup.Builder(mContext)
                    .atView(tvDelete)
                    .asAttachList(arrayOf("删除", "编辑", "复制"), null) { position, text ->
                        when (position) {
                            // Indices match the menu array: 0 delete, 1 edit, 2 copy. The position
                            // passed on is the one current at selection time.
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
            LiveManagerAddPopup(mContext,item,absoluteAdapterPosition){
                // Copying into a new ArrayList gives the adapter its own list rather than the
                // instance returned by Hawk.get.
                val newList = ArrayList<ApiManagerBean>()
                val list = Hawk.get("yykz_live_manager_list", ArrayList<ApiManagerBean>())
                newList.addAll(list)
                this.setNewData(newList)
                notifyDataSetChanged()
            }
        ).show()
    }
    //删除
    private fun deleteItem(name: String,position: Int){
        XPopup.Builder(mContext).asConfirm("删除","是否确定删除："+name,{
            // Removing by index and then saving data keeps the stored order identical to the rows
            // shown, so the next reload restores the same list.
            this.remove(position)
            notifyDataSetChanged()
            Hawk.put("yykz_live_manager_list",data)
            toastOnUi(mContext,"已删除")
        },{}).show()
    }

    //复制
    private fun copyItem(url: String){
        TKLUtils.sendToClip(url,mContext)
        toastOnUi(mContext,"链接已复制")
    }
}
