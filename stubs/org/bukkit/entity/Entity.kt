// Stand-in for the Bukkit API: entities, living ones and players.
package org.bukkit.entity

import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.attribute.Attribute
import org.bukkit.attribute.AttributeInstance
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.util.Vector

/** Base values of a living type, in the order of Attribute: max health, attack damage, movement speed. */
enum class EntityType(val isAlive: Boolean, vararg val baseValues: Double) {
    PLAYER(true, 20.0, 1.0, 0.1),
    PIGLIN(true, 16.0, 5.0, 0.35),
    ZOMBIE(true, 20.0, 3.0, 0.23),
    ARROW(false)
}

open class Entity(val type: EntityType, location: Location) {
    val id = ++lastId
    var location = location
        private set
    val world get() = location.world
    var velocity = Vector(0.0, 0.0, 0.0)
    var customName: String? = null
    var isCustomNameVisible = false
    var isGlowing = false
    var isDead = false
        protected set
    open val name get() = customName ?: type.name

    fun teleport(location: Location) {
        this.location = location
    }

    fun remove() {
        isDead = true
        Bukkit.server.world.entities.remove(this)
    }

    private companion object {
        var lastId = 0
    }
}

open class LivingEntity(type: EntityType, location: Location) : Entity(type, location) {
    private val attributes = Attribute.values().map { AttributeInstance(type.baseValues[it.ordinal]) }
    val maxHealth get() = attributes[Attribute.GENERIC_MAX_HEALTH.ordinal].baseValue
    var health = maxHealth
        set(value) {
            require(value in 0.0..maxHealth) { "Health must be between 0 and $maxHealth, but was $value" }
            field = value
        }

    fun getAttribute(attribute: Attribute): AttributeInstance? = attributes[attribute.ordinal]

    /** At 0 health it dies: the death event fires and a non-player leaves its world. */
    fun damage(amount: Double) {
        if (isDead) return
        health = (health - amount).coerceAtLeast(0.0)
        if (health > 0.0) return
        isDead = true
        Bukkit.server.pluginManager.callEvent(if (this is Player) PlayerDeathEvent(this) else EntityDeathEvent(this))
        if (this !is Player) remove()
    }
}

/** An op holds every permission. */
class Player(override val name: String, private val op: Boolean, location: Location) :
    LivingEntity(EntityType.PLAYER, location), CommandSender {
    override fun sendMessage(message: String) = println("[$name] $message")
    /**
     * The permission name is ignored and non-ops hold none, while Bukkit also gives them
     * permissions whose default is true.
     */
    fun hasPermission(permission: String) = op
}
