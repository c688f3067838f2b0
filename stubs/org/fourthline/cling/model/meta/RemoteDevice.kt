// Stand-in for cling's RemoteDevice (org.fourthline.cling.model.meta), not the library: a device
// found on the network, equal to another by its identity (UDN).
package org.fourthline.cling.model.meta

class RemoteDevice(val identity: String, val details: DeviceDetails?, val controlURL: String?) {
    override fun equals(other: Any?) = other is RemoteDevice && other.identity == identity

    override fun hashCode() = identity.hashCode()
}

class DeviceDetails(val friendlyName: String?)
