/*
 * Shows the saved list of API entries and lets the user choose one as the active "api_url" or add
 * new ones through a popup, with all data kept in Hawk. The list comes from
 * "yykz_api_manager_list" and is loaded into ApiManagerAdapter. Tapping an entry writes its url
 * straight to Hawk. Four settings are read once when the activity object is built. On back, they
 * are compared with the current Hawk values, and any difference restarts the app at HomeActivity
 * instead of simply closing.
 */
package com.github.tvbox.osc.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.tvbox.osc.R
import com.github.tvbox.osc.api.ApiConfig
import com.github.tvbox.osc.base.BaseActivity
import com.github.tvbox.osc.bean.ApiManagerBean
import com.github.tvbox.osc.ui.adapter.ApiManagerAdapter
import com.github.tvbox.osc.ui.dialog.ApiManagerAddPopup
import com.github.tvbox.osc.util.AppManager
import com.github.tvbox.osc.util.toastOnUi
import com.lxj.xpopup.XPopup
import com.orhanobut.hawk.Hawk

open class ApiManagerActivity : BaseActivity() {
    private lateinit var apiManagerAdapter: ApiManagerAdapter

    /**
     * Read when the activity is constructed, so it holds the value from before any tap in this
     * screen; onBackPressed compares against it.
     */
    val currentApi = Hawk.get("api_url", "")

    /**
     * Read once at construction as the baseline for the home-source check; a null key removes that
     * check from onBackPressed.
     */
    val homeSourceKey = ApiConfig.get().homeSourceBean.key

    val homeRec: Int? = Hawk.get("home_rec", 0)

    val dnsOpt: Int? = Hawk.get("doh_url", 0)

    private val tvAdd: TextView by lazy {
        findViewById(R.id.tvAdd)
    }

    private val mGridView: RecyclerView by lazy {
        findViewById(R.id.mGridView)
    }

    override fun getLayoutResID() = R.layout.activity_api_manager

    override fun init() {
        setTopAndNavColor(findViewById<View>(R.id.view))
        initView()
        initData()
    }

    private fun initView() {
        mGridView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(mContext)
            // The new adapter is kept in apiManagerAdapter and set on the list; click handling and
            // later reloads all go through this one instance.
            apiManagerAdapter = ApiManagerAdapter().apply {
                adapter = this@apply
            }
            // A tap saves the tapped entry's url as the active API at once. The !! throws if the
            // adapter has no item at that position. notifyDataSetChanged then rebinds every row
            // after the change.
            apiManagerAdapter.setOnItemClickListener { _, _, position ->
                Hawk.put("api_url", apiManagerAdapter.getItem(position)!!.url)
                apiManagerAdapter.notifyDataSetChanged()
            }
        }
        tvAdd.setOnClickListener {
            moreMenu()
        }
        findViewById<View>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun moreMenu() {
        XPopup.Builder(this).run {
            atView(tvAdd).asAttachList(
                arrayOf(
                    "添加"
                ), null
            ) { position, _ ->
                when (position) {
                    0 -> {
                        addMenu()
                    }
                    1 -> {
                        importOldApi()
                    }
                }
            }.show()
        }
    }

    private fun importOldApi() {
        val oldList = Hawk.get("api_history", arrayListOf<String>())
        val newList = Hawk.get("yykz_api_manager_list", arrayListOf<ApiManagerBean>())
        val temp = arrayListOf<ApiManagerBean>()
        oldList.forEach { apiUrl ->
            if (newList.isNotEmpty()){
                if (newList.none { bean -> apiUrl == bean.url }){
                    temp.add(ApiManagerBean("旧版本接口", apiUrl))
                }
            }else{
                temp.add(ApiManagerBean("旧版本接口", apiUrl))
            }
        }
        newList.addAll(temp)
        apiManagerAdapter.setNewData(newList)
        apiManagerAdapter.notifyDataSetChanged()
        Hawk.put("yykz_api_manager_list", newList)
        Hawk.put("api_history", arrayListOf<String>())
        toastOnUi("导入成功")
    }

    private fun addMenu() {
        XPopup.Builder(this).run {
            isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isViewMode(true)
            // The callback re-reads the stored list after the popup's work is done. It shows the
            // list in reverse stored order, while initData shows it in stored order.
            val popup =
                ApiManagerAddPopup(this@ApiManagerActivity) {
                    val result = Hawk.get("yykz_api_manager_list", arrayListOf<ApiManagerBean>())
                    apiManagerAdapter.setNewData(result.reversed())
                }
            asCustom(popup).show()
        }
    }

    private fun initData() {
        val result = Hawk.get("yykz_api_manager_list", arrayListOf<ApiManagerBean>())
        apiManagerAdapter.setNewData(result)
    }

    override fun onBackPressed() {
        // Because && binds tighter than ||, the home-source comparison only counts when
        // homeSourceKey is non-null, and any one of the other three differences also triggers a
        // restart. For example, if only home_rec went from 0 to 1, the condition is true and
        // currentApi still matches, so Home starts with useCache=true.
        if (homeSourceKey != null && homeSourceKey != Hawk.get("home_api", "") || currentApi != Hawk.get(
                "api_url",
                ""
            ) || homeRec != Hawk.get("home_rec", 0) || dnsOpt != Hawk.get("doh_url", 0)) {
            // Every open activity is finished before Home is launched, so the app comes back with
            // one fresh Home screen.
            AppManager.getInstance().finishAllActivity()
            if (currentApi == Hawk.get("api_url", "")) {
                jumpActivity(HomeActivity::class.java, Bundle().apply {
                    putBoolean("useCache", true)
                })
            } else {
                jumpActivity(HomeActivity::class.java)
            }
        } else {
            super.onBackPressed()
        }
    }
}
