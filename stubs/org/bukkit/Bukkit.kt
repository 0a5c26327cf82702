// Stand-in for the Bukkit API: the server's statics, its state, one world, locations and colour codes.
package org.bukkit

import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarStyle
import org.bukkit.boss.BossBar
import org.bukkit.command.CommandSender
import org.bukkit.command.PluginCommand
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.plugin.PluginManager
import org.bukkit.scheduler.BukkitRunnable
import org.bukkit.util.Vector

object Bukkit {
    lateinit var server: Server

    fun getOnlinePlayers(): Collection<Player> = server.world.players
    fun getWorld(name: String): World? = server.world.takeIf { it.name == name }
    fun getPlayerExact(name: String): Player? = server.world.players.find { it.name == name }
    /**
     * Colour and style are ignored in this stub, while Bukkit's bar keeps and shows both.
     */
    fun createBossBar(title: String, color: BarColor, style: BarStyle) = BossBar(title).also { server.bars += it }
    fun dispatchCommand(sender: CommandSender, commandLine: String) = server.dispatchCommand(sender, commandLine)
    fun getConsoleSender(): CommandSender = server.consoleSender
}

class Server {
    val logger: Logger = Logger.getAnonymousLogger().apply {
        useParentHandlers = false
        addHandler(object : Handler() {
            override fun publish(record: LogRecord) = println("[${record.level}] ${record.message}")
            override fun flush() {}
            override fun close() {}
        })
    }
    val pluginManager = PluginManager()
    val world = World("world")
    val bars = mutableListOf<BossBar>()
    val commands = mutableMapOf<String, PluginCommand>()
    val tasks = mutableListOf<BukkitRunnable>()
    var currentTick = 0L
        private set
    val consoleSender = object : CommandSender {
        override val name = "console"
        override fun sendMessage(message: String) = println("[console] $message")
    }

    /** Runs a plug-in command; any other command line is only printed, as if the server ran it. */
    fun dispatchCommand(sender: CommandSender, commandLine: String): Boolean {
        val words = commandLine.split(" ")
        val command = commands[words[0]] ?: return false.also { println("${sender.name} ran: $commandLine") }
        command.execute(sender, words[0], words.drop(1).toTypedArray())
        return true
    }

    fun tick(count: Int) = repeat(count) {
        currentTick++
        tasks.removeAll { it.isCancelled }
        tasks.filter { it.nextTick <= currentTick }.forEach {
            if (!it.isCancelled) {
                it.nextTick += it.period
                it.run()
            }
        }
    }
}

class World(val name: String) {
    val entities = mutableListOf<Entity>()
    val players get() = entities.filterIsInstance<Player>()

    fun spawnEntity(location: Location, type: EntityType): Entity =
        (if (type.isAlive) LivingEntity(type, location) else Entity(type, location)).also { entities += it }
}

class Location(val world: World?, val x: Double, val y: Double, val z: Double) {
    fun toVector() = Vector(x, y, z)
    /**
     * Worlds are not compared here, while Bukkit throws when the two locations lie in different
     * worlds.
     */
    fun distanceSquared(other: Location) = toVector().subtract(other.toVector()).lengthSquared()
    /**
     * Bukkit's Location prints named fields with yaw and pitch; this stub prints only the world
     * name and coordinates.
     */
    override fun toString() = "${world?.name} $x $y $z"
}

object ChatColor {
    /** Turns altChar before a colour or format code (0-9, a-f, k-o, r) into the section sign. */
    fun translateAlternateColorCodes(altChar: Char, text: String) =
        text.replace(Regex(Regex.escape("$altChar") + "([0-9a-fk-orA-FK-OR])")) { "§" + it.groupValues[1].lowercase() }
}
