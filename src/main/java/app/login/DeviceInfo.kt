/*
 * Adapts device identity values to the ChannelListSource interface. Each getter returns one field
 * and each mutator overwrites one field; for example, getIconUrl returns stbUserAgent and deselect
 * sets userAgent. The MAC address and serial are read from SystemUtils at construction, and
 * addresses is filled from both through ServerWrapper's converter.
 */
package app.login

import app.channel.state.ServerWrapper
import app.live2.ChannelListSource
import tv.solvinia.molprovider.module.config.UserAgent
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.SystemUtils
import java.util.ArrayList

class DeviceInfo : ChannelListSource {
    var macAddress: String = SystemUtils.getMacAddress()
    var serial: String = SystemUtils.getSerial()
    /**
     * The list is built once from the initial macAddress and serial, so later changes through
     * rename or select do not refresh it.
     */
    var addresses: ArrayList<String> = ArrayList<String>().apply {
        addAll(ServerWrapper.ServerConverter.getDeviceIds2(macAddress, serial))
    }

    var userAgent: String = UserAgent.USER_AGENT_DEFAULT.agent
    var stbUserAgent: String = run {
        MolProvider.getServerDao()
        "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 2738 Mobile Safari/533.3"
    }

    override fun getId(): String {
        return serial
    }

    override fun getTitle(): String {
        return macAddress
    }

    override fun getName(): String {
        return userAgent
    }

    override fun getIconUrl(): String {
        return stbUserAgent
    }

    override fun getItems(): ArrayList<String> {
        return addresses
    }

    override fun select(value: String) {
        serial = value
    }

    override fun deselect(value: String) {
        userAgent = value
    }

    override fun rename(value: String) {
        macAddress = value
    }

    override fun remove(value: String) {
        stbUserAgent = value
    }

    /**
     * Replaces the list reference, so the caller's list becomes the one getItems returns.
     */
    override fun replaceAll(value: ArrayList<String>) {

        addresses = value
    }
}
