// Stand-in for the ad service's error (com.qq.e), not the service.
package com.qq.e.comm.util

class AdError(val errorCode: Int, val errorMsg: String)
