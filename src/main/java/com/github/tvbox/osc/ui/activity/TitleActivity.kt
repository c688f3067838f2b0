package com.github.tvbox.osc.ui.activity

import android.view.View
import com.github.tvbox.osc.R
import com.github.tvbox.osc.base.BaseActivity

/** A screen with the common top bar: its label as the title and a back button. */
open class TitleActivity : BaseActivity() {
    override fun getLayoutResID() = R.layout.activity_title

    override fun init() {
        // Subclasses get the status bar spacing and the back button only by calling super.init().
        setTopAndNavColor(findViewById(R.id.view))
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
    }
}

/**
 * These screens show only the common top bar.
 */
class LivePlayActivity : TitleActivity()

class HistoryActivity : TitleActivity()

class CollectActivity : TitleActivity()

class DriveActivity : TitleActivity()
