// Stand-in for the Bukkit API: the plug-in's base class; the console's loader sets its server and data folder.
package org.bukkit.plugin.java

import java.io.File
import org.bukkit.Server
import org.bukkit.configuration.file.FileConfiguration

abstract class JavaPlugin {
    lateinit var server: Server
    lateinit var dataFolder: File
    val config by lazy { FileConfiguration(File(dataFolder, "config.yml")) }

    open fun onEnable() {}

    /** Copies the bundled config.yml into the data folder unless one is there. */
    fun saveDefaultConfig() {
        val file = File(dataFolder, "config.yml")
        if (file.exists()) return
        dataFolder.mkdirs()
        javaClass.getResourceAsStream("/config.yml")!!.use { input -> file.outputStream().use { input.copyTo(it) } }
    }

    fun getCommand(name: String) = server.commands[name]
}
