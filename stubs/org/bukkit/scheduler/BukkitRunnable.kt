// Stand-in for the Bukkit API: a task that the server runs on its ticks.
package org.bukkit.scheduler

import org.bukkit.plugin.java.JavaPlugin

abstract class BukkitRunnable : Runnable {
    var nextTick = 0L
    var period = 1L
        private set
    var isCancelled = false
        private set

    /** Runs first after delay ticks (0: the next tick), then every period ticks. */
    fun runTaskTimer(plugin: JavaPlugin, delay: Long, period: Long) {
        nextTick = plugin.server.currentTick + delay.coerceAtLeast(1)
        this.period = period.coerceAtLeast(1)
        plugin.server.tasks += this
    }

    fun cancel() {
        isCancelled = true
    }
}
