// Stand-in for the Bukkit API: boss bar colours and styles.
package org.bukkit.boss

enum class BarColor { YELLOW }

enum class BarStyle { SOLID }
