/*
 * Shows that a boss world the server lacks, or a mob type that is not alive, keeps the event from
 * starting: after the full countdown a warning is logged, joining is still accepted and no bar has
 * a viewer.
 */
package me.cynero

import java.io.File
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Joining after the countdown shows that the event did not start. */
fun assertUnstarted(console: Console, warning: String) {
    val out = console.run("join A op", "A /boss start", "tick 2401", "A /boss join", "status")
    assertTrue("[WARNING] $warning" in out && "[A] §aВы присоединились к ивенту" in out && "bar " !in out, out)
}

class MissingBossWorldTest {
    @Test
    fun `a missing boss world logs a warning and leaves the event unstarted`(@TempDir pluginsFolder: File) {
        // Only the world key under boss changes, to a name the stub server does not have.
        assertUnstarted(Console(pluginsFolder, "boss:\n    world: world" to "boss:\n    world: nether"), "World nether not found")
    }
}

class LifelessBossTest {
    @Test
    fun `a mob that is not alive logs a warning and leaves the event unstarted`(@TempDir pluginsFolder: File) {
        assertUnstarted(Console(pluginsFolder, "event_mob: ZOMBIE" to "event_mob: ARROW"), "Entity is not a LivingEntity")
    }
}
