package me.cynero

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.bukkit.execute
import org.bukkit.load

/**
 * Loads the plug-in into pluginsFolder as the stand-in console does, after writing its config.yml with the given
 * replacements when there are any, and runs console lines, returning what they print.
 */
class Console(pluginsFolder: File, vararg replacements: Pair<String, String>) {
    val dataFolder = File(pluginsFolder, "PmBossFight")
    private val server = run {
        if (replacements.isNotEmpty()) {
            val config = javaClass.getResource("/config.yml")!!.readText()
            dataFolder.mkdirs()
            File(dataFolder, "config.yml").writeText(replacements.fold(config) { text, (old, new) -> text.replace(old, new) })
        }
        load(pluginsFolder)
    }

    fun run(vararg lines: String): String {
        val output = ByteArrayOutputStream()
        val original = System.out
        System.setOut(PrintStream(output, true, "UTF-8"))
        try {
            lines.forEach { server.execute(it) }
        } finally {
            System.setOut(original)
        }
        return output.toString("UTF-8")
    }
}
