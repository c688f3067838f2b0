/*
 * The four subclasses only fix the storage key, and the multi-API one can only add. Each confirm
 * reads the stored list again and writes it back whole. The popup then dismisses before onSaved
 * runs, so a caller that refreshes there sees the saved entry.
 */
package com.github.tvbox.osc.ui.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import com.github.tvbox.osc.R
import com.github.tvbox.osc.bean.ApiManagerBean
import com.github.tvbox.osc.util.toastOnUi
import com.lxj.xpopup.core.CenterPopupView
import com.orhanobut.hawk.Hawk

/**
 * Asks for a name and a url and adds them to the list stored under [key], or, when [item] is
 * given, replaces the entry at [position]; an empty url is refused. [onSaved] runs after saving.
 */
open class ManagerAddPopup(
    context: Context,
    private val key: String,
    private val item: ApiManagerBean?,
    private val position: Int,
    private val onSaved: () -> Unit
) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.popup_manager_add

    override fun onCreate() {
        val etName = findViewById<EditText>(R.id.etName)
        val etUrl = findViewById<EditText>(R.id.etUrl)
        // Editing starts from the entry's current values.
        item?.let {
            etName.setText(it.name)
            etUrl.setText(it.url)
        }
        findViewById<View>(R.id.tvConfirm).setOnClickListener {
            val url = etUrl.text.toString().trim()
            if (url.isEmpty()) return@setOnClickListener context.toastOnUi("请输入地址")
            // An absent key gives a new empty list.
            val list = Hawk.get(key, ArrayList<ApiManagerBean>())
            val bean = ApiManagerBean(etName.text.toString().trim(), url)
            // Editing needs a position inside the stored list, because an index outside it throws
            // instead of saving. Names may be empty, and duplicates are not checked.
            if (item == null) list.add(bean) else list[position] = bean
            Hawk.put(key, list)
            dismiss()
            onSaved()
        }
    }
}

class ApiManagerAddPopup(context: Context, item: ApiManagerBean?, position: Int, onSaved: () -> Unit) :
    ManagerAddPopup(context, "yykz_api_manager_list", item, position, onSaved) {
    /**
     * Adds rather than edits: there is no item, and the position is unused.
     */
    constructor(context: Context, onSaved: () -> Unit) : this(context, null, -1, onSaved)
}

class LiveManagerAddPopup(context: Context, item: ApiManagerBean?, position: Int, onSaved: () -> Unit) :
    ManagerAddPopup(context, "yykz_live_manager_list", item, position, onSaved) {
    constructor(context: Context, onSaved: () -> Unit) : this(context, null, -1, onSaved)
}

class EpgManagerAddPopup(context: Context, item: ApiManagerBean?, position: Int, onSaved: () -> Unit) :
    ManagerAddPopup(context, "yykz_epg_manager", item, position, onSaved) {
    constructor(context: Context, onSaved: () -> Unit) : this(context, null, -1, onSaved)
}

class MultiApiManagerAddPopup(context: Context, onSaved: () -> Unit) :
    ManagerAddPopup(context, "yykz_multi_api_manager_list", null, -1, onSaved)
