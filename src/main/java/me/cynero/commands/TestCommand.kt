/*
 * Test command that launches the sending player and everyone near them straight up.
 */
package me.cynero.commands

import org.bukkit.Location
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.util.Vector

class TestCommand : CommandExecutor {
    override fun onCommand(
        sender: CommandSender,
        command: Command,
        label: String,
        args: Array<out String>
    ): Boolean {
        if (sender is Player) {
            pushPlayersInAir(sender.location)
        }
        return true
    }
    fun pushPlayersInAir(location: Location) {
        val radius = 10.0
        val targetY = 15.0

        val world = location.world ?: return

        for (player in world.players) {
            // Compares the squared distance with the radius squared, avoiding a square root: a
            // player 8 blocks away gives 64 ≤ 100 and is launched, while one 11 away gives 121 and
            // is not. The sender is at distance 0, so they are always included.
            val distance = location.distanceSquared(player.location)
            if (distance <= radius * radius) {
                // Создаем новый вектор скорости для подброса игрока
                val pushVector = Vector(0.0, targetY, 0.0)

                // Устанавливаем скорость игроку
                player.velocity = pushVector
            }
        }
    }
}
