package com.github.tvbox.osc

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper until [done] holds, for ten seconds at most. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Fails with IllegalStateException after 10 s. The sleep lets other threads post before
        // the next idle.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/**
 * Depth-first, the view before its children. Gives the first match, or null.
 */
fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view else
    (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), match) } }

fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

/** Clicks the view whose text is [text], in the latest dialog unless [root] is given. */
fun click(text: String, root: View = dialogRoot()) {
    find(root) { it is TextView && it.text.toString() == text }!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Consumes the recorded intent. The next call returns the following one, or null.
 */
fun Activity.nextScreen(): String? = shadowOf(this).nextStartedActivity?.component?.className
