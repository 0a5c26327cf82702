// Stand-in for the Bukkit API: commands, their senders, executors and tab completers.
package org.bukkit.command

interface CommandSender {
    val name: String
    fun sendMessage(message: String)
}

interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean
}

interface TabCompleter {
    fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<out String>): MutableList<String>?
}

open class Command

class PluginCommand(private val usage: String) : Command() {
    private var executor: CommandExecutor? = null
    var tabCompleter: TabCompleter? = null

    fun setExecutor(executor: CommandExecutor) {
        this.executor = executor
    }

    /** Sends the usage from plugin.yml when no executor handles the command. */
    fun execute(sender: CommandSender, label: String, args: Array<String>) {
        if (executor?.onCommand(sender, this, label, args) != true) sender.sendMessage(usage.replace("<command>", label))
    }

    fun complete(sender: CommandSender, alias: String, args: Array<String>) = tabCompleter?.onTabComplete(sender, this, alias, args)
}
