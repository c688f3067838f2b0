// Stand-in for XPopup's popup views (com.lxj.xpopup.core), not the library: a popup is a column
// shown in a plain Dialog; a subclass inflates getImplLayoutId() and binds it in onCreate().
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

open class BasePopupView(context: Context) : LinearLayout(context) {
    var maxHeight = 0
    private var dialog: Dialog? = null

    init {
        orientation = VERTICAL
    }

    protected open fun getImplLayoutId() = 0

    protected open fun onCreate() {}

    protected fun addRow(text: CharSequence?, onClick: (() -> Unit)? = null) {
        addView(TextView(context).apply {
            this.text = text
            setPadding(40, 28, 40, 28)
            onClick?.let { setOnClickListener { _ -> dismiss(); it() } }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = super.onMeasure(widthMeasureSpec,
        if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec)

    open fun show(): BasePopupView {
        if (dialog == null) {
            if (getImplLayoutId() != 0) LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
            onCreate()
            dialog = Dialog(context).apply { setContentView(this@BasePopupView) }
        }
        dialog!!.show()
        return this
    }

    open fun dismiss() {
        dialog?.dismiss()
    }
}

/**
 * Neither subclass adds anything here; in XPopup a CenterPopupView sits centred on screen and a
 * DrawerPopupView slides in from a side.
 */
open class CenterPopupView(context: Context) : BasePopupView(context)

open class DrawerPopupView(context: Context) : BasePopupView(context)
