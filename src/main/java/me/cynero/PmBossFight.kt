/*
 * Enables the plugin: stores itself as the shared instance, saves the default config, and wires up
 * the boss and test commands and both listeners.
 */
package me.cynero

import me.cynero.commands.EventManageCommand
import me.cynero.commands.TestCommand
import me.cynero.events.BossDeathListener
import me.cynero.events.EventDeath

import org.bukkit.plugin.java.JavaPlugin

class PmBossFight : JavaPlugin() {

    companion object {
        lateinit var instance: PmBossFight
    }

    override fun onEnable() {
        // Set first, because EventManageCommand and PlayerFunctions read instance.config when they
        // are created.
        instance = this
        saveDefaultConfig()
        getCommand("boss")?.setExecutor(EventManageCommand())
        getCommand("boss")?.tabCompleter = EventManageCommand()
        getCommand("test")?.setExecutor(TestCommand())
        server.pluginManager.registerEvents(BossDeathListener(), this)
        server.pluginManager.registerEvents(EventDeath(), this)
    }
}
