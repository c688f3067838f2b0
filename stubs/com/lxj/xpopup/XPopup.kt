// Stand-in for the XPopup library (com.lxj.xpopup), not the library itself: the builder calls the
// app makes, each popup shown in a plain Dialog.
package com.lxj.xpopup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener

class XPopup {
    class Builder(private val context: Context) {
        private var maxHeight = 0

        /**
         * atView, isDestroyOnDismiss and isViewMode ignore their argument here, while XPopup uses
         * them to anchor the popup, destroy it on dismiss and show it as a view rather than a
         * dialog.
         */
        fun atView(view: View) = this

        fun isDestroyOnDismiss(destroy: Boolean) = this

        fun isViewMode(viewMode: Boolean) = this

        fun maxHeight(height: Int) = apply { maxHeight = height }

        fun asCustom(popup: BasePopupView) = popup.also { it.maxHeight = maxHeight }

        fun asAttachList(data: Array<String>, iconIds: IntArray?, listener: OnSelectListener) =
            asBottomList(null, arrayOf(*data), iconIds, -1, listener)

        /** The checked row is marked with a leading check mark. */
        fun asBottomList(title: CharSequence?, data: Array<String?>, iconIds: IntArray?, checkedPosition: Int,
                         listener: OnSelectListener) = asCustom(object : BasePopupView(context) {
            override fun onCreate() {
                title?.let { addRow(it) }
                data.forEachIndexed { i, text ->
                    addRow(if (i == checkedPosition) "✓ $text" else text) { listener.onSelect(i, text ?: "") }
                }
            }
        })

        fun asConfirm(title: CharSequence, content: CharSequence, confirmListener: OnConfirmListener?,
                      cancelListener: OnCancelListener?) = asCustom(object : BasePopupView(context) {
            override fun onCreate() {
                addRow(title)
                addRow(content)
                addRow("取消") { cancelListener?.onCancel() }
                addRow("确定") { confirmListener?.onConfirm() }
            }
        })
    }
}
