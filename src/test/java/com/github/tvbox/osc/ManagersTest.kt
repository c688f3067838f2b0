/*
 * Robolectric tests of the api, multi-API, live and EPG manager screens. They seed Hawk lists and
 * drive rows, the add popup and its menus. They check the stored lists and selected urls, and when
 * leaving the api manager restarts home.
 */
package com.github.tvbox.osc

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.tvbox.osc.api.ApiConfig
import com.github.tvbox.osc.bean.ApiManagerBean
import com.github.tvbox.osc.ui.activity.*
import com.orhanobut.hawk.Hawk
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ManagersTest {
    private val a = ApiManagerBean("甲", "http://a")
    private val b = ApiManagerBean("乙", "http://b")

    /**
     * Reads a stored list, which is empty when the key is absent.
     */
    private fun list(key: String) = Hawk.get(key, ArrayList<ApiManagerBean>())

    private fun row(activity: android.app.Activity, position: Int): View {
        lateinit var row: View
        // The row is taken from mGridView once a child exists at that position.
        waitFor { activity.findViewById<RecyclerView>(R.id.mGridView).getChildAt(position)?.also { row = it } != null }
        return row
    }

    /** Fills the add popup; an empty url is refused. */
    private fun fillPopup(name: String, url: String) {
        val popup = dialogRoot()
        popup.findViewById<EditText>(R.id.etName).setText(name)
        popup.findViewById<EditText>(R.id.etUrl).setText(url)
        click("确定", popup)
    }

    @Test
    fun apiManagerAddsSelectsEditsCopiesAndDeletes() {
        Hawk.put("yykz_api_manager_list", arrayListOf(a))
        val screen = Robolectric.setupActivity(ApiManagerActivity::class.java)
        click("添加", screen.window.decorView)
        click("添加")
        // A url of one space trims to empty, so the list stays unchanged.
        fillPopup("乙", " ")
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(a), list("yykz_api_manager_list"))
        // The new entry is appended after the existing one.
        fillPopup("乙", "http://b")
        assertEquals(listOf(a, b), list("yykz_api_manager_list"))
        row(screen, 1).performClick()
        assertEquals("http://a", Hawk.get("api_url", ""))
        waitFor { row(screen, 1).findViewById<SwitchCompat>(R.id.open).isChecked }
        click("更多", row(screen, 1))
        click("复制")
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts the row's url on the clipboard.
        assertEquals("http://a", clipboard.primaryClip!!.getItemAt(0).text)
        click("更多", row(screen, 0))
        click("删除")
        click("确定")
        // Deleting row 0 and confirming leaves only a.
        assertEquals(listOf(a), list("yykz_api_manager_list"))
        click("更多", row(screen, 0))
        click("编辑")
        fillPopup("丙", "http://c")
        // Editing replaces the entry in place instead of adding one.
        assertEquals(listOf(ApiManagerBean("丙", "http://c")), list("yykz_api_manager_list"))
    }

    @Test
    fun apiManagerBackRestartsHomeOnlyWhenSettingsChanged() {
        // home_api matches the loaded home source, so nothing counts as changed at first.
        Hawk.put("home_api", ApiConfig.get().homeSourceBean.key)
        var screen = Robolectric.setupActivity(ApiManagerActivity::class.java)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        // With unchanged settings, back only finishes the screen.
        assertNull(screen.nextScreen())
        screen = Robolectric.setupActivity(ApiManagerActivity::class.java)
        Hawk.put("home_rec", 1)
        screen.onBackPressed()
        // A home_rec change restarts home, reusing the loaded config.
        assertTrue(org.robolectric.Shadows.shadowOf(screen).nextStartedActivity.getBooleanExtra("useCache", false))
        screen = Robolectric.setupActivity(ApiManagerActivity::class.java)
        Hawk.put("api_url", "http://other")
        screen.onBackPressed()
        // A new api_url restarts home without useCache, so the config is fetched again.
        assertFalse(org.robolectric.Shadows.shadowOf(screen).nextStartedActivity.hasExtra("useCache"))
    }

    @Test
    fun multiApiManagerPicksALine() {
        val server = MockWebServer()
        // The first fetch lists two lines, and the second answer is not JSON and must end in a
        // parse-error toast.
        server.enqueue(MockResponse().setBody("""{"urls":[{"name":"线路一","url":"http://l1"},{"name":"线路二","url":"http://l2"}]}"""))
        server.enqueue(MockResponse().setBody("not json"))
        Hawk.put("api_url", "http://l2")
        val screen = Robolectric.setupActivity(MultiApiManagerActivity::class.java)
        click("添加", screen.window.decorView)
        fillPopup("仓", server.url("/multi").toString())
        row(screen, 0).performClick()
        assertEquals(server.url("/multi").toString(), Hawk.get("yykz_multi_api_manager_url", ""))
        // The line whose url equals api_url is marked with a check.
        waitFor { find(dialogRoot()) { it is android.widget.TextView && it.text == "✓ 线路二" } != null }
        click("线路一")
        assertEquals("http://l1", Hawk.get("api_url", ""))
        // Clears the shown dialogs, so later lookups do not find the old line dialog.
        ShadowDialog.reset()
        row(screen, 0).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("解析异常:") == true }
        server.shutdown()
        // A long press on add clears the whole list.
        screen.findViewById<View>(R.id.tvAdd).performLongClick()
        assertEquals(emptyList<ApiManagerBean>(), list("yykz_multi_api_manager_list"))
    }

    /** Live and EPG: the built-in row stays first and can't be deleted; an added row can be chosen. */
    private fun sourceManager(screenClass: Class<out android.app.Activity>, listKey: String, urlKey: String, notice: String) {
        // Row 0 is the built-in entry with an empty url, and its more menu only shows the notice
        // toast.
        val screen = Robolectric.setupActivity(screenClass)
        click("更多", row(screen, 0))
        assertEquals(notice, ShadowToast.getTextOfLatestToast())
        click("添加", screen.window.decorView)
        fillPopup("源", "http://s")
        // The added source follows the built-in one.
        assertEquals(listOf("", "http://s"), list(listKey).map { it.url })
        row(screen, 1).performClick()
        assertEquals("http://s", Hawk.get(urlKey, ""))
    }

    @Test
    fun liveManager() = sourceManager(LiveManagerActivity::class.java, "yykz_live_manager_list", "yykz_custom_live_url", "接口内置直播源无法删除")

    @Test
    fun epgManager() = sourceManager(EpgManagerActivity::class.java, "yykz_epg_manager", "yykz_custom_epg_url", "接口内置epg地址无法删除")
}
