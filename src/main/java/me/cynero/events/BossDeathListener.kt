/*
 * Ends the boss fight when an entity whose name matches the configured, colour-translated boss
 * name dies. It stops the fight's shared repeating tasks and the bar held in EventFunctions. It
 * then shows every online player a 60-second countdown bar. When the countdown ends, each player
 * still listed in PlayerFunctions.playerLocations is teleported to the configured spawn, sent the
 * win messages and given the reward command, then dropped from that map.
 */
package me.cynero.events

import java.util.concurrent.TimeUnit
import me.cynero.PmBossFight
import me.cynero.utils.EventFunctions
import me.cynero.utils.PlayerFunctions
import me.cynero.utils.PlayerFunctions.sendColorMessage
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.Location
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarStyle
import org.bukkit.boss.BossBar
import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.scheduler.BukkitRunnable

class BossDeathListener : Listener {
    private val config: FileConfiguration = PmBossFight.instance.config

    @EventHandler
    fun onBossDeath(event: EntityDeathEvent) {
        val entity = event.entity
        val bossName = config.getString("settings.boss_name") ?: "test"

        // The configured name has its & codes translated before comparing, so "&cBoss" matches an
        // entity named with the section-sign code; a missing key falls back to "test".
        if (entity.name == ChatColor.translateAlternateColorCodes('&', bossName)) {
            startCountdownBossBar()
            // The safe calls skip any task that was never started.
            EventFunctions.pushInAirTask?.cancel()
            EventFunctions.bossBar.removeAll()
            EventFunctions.eventTimerTask?.cancel()
            EventFunctions.pushBackTask?.cancel()
            EventFunctions.damageTask?.cancel()
        }
    }

    private fun startCountdownBossBar() {
        val bossBar = Bukkit.createBossBar("Teleporting to spawn in 60 seconds", BarColor.YELLOW, BarStyle.SOLID)
        bossBar.progress = 1.0
        for (player in Bukkit.getOnlinePlayers()) {
            bossBar.addPlayer(player)
        }

        object : BukkitRunnable() {
            /**
             * Starting from a zero delay, runs 1 to 60 show progress 60/60 down to 1/60, and the
             * 61st run, sixty seconds after the first, teleports.
             */
            var timeLeft = 60
            override fun run() {
                if (timeLeft == 0) {
                    bossBar.removeAll()
                    // The timer is cancelled before teleporting so the reward step runs only once.
                    cancel()
                    teleportPlayers()
                } else {
                    // The first run replaces the creation title with the configured text.
                    val ending = config.getString("bossbars.ending") ?: ""
                    bossBar.setTitle(ChatColor.translateAlternateColorCodes('&', ending))
                    bossBar.progress = timeLeft / 60.0
                    timeLeft--
                }
            }
        // one tick is 50 ms, so the period is one second in ticks
        }.runTaskTimer(PmBossFight.instance, 0, TimeUnit.SECONDS.toMillis(1) / 50)
    }

    internal fun teleportPlayers() {
        val worldName = config.getString("locations.spawn.world") ?: "world"
        val world = Bukkit.getWorld(worldName)
        val x = config.getInt("locations.spawn.x")
        val y = config.getInt("locations.spawn.y")
        val z = config.getInt("locations.spawn.z")
        val spawnLocation = Location(world, x.toDouble(), y.toDouble(), z.toDouble())

        for (player in Bukkit.getOnlinePlayers()) {
            // Only players recorded in the map are moved and rewarded.
            if (PlayerFunctions.playerLocations.containsKey(player.name)) {
                player.teleport(spawnLocation)
                player.sendColorMessage(config.getString("messages.win_of_boss") ?: "Вы победили босса")
                player.sendColorMessage(config.getString("messages.reward") ?: "Вы получили награду")
                player.sendColorMessage(config.getString("messages.reward_get") ?: "Ничего")
                val command = config.getString("settings.reward_command")
                if (command != null) {
                    // For example, "give %player% 1" gets the player's name inserted before being
                    // run as console.
                    val playerCommand = command.replace("%player%", player.name)
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), playerCommand)
                    PmBossFight.instance.server.logger.warning(playerCommand)
                } else {
                    PmBossFight.instance.server.logger.warning("Config Error")
                }
                // Removing the name keeps a later call from rewarding the same player again.
                PlayerFunctions.playerLocations.remove(player.name)
            }
        }
    }
}
