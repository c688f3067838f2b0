package com.github.tvbox.osc.base

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.tvbox.osc.R
import com.github.tvbox.osc.util.AppManager

/**
 * Sets the layout of getLayoutResID(), shows the screen's label in the top bar when it has one,
 * then calls init().
 */
abstract class BaseActivity : AppCompatActivity() {
    protected lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // Paired with the removal in onDestroy, so AppManager holds only screens that are still
        // alive.
        AppManager.getInstance().addActivity(this)
        setContentView(getLayoutResID())
        // Layouts without tvTitle are allowed. Otherwise the activity's title becomes the label.
        findViewById<TextView>(R.id.tvTitle)?.text = title
        init()
    }

    override fun onDestroy() {
        AppManager.getInstance().removeActivity(this)
        super.onDestroy()
    }

    abstract fun getLayoutResID(): Int

    abstract fun init()

    /** Lays the screen under a transparent status bar, with [view] as tall as that bar. */
    fun setTopAndNavColor(view: View?) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.BLACK
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Without the system dimen the view keeps the height its layout gives it.
        if (id > 0) view?.layoutParams?.height = resources.getDimensionPixelSize(id)
    }

    fun jumpActivity(clazz: Class<*>) = jumpActivity(clazz, Bundle())

    fun jumpActivity(clazz: Class<*>, bundle: Bundle) = startActivity(Intent(mContext, clazz).putExtras(bundle))
}
