/*
 * Repeatedly launches players near a given living entity upward, and cancels its own schedule once
 * that entity is dead.
 */
package me.cynero.utils

import org.bukkit.entity.Entity
import org.bukkit.entity.LivingEntity
import org.bukkit.scheduler.BukkitRunnable

class PushInAirTask(private val entity: Entity) : BukkitRunnable() {

    override fun run() {
        val bossLocation = (entity as LivingEntity).location
        if (entity.isDead) {
            cancel()
            return
        }
        EventFunctions.pushPlayersInAir(bossLocation)
    }
}
