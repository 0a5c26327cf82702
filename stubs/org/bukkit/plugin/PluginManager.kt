// Stand-in for the Bukkit API: registers listeners and calls their handlers.
package org.bukkit.plugin

import java.lang.reflect.Method
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin

class PluginManager {
    private val handlers = mutableListOf<Pair<Listener, Method>>()

    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        listener.javaClass.methods.filter { it.isAnnotationPresent(EventHandler::class.java) }.forEach { handlers += listener to it }
    }

    /** Calls each handler whose parameter is the event's type or one of its supertypes. */
    fun callEvent(event: Any) = handlers.filter { it.second.parameterTypes[0].isInstance(event) }.forEach { (listener, method) ->
        method.invoke(listener, event)
    }
}
