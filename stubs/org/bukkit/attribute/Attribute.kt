// Stand-in for the Bukkit API: the attributes the plug-in sets.
package org.bukkit.attribute

enum class Attribute { GENERIC_MAX_HEALTH, GENERIC_ATTACK_DAMAGE, GENERIC_MOVEMENT_SPEED }

class AttributeInstance(var baseValue: Double)
