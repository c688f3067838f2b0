package com.github.tvbox.osc.util

import android.app.Activity

/** The activities that are open, so that all of them can be finished at once. */
class AppManager private constructor() {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) = activities.add(activity)

    fun removeActivity(activity: Activity) = activities.remove(activity)

    fun finishAllActivity() {
        // Iterates a copy, because a finishing activity may remove itself from the list.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
