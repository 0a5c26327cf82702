/*
 * Runs a boss-fight event from countdown to cleanup. startEventTimer shows a countdown on a shared
 * boss bar, and when it reaches zero startEvent spawns the configured mob at the configured
 * location. startEvent then starts a health-bar refresher and three repeating tasks that launch,
 * knock back and damage nearby players. stopEvent cancels every task handle, removes the boss,
 * teleports players to their stored locations and resets bar and player state. Most settings are
 * read from the plugin config at each use, while the one eventTimerTask slot holds first the
 * countdown and then the health refresher.
 */
package me.cynero.utils

import java.util.concurrent.TimeUnit
import me.cynero.PmBossFight
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.Location
import org.bukkit.attribute.Attribute
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarStyle
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.scheduler.BukkitRunnable
import org.bukkit.util.Vector

object EventFunctions {

    /**
     * Read when the object is first accessed, so the plugin instance must already be set by then.
     */
    val config = PmBossFight.instance.config
    /**
     * Handles of the boss attack tasks: startEvent fills them, and both startEvent and stopEvent
     * cancel them.
     */
    var pushInAirTask: BukkitRunnable? = null
    var pushBackTask: BukkitRunnable? = null
    var damageTask: BukkitRunnable? = null
    /**
     * Only startEvent, after a successful spawn, and stopEvent change this flag.
     */
    var isStarted = false
        private set
    /**
     * Set by startEventTimer and cleared by stopEvent; nothing in this object reads it.
     */
    var isStartable = false
    /**
     * Shared by the countdown, the fight health display and EventTimerToEndTask; the first
     * countdown run overwrites this initial title.
     */
    val bossBar = Bukkit.createBossBar(
        "Event starting in 2 minutes",
        BarColor.YELLOW,
        BarStyle.SOLID
    )
    /**
     * One slot for the start countdown and later the health refresher, so a single cancel stops
     * whichever is running.
     */
    var eventTimerTask: BukkitRunnable? = null

    /**
     * Switches the bar to the fighting title, shows it to everyone online, and repeatedly sets its
     * fill to the boss's health fraction.
     */
    fun updateBossHp(entity: LivingEntity) {
        bossBar.title = ChatColor.translateAlternateColorCodes('&', config.getString("bossbars.fighting") ?: "")
        Bukkit.getOnlinePlayers().forEach { bossBar.addPlayer(it) }

        if (entity != null) {
            eventTimerTask = object : BukkitRunnable() {
                override fun run() {
                    // Example: 500 of 2000 health gives 0.25, and coerceIn keeps the fill within
                    // the 0 to 1 range that the bar accepts.
                    val healthPercentage = entity.health / entity.maxHealth
                    bossBar.progress = healthPercentage.coerceIn(0.0, 1.0)
                }
            }.also { it.runTaskTimer(PmBossFight.instance, 0L, TimeUnit.SECONDS.toMillis(1) / 20) }
        } else if(entity == null) {
            updateBossHp(entity)
        }
    }

    /**
     * Shows the bar to everyone online and runs once every 20 ticks, calling startEvent when the
     * count reaches zero.
     */
    fun startEventTimer() {
        isStartable = true
        bossBar.progress = 1.0
        bossBar.removeAll()
        Bukkit.getOnlinePlayers().forEach { bossBar.addPlayer(it) }
        // A repeated start replaces the running countdown or health refresher instead of leaving it running.
        eventTimerTask?.cancel()
        eventTimerTask = object : BukkitRunnable() {
            // Captured when the task is created, so a value of 0 starts the event on the first
            // run.
            var timeLeft = config.getInt("settings.counter_to_start")

            override fun run() {
                if (timeLeft == 0) {
                    startEvent()
                } else {
                    // If bossbars.starting is missing, the title becomes null; otherwise the
                    // placeholders are filled from the current player count, the max setting and
                    // the seconds left.
                    val updatedBossBarTitle = config.getString("bossbars.starting")
                        ?.replace("%count%", PlayerFunctions.countOfPlayer.toString())
                        ?.replace("%max_player%", config.getInt("settings.max_player_count").toString())
                        ?.replace("%time%", timeLeft.toString())

                    bossBar.title = updatedBossBarTitle?.let {
                        ChatColor.translateAlternateColorCodes('&', it)
                    }
                    // Example: counter_to_start 120 with 30 left fills the bar to 0.25.
                    bossBar.progress = timeLeft.toDouble() / config.getInt("settings.counter_to_start")
                    timeLeft--
                }
            }
        }.also { it.runTaskTimer(PmBossFight.instance, 0L, 20L) }
    }

    /**
     * If the world is not loaded or the spawned entity is not living, startEvent only logs a
     * warning and isStarted stays false.
     */
    fun startEvent() {
        bossBar.removeAll()
        eventTimerTask?.cancel() // Stop the task when the event starts
        // A boss spawned by an earlier start loses its attacks, so stopEvent can still cancel every task.
        pushInAirTask?.cancel()
        pushBackTask?.cancel()
        damageTask?.cancel()
        val entityTypeString = config.getString("settings.event_mob") ?: "PIGLIN" // Default to PIGLIN if not set
        // valueOf needs the exact enum constant name, so any unknown value falls back to PIGLIN.
        val entityType = try {
            EntityType.valueOf(entityTypeString)
        } catch (e: IllegalArgumentException) {
            EntityType.PIGLIN // Fallback to a default entity type if the one from config is invalid
        }
        val worldName = config.getString("locations.boss.world") ?: "world"
        val world = Bukkit.getWorld(worldName)
        val x = config.getDouble("locations.boss.x")
        val y = config.getDouble("locations.boss.y")
        val z = config.getDouble("locations.boss.z")
        // Null when the world is not loaded; the world check below covers the non-null assertion.
        val location = world?.let { Location(it, x, y, z) }

        // Check if world and location are valid
        if (world != null) {
            val entity = world.spawnEntity(location!!, entityType)
            if (entity is LivingEntity) {
                // Max health is raised before health is set, because health may not exceed the
                // current maximum.
                val maxHealth = 2000.0
                entity.getAttribute(Attribute.GENERIC_MAX_HEALTH)?.baseValue = maxHealth
                entity.health = maxHealth
                val baseDamage = 1.0
                // Example: settings.damage 5 gives an attack damage of 5.0.
                val multipliedDamage = baseDamage * config.getInt("settings.damage")
                entity.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE)?.baseValue = multipliedDamage

                val currentSpeed = entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED)?.baseValue ?: 0.0
                // Scales the mob's own base speed by an integer; for example, a base of 0.25 with
                // speed 2 becomes 0.5.
                val multipliedSpeed = currentSpeed * config.getInt("settings.speed")
                entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED)?.baseValue = multipliedSpeed

                entity.customName = ChatColor.translateAlternateColorCodes('&', config.getString("settings.boss_name") ?: "test")
                entity.isCustomNameVisible = true
                entity.isGlowing = true

                isStarted = true
                updateBossHp(entity)
                // push_delay is in seconds: with 5, the launch runs every 100 ticks, the knockback
                // every 200 and the damage every 300, and all three start immediately.
                pushInAirTask = object : BukkitRunnable() {
                    override fun run() {
                        val bossLocation = entity.location
                        if (entity.isDead) {
                            cancel()
                            return
                        }
                        pushPlayersInAir(bossLocation)
                    }
                }.also { it.runTaskTimer(PmBossFight.instance, 0L, (20 * config.getInt("settings.push_delay")).toLong()) }
                // This task has no death check, so it keeps running until stopEvent or a new
                // startEvent cancels it.
                pushBackTask = object : BukkitRunnable() {
                    override fun run() {
                        val bossLocation = entity.location
                        val range = config.getInt("settings.push_range")
                        val power = config.getDouble("settings.push_power")

                        bossLocation.world?.players?.forEach { player ->
                            if (bossLocation.distanceSquared(player.location) <= range * range) {
                                // The boss-to-player unit vector, scaled by push_power, replaces
                                // the player's velocity instead of adding to it.
                                val direction = player.location.toVector().subtract(bossLocation.toVector()).normalize()
                                val pushVector = direction.multiply(power)
                                player.velocity = pushVector
                            }
                        }
                    }
                }.also { it.runTaskTimer(PmBossFight.instance, 0L, (40 * config.getInt("settings.push_delay")).toLong()) }
                damageTask = object : BukkitRunnable() {
                    override fun run() {
                        val bossLocation = entity.location

                        if (entity.isDead) {
                            cancel()
                            return
                        }

                        damagePlayersLocation(bossLocation)
                    }
                }.also { it.runTaskTimer(PmBossFight.instance, 0L, (60 * config.getInt("settings.push_delay")).toLong()) }
            } else {
                PmBossFight.instance.server.logger.warning("Entity is not a LivingEntity")
            }
        } else {
            PmBossFight.instance.server.logger.warning("World $worldName not found")
        }
    }

    /**
     * Sets the velocity of each nearby player to straight up, which also clears their horizontal
     * motion.
     */
    fun pushPlayersInAir(location: Location) {
        val range = config.getInt("settings.push_range")
        val height = config.getInt("settings.push_height").toDouble()

        // Squared distances avoid a square root: push_range 10 includes players within 100 squared
        // blocks.
        location.world?.players?.forEach { player ->
            if (location.distanceSquared(player.location) <= range * range) {
                val pushVector = Vector(0.0, height, 0.0)
                player.velocity = pushVector
            }
        }
    }

    /**
     * Same knockback as the inline pushBackTask; PushBackTask calls this method.
     */
    fun pushPlayersBack(location: Location) {
        val range = config.getInt("settings.push_range")
        val power = config.getDouble("settings.push_power")

            location.world?.players?.forEach { player ->
                if (location.distanceSquared(player.location) <= range * range) {
                    val direction = player.location.toVector().subtract(location.toVector()).normalize()
                    val pushVector = direction.multiply(power)
                    player.velocity = pushVector
                }
            }
    }

    /**
     * Deals damage_power to each player within damage_range on every call; range 4 compares
     * against 16.
     */
    fun damagePlayersLocation(location: Location) {
        val range = config.getInt("settings.damage_range")
        val power = config.getDouble("settings.damage_power")

        location.world?.players?.forEach { player ->
            if (location.distanceSquared(player.location) <= range * range) {
                player.damage(power)
            }
        }
    }

    /**
     * Stops the tasks and removes the boss first, then teleports players while their stored
     * locations still exist, and only then resets the bar and counters.
     */
    fun stopEvent() {
        eventTimerTask?.cancel()
        pushInAirTask?.cancel()
        pushBackTask?.cancel()
        damageTask?.cancel()
        val bossName = ChatColor.translateAlternateColorCodes(
            '&',
            config.getString("settings.boss_name") ?: "test"
        )
        val world = Bukkit.getWorld(config.getString("locations.boss.world") ?: "world")

        // Removes every living entity in that world whose custom name matches, not only the one
        // spawned here.
        world?.entities?.filterIsInstance<LivingEntity>()?.filter { it.customName == bossName }?.forEach { it.remove() }

        // Teleport back before the stored locations are cleared
        teleportPlayersToOriginalLocations()

        Bukkit.getOnlinePlayers().forEach { player ->
            bossBar.removePlayer(player)
            // Only online players lose their stored entry; entries for offline names remain in the
            // map.
            PlayerFunctions.playerLocations.remove(player.name)
        }

        isStarted = false
        isStartable = false
        // Resets the count that the countdown title displays.
        PlayerFunctions.countOfPlayer = 0
    }

    /**
     * Looks up each stored name by exact match and teleports only players who are online.
     */
    fun teleportPlayersToOriginalLocations() {
        for ((playerName, originalLocation) in PlayerFunctions.playerLocations) {
            val player = Bukkit.getPlayerExact(playerName)
            if (player != null) {
                player.teleport(originalLocation)
            }
        }
    }
}
