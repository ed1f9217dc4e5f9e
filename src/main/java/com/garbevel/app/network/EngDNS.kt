/*
 * Resolves host names for OkHttp and returns IPv4 addresses ahead of all others. Empty names go
 * straight to the system resolver, and so does any lookup that throws NullPointerException.
 */
package com.garbevel.app.network

import android.text.TextUtils
import java.net.Inet4Address
import java.net.InetAddress
import okhttp3.Dns

class EngDNS : Dns {
    override fun lookup(hostname: String): List<InetAddress> =
        if (TextUtils.isEmpty(hostname)) {
            Dns.SYSTEM.lookup(hostname)
        } else {
            try {
                val inetAddressesList: MutableList<InetAddress> = mutableListOf()
                val resolvedAddresses = InetAddress.getAllByName(hostname)
                // add(0, ...) puts each IPv4 address at the head, so IPv4 addresses end up in
                // reverse order. For example, A1, B6, A2 becomes A2, A1, B6.
                resolvedAddresses.forEach {
                    // IPv4 地址排在前面，优先使用；
                    if (it is Inet4Address) inetAddressesList.add(0, it) else inetAddressesList.add(it)
                }
                inetAddressesList
            } catch (e: NullPointerException) {
                // Only NullPointerException is caught here. UnknownHostException and other errors
                // still reach OkHttp.
                Dns.SYSTEM.lookup(hostname)
            }
        }
}
