/*
 * Registers with the shared cast manager on creation and unregisters when cleared, exposing each
 * reported list through LiveData.
 */
package com.github.tvbox.osc.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.github.tvbox.osc.util.dlna.dmc.DLNACastManager
import org.fourthline.cling.model.meta.RemoteDevice

/** The devices that the cast manager finds, while this model lives. */
class UpnpViewModel : ViewModel() {
    val deviceList = MutableLiveData<List<RemoteDevice>>()

    /**
     * Uses postValue because the manager calls listeners on search threads. The lambda is kept in
     * a field so that removal gets the same instance that was added.
     */
    private val listener: (List<RemoteDevice>) -> Unit = { deviceList.postValue(it) }

    init {
        DLNACastManager.getInstance().addDeviceListener(listener)
    }

    override fun onCleared() {
        DLNACastManager.getInstance().removeDeviceListener(listener)
    }
}
