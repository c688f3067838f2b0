// Stand-in for OkGo's callback (com.lzy.okgo.callback), not the library.
package com.lzy.okgo.callback

import com.lzy.okgo.model.Response

abstract class AbsCallback<T> {
    @Throws(Throwable::class)
    abstract fun convertResponse(response: okhttp3.Response): T

    abstract fun onSuccess(response: Response<T>)

    open fun onError(response: Response<T>) {
        response.exception?.printStackTrace()
    }
}
