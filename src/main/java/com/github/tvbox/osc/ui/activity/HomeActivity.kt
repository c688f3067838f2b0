/*
 * Wires the menu icon to the drawer popup and starts the load during init. A failed load is shown
 * as a toast and leaves the name unset.
 */
package com.github.tvbox.osc.ui.activity

import android.view.View
import android.widget.TextView
import com.github.tvbox.osc.R
import com.github.tvbox.osc.api.ApiConfig
import com.github.tvbox.osc.base.BaseActivity
import com.github.tvbox.osc.popup.HomeDrawerPopup
import com.github.tvbox.osc.util.toastOnUi
import com.lxj.xpopup.XPopup

/** Loads the config (reusing it with the "useCache" extra) and shows the home source. */
class HomeActivity : BaseActivity() {
    override fun getLayoutResID() = R.layout.activity_home

    override fun init() {
        setTopAndNavColor(findViewById(R.id.view))
        findViewById<View>(R.id.ivMenu).setOnClickListener {
            XPopup.Builder(this).asCustom(HomeDrawerPopup(this)).show()
        }
        ApiConfig.get().loadConfig(intent.getBooleanExtra("useCache", false)) { error ->
            runOnUiThread {
                if (error == null) {
                    // On success the load has already chosen the home source.
                    findViewById<TextView>(R.id.tvName).text = ApiConfig.get().homeSourceBean.name
                } else {
                    toastOnUi(error)
                }
            }
        }
    }
}
