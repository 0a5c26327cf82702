/*
 * Drops a dying player's saved return location, so a later leave reports them as already left and
 * a join no longer sees them as already joined.
 */
package me.cynero.events

import me.cynero.utils.PlayerFunctions

import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.PlayerDeathEvent

class EventDeath : Listener {
    @EventHandler
    fun onPlayerDeath(event: PlayerDeathEvent) {
        val player = event.entity

        // Проверка, есть ли умерший игрок в списке

        if (PlayerFunctions.playerLocations.containsKey(player.name)) {
            PlayerFunctions.playerLocations.remove(player.name)
        }
    }
}
