// Stand-in for OkGo's response (com.lzy.okgo.model), not the library.
package com.lzy.okgo.model

class Response<T>(private val body: T?, val exception: Throwable? = null) {
    fun body() = body
}
