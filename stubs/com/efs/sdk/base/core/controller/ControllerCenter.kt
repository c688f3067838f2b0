// Stand-in for the analytics SDK's controller (com.efs.sdk), not the SDK: it holds the app context.
package com.efs.sdk.base.core.controller

import android.content.Context

object ControllerCenter {
    private val globalEnvStruct = GlobalEnvStruct()

    @JvmStatic
    fun getGlobalEnvStruct() = globalEnvStruct
}

class GlobalEnvStruct {
    @JvmField
    var mAppContext: Context? = null
}
