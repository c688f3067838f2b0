/*
 * Holds the device id, computed from the global app context at construction, plus an app key and a
 * user id.
 */
package com.efs.sdk.base.core.f;

import com.efs.sdk.base.core.controller.ControllerCenter;

public final class EnvInfo {
    public String deviceId = com.efs.sdk.base.core.util.d.a(ControllerCenter.getGlobalEnvStruct().mAppContext);
    public String appKey = "YOUR_APP_KEY";
    public String userId = "";

    EnvInfo() {
    }
}
