// Stand-in for the Bukkit API: death events; a player's death is an entity's death too.
package org.bukkit.event.entity

import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player

open class EntityDeathEvent(open val entity: LivingEntity)

class PlayerDeathEvent(override val entity: Player) : EntityDeathEvent(entity)
