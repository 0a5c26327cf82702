/*
 * Keeps the shared roster of event participants, keyed by player name, along with the location
 * each had before joining and a running participant count. joinEvent and leaveEvent check, in
 * order, that the event has not started, that EventFunctions reports it startable, and whether the
 * player is a member. They then teleport the player and update the map and the count together.
 * Every outcome sends a configured message through sendColorMessage, falling back to built-in text
 * when the key is missing.
 */
package me.cynero.utils

import me.cynero.PmBossFight

import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.Location
import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.entity.Player

object PlayerFunctions {

    /**
     * Initialised on the first access of this object, which must come after onEnable sets
     * PmBossFight.instance.
     */
    private val config: FileConfiguration = PmBossFight.instance.config

    /**
     * Also changed by EventDeath, which removes entries when a player dies.
     */
    var playerLocations: MutableMap<String, Location> = mutableMapOf()
    var countOfPlayer: Int = 0

    fun Player.joinEvent() {
        // Joining is closed once the event has started, and also before it becomes startable.
        if (!EventFunctions.isStarted) {
            if (EventFunctions.isStartable) {
                if (!playerLocations.containsKey(this.name)) {
                    // getInt gives 0 for a missing key, so without the setting every join is
                    // refused. With a cap of 10, the eleventh joiner sees count 10 ≥ 10 and is
                    // refused.
                    if (countOfPlayer >= config.getInt("settings.max_player_count")) {

                        val maxPlayerMessage: String? = config.getString("messages.max_player")

                        if (maxPlayerMessage != null) {
                            this.sendColorMessage(maxPlayerMessage)

                        } else { this.sendColorMessage("Игроков уже максимум на ивенте") }

                        return
                    }

                    // Saved before teleporting so that leaveEvent can send the player back to
                    // where they stood.
                    playerLocations[this.name] = this.location

                    val joinWorld = config.getString("locations.join.world") ?: "world"
                    // Coordinates are read as whole numbers, so the target is a block corner; for
                    // example, x 100 becomes 100.0.
                    val joinX = config.getInt("locations.join.x").toDouble()
                    val joinY = config.getInt("locations.join.y").toDouble()
                    val joinZ = config.getInt("locations.join.z").toDouble()

                    val joinLocation = Location(Bukkit.getWorld(joinWorld), joinX, joinY, joinZ)

                    this.teleport(joinLocation)

                    countOfPlayer++

                    val successfulMessage: String? = config.getString("messages.join_event")

                    if (successfulMessage != null) {
                        this.sendColorMessage(successfulMessage)

                    } else { this.sendColorMessage("Вы присоединились к ивенту") }

                } else {
                    val alreadyMessage: String? = config.getString("messages.already_joined")

                    if (alreadyMessage != null) {
                        this.sendColorMessage(alreadyMessage)

                    } else { this.sendColorMessage("Вы уже на ивенте") }
                }
            } else {
                val eventNotStartedMessage: String? = config.getString("messages.no_event_started")

                if (eventNotStartedMessage != null) {
                    this.sendColorMessage(eventNotStartedMessage)

                } else { this.sendColorMessage("Ивент не начал") }
            }
        } else {
            val noJoinInEventMessage: String? = config.getString("messages.no_join_in_event")

            if (noJoinInEventMessage != null) {
                this.sendColorMessage(noJoinInEventMessage)

            } else { this.sendColorMessage("Вы не можете зайти на ивент, так как он уже начался") }
        }
    }

    fun Player.leaveEvent() {
        if (!EventFunctions.isStarted) {
            if (EventFunctions.isStartable) {
                if (playerLocations.containsKey(this.name)) {

                    val previousLocation = playerLocations[this.name] ?: Location(this.world, 1.0, 2.0, 3.0)

                    // The teleport uses the stored location before the entry is removed below.
                    this.teleport(previousLocation)

                    val msg: String? = config.getString("messages.leave_event")

                    if (msg != null) {
                        this.sendColorMessage(msg)

                    } else { this.sendColorMessage("Вы покинули ивент") }

                    // The count and the map change together here, mirroring joinEvent.
                    countOfPlayer--
                    playerLocations.remove(this.name)

                } else {
                    val msg: String? = config.getString("messages.already_left")

                    if (msg != null) {
                        this.sendColorMessage(msg)

                    } else { this.sendColorMessage("Вы уже покинули ивент") }
                }
            } else {
                val msg: String? = config.getString("messages.no_event_started")

                if (msg != null) {
                    this.sendColorMessage(msg)

                } else { this.sendColorMessage("Ивент не начал") }
            }
        } else {
            val msg: String? = config.getString("messages.no_leave_in_event")

            if (msg != null) {
                this.sendColorMessage(msg)

            } else { this.sendColorMessage("Вы не можете покинуть ивент, так как он уже начался") }
        }
    }

    /**
     * Converts '&' colour codes into Minecraft's section-sign codes before sending, so "&aReady"
     * arrives as a green "Ready".
     */
    fun Player.sendColorMessage(message: String) { val formattedMessage = ChatColor.translateAlternateColorCodes('&', message); this.sendMessage(formattedMessage) }
}
