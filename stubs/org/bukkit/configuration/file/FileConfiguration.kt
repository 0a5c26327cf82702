// Stand-in for the Bukkit API: a YAML configuration read from a file, with dotted paths.
package org.bukkit.configuration.file

import java.io.File
import org.yaml.snakeyaml.Yaml

class FileConfiguration(file: File) {
    private val root: Any? = Yaml().load(file.readText())

    private fun get(path: String) = path.split('.').fold(root) { node, key -> (node as? Map<*, *>)?.get(key) }

    fun getString(path: String) = get(path)?.toString()
    fun getInt(path: String) = (get(path) as? Number)?.toInt() ?: 0
    fun getDouble(path: String) = (get(path) as? Number)?.toDouble() ?: 0.0
}
