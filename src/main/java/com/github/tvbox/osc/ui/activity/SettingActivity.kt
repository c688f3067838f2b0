/*
 * Opens one manager screen for each settings row.
 */
package com.github.tvbox.osc.ui.activity

import android.view.View
import com.github.tvbox.osc.R

class SettingActivity : TitleActivity() {
    override fun getLayoutResID() = R.layout.activity_setting

    override fun init() {
        super.init()
        // Each row id maps to the screen it opens, and jumpActivity starts that screen with an
        // empty Bundle without waiting for a result.
        mapOf(
            R.id.tvApi to ApiManagerActivity::class.java,
            R.id.tvMultiApi to MultiApiManagerActivity::class.java,
            R.id.tvLiveSource to LiveManagerActivity::class.java,
            R.id.tvEpg to EpgManagerActivity::class.java
        ).forEach { (id, screen) -> findViewById<View>(id).setOnClickListener { jumpActivity(screen) } }
    }
}
