/*
 * Checks that EnvInfo reports the secure Android ID of the app context held by the global env
 * struct. The context is stored before EnvInfo is built.
 */
package com.efs.sdk.base.core.f

import android.provider.Settings
import com.efs.sdk.base.core.controller.ControllerCenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EnvInfoTest {
    @Test
    fun deviceIdComesFromTheAppContext() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        ControllerCenter.getGlobalEnvStruct().mAppContext = app
        assertEquals("device-1", EnvInfo().deviceId)
    }
}
