/*
 * Handles /boss for players. Start and stop are passed to EventFunctions, each behind its own
 * permission. Join and leave go to the PlayerFunctions extensions, and help prints up to four
 * configured lines. The same class supplies tab completion, filtering the subcommands by the
 * caller's permissions and by the word being typed.
 */
package me.cynero.commands

import me.cynero.PmBossFight
import me.cynero.utils.EventFunctions
import me.cynero.utils.PlayerFunctions.joinEvent
import me.cynero.utils.PlayerFunctions.leaveEvent
import me.cynero.utils.PlayerFunctions.sendColorMessage

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.entity.Player

class EventManageCommand: CommandExecutor, TabCompleter {

    /**
     * Read when the object is built, so PmBossFight.instance must already be set; onEnable does
     * that before creating this class.
     */
    private val config: FileConfiguration = PmBossFight.instance.config
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        if (sender is Player) {

            if (args.isNotEmpty()) {
                when (args[0]) {
                    "start" -> {
                        // Without the permission nothing happens and no message is sent, but true
                        // is still returned, so Bukkit shows no usage text.
                        if (sender.hasPermission("bossFight.startEvent"))
                            EventFunctions.startEventTimer()

                        return true
                    }

                    "stop" -> {
                        if (sender.hasPermission("bossFight.stopEvent"))
                            EventFunctions.stopEvent()

                        return true
                    }

                    "join" -> {
                        sender.joinEvent()
                        return true
                    }

                    "leave" -> {
                        sender.leaveEvent()
                        return true
                    }

                    "help" -> {

                        val line1: String? = config.getString("messages.help_line_1")
                        val line2: String? = config.getString("messages.help_line_2")
                        val line3: String? = config.getString("messages.help_line_3")
                        val line4: String? = config.getString("messages.help_line_4")

                        if (line1 != null) {
                            sender.sendColorMessage(line1)
                        }

                        if (line2 != null) {
                            sender.sendColorMessage(line2)
                        }

                        if (line3 != null) {
                            sender.sendColorMessage(line3)
                        }

                        if (line4 != null) {
                            sender.sendColorMessage(line4)
                        }


                        return true
                    }
                }
            }
        }
        else
            sender.sendMessage("Команда только для игроков")

        // Reached for console senders, empty args or an unknown subcommand; returning false makes
        // Bukkit show the command's usage message.
        return false
    }

    override fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<out String>): MutableList<String>? {
        val completions = mutableListOf<String>()

        if (sender is Player) {
            // The full list needs both permissions; lacking either one leaves only join, leave and
            // help.
            if (!sender.hasPermission("bossFight.stopEvent") || !sender.hasPermission("bossFight.startEvent"))
                completions.addAll(listOf("join", "leave", "help"))
            else
                completions.addAll(listOf("join", "leave", "start", "stop", "help"))
        }

        // With no args, getOrElse(-1) yields an empty prefix, so nothing is filtered out;
        // completion applies to whatever word is last, not only the first.
        val partialCommand = args.getOrElse(args.size - 1) { "" }

        // Example: typing "st" with both permissions leaves start and stop.
        completions.removeAll { !it.startsWith(partialCommand) }

        return completions
    }
}
