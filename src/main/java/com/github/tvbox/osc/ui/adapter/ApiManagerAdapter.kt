/*
 * Shows stored source entries, one row each with name, URL and a switch that is on when the row's
 * URL equals the value stored under "api_url". Tapping a row's action view opens an attached menu
 * leading to delete, edit or copy. Delete removes the item from the adapter's own data and writes
 * that list back to Hawk under "yykz_api_manager_list". Edit shows a popup whose callback reloads
 * the whole list from that same key.
 */
package com.github.tvbox.osc.ui.adapter

import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.tvbox.osc.R
import com.github.tvbox.osc.bean.ApiManagerBean
import com.github.tvbox.osc.ui.dialog.ApiManagerAddPopup
import com.github.tvbox.osc.util.TKLUtils
import com.github.tvbox.osc.util.toastOnUi
import com.lxj.xpopup.XPopup
import com.orhanobut.hawk.Hawk

class ApiManagerAdapter : BaseQuickAdapter<ApiManagerBean, BaseViewHolder>(R.layout.item_api_manager, ArrayList()){
    override fun convert(helper: BaseViewHolder, item: ApiManagerBean) {
        helper.setText(R.id.tvName, item.name)
        helper.setText(R.id.tvUrl, item.url)
        // The switch is set on every bind, to true or false, so a recycled row never keeps a stale
        // checked state.
        helper.getView<SwitchCompat>(R.id.open).isChecked = item.url == Hawk.get("api_url", "")
        val tvDelete = helper.getView<TextView>(R.id.tvDelete)
        tvDelete.setOnClickListener {
            XPopup.Builder(mContext)
                .atView(tvDelete)
                .asAttachList(arrayOf("删除","编辑","复制"), null){ position, text ->
                    when(position) {
                        // Menu positions follow the order of the array above: 0 delete, 1 edit, 2
                        // copy.
                        0-> {
                            // absoluteAdapterPosition is read when the menu item is chosen, not at
                            // bind time, so it reflects the row's current place after earlier
                            // removals.
                            deleteItem(item.name,helper.absoluteAdapterPosition)
                        }
                        1->{
                            editItem(item,helper.absoluteAdapterPosition)
                        }
                        2->{
                            copyItem(item.url)
                        }
                    }
                }.show()
        }
    }

    //编辑
    private fun editItem(item: ApiManagerBean, absoluteAdapterPosition: Int) {
        XPopup.Builder(mContext).isDestroyOnDismiss(true).isViewMode(true).asCustom(
            ApiManagerAddPopup(mContext,item,absoluteAdapterPosition){
                val list = Hawk.get("yykz_api_manager_list", ArrayList<ApiManagerBean>())
                this.setNewData(list)
                notifyDataSetChanged()
        }
        ).show()
    }

    //复制
    private fun copyItem(url: String){
        TKLUtils.sendToClip(url,mContext)
        toastOnUi(mContext,"链接已复制")
    }

    //删除
    private fun deleteItem(name: String,position: Int){
        XPopup.Builder(mContext).asConfirm("删除","是否确定删除："+name,{
            // Removing by index and then saving data keeps the stored list in the same order as
            // the rows shown.
            this.data.removeAt(position)
            notifyDataSetChanged()
            Hawk.put("yykz_api_manager_list",data)
            toastOnUi(mContext,"已删除")
        },{}).show()
    }

}
