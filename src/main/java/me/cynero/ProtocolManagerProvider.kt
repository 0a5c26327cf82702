/*
 * Function object that returns ProtocolLib's protocol manager each time it is invoked.
 */
package me.cynero

import com.comphenix.protocol.ProtocolLibrary
import com.comphenix.protocol.ProtocolManager

internal object ProtocolManagerProvider: () -> ProtocolManager {
    override fun invoke(): ProtocolManager = ProtocolLibrary.getProtocolManager()
}
