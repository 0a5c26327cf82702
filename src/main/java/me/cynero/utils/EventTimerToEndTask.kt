/*
 * Counts settings.counter_to_end down on the shared boss bar, one step per run, and at zero hides
 * the bar from everyone and cancels itself.
 */
package me.cynero.utils

import org.bukkit.scheduler.BukkitRunnable

class EventTimerToEndTask : BukkitRunnable() {
    private var timeLeft: Int = EventFunctions.config.getInt("settings.counter_to_end")

    override fun run() {
        if (timeLeft == 0) {
            EventFunctions.bossBar.removeAll()
            cancel()
        } else {
            EventFunctions.bossBar.title = "BossFight | Осталось ${timeLeft} до конца!"
            EventFunctions.bossBar.progress = (timeLeft.toDouble() / EventFunctions.config.getInt("settings.counter_to_end"))
            timeLeft--
        }
    }
}
