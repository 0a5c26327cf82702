// Stand-in for a Bukkit server's console: loads the plug-in as a server does, then takes console lines.
package org.bukkit

import java.io.File
import org.bukkit.attribute.Attribute
import org.bukkit.command.CommandSender
import org.bukkit.command.PluginCommand
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml

fun main() {
    val server = load(File("plugins"))
    System.`in`.bufferedReader().lineSequence().filter { it.isNotBlank() }.forEach {
        try {
            server.execute(it)
        } catch (e: Exception) {
            println("[ERROR] $e")
        }
    }
}

/** Reads plugin.yml, creates its main class with the data folder pluginsFolder/<name>, registers its commands, enables it. */
fun load(pluginsFolder: File): Server {
    val server = Server().also { Bukkit.server = it }
    val description: Map<String, Any?> = Yaml().load(JavaPlugin::class.java.getResourceAsStream("/plugin.yml"))
    val plugin = Class.forName(description["main"] as String).getDeclaredConstructor().newInstance() as JavaPlugin
    plugin.server = server
    plugin.dataFolder = File(pluginsFolder, description["name"] as String)
    (description["commands"] as Map<*, *>).forEach { (label, options) ->
        server.commands[label as String] = PluginCommand((options as? Map<*, *>)?.get("usage")?.toString() ?: "/$label")
    }
    plugin.onEnable()
    return server
}

fun Server.execute(line: String) {
    val words = line.trim().split(" ")
    fun player(name: String) = Bukkit.getPlayerExact(name) ?: error("No player $name")
    fun sender(name: String): CommandSender = if (name == "console") consoleSender else player(name)
    when (words[0]) {
        "join" -> world.entities += Player(words[1], words.getOrNull(2) == "op", Location(world, 0.0, 64.0, 0.0))
        "tab" -> {
            val args = line.substringAfter("/").split(" ")
            // A completer's null result is printed as null here, while Bukkit then offers online
            // player names.
            println(commands.getValue(args[0]).complete(sender(words[1]), args[0], args.drop(1).toTypedArray()))
        }
        "move" -> player(words[1]).teleport(Location(world, words[2].toDouble(), words[3].toDouble(), words[4].toDouble()))
        "damage" -> (world.entities.find { it.name == words[1] || it.id.toString() == words[1] } as LivingEntity).damage(words[2].toDouble())
        "tick" -> tick(words.getOrNull(1)?.toInt() ?: 1)
        "status" -> status()
        else -> dispatchCommand(sender(words[0]), line.trim().substringAfter("/"))
    }
}

private fun Server.status() {
    for (entity in world.entities) {
        val living = (entity as? LivingEntity)?.run {
            " health $health/$maxHealth damage ${getAttribute(Attribute.GENERIC_ATTACK_DAMAGE)?.baseValue}" +
                " speed ${getAttribute(Attribute.GENERIC_MOVEMENT_SPEED)?.baseValue}"
        }
        println("#${entity.id} ${entity.type} ${entity.name} ${entity.location}${living.orEmpty()} velocity ${entity.velocity} glowing ${entity.isGlowing}")
    }
    bars.filter { it.players.isNotEmpty() }.forEach { bar ->
        println("bar \"${bar.title}\" ${bar.progress} ${bar.players.joinToString(" ") { it.name }}")
    }
}
