/*
 * Writes a config.yml with an unknown mob, a limit of one player and four keys renamed away, then
 * drives one event to show each fallback in the printed output.
 */
package me.cynero

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class FallbackConfigTest {
    @Test
    fun `missing and unknown settings fall back, and max_player_count admits exactly that many`(@TempDir pluginsFolder: File) {
        val console = Console(
            pluginsFolder,
            "event_mob: ZOMBIE" to "event_mob: DRAGON", "max_player_count: 10" to "max_player_count: 1",
            "boss_name:" to "no_boss_name:", "reward_command:" to "no_reward_command:",
            "help_line_2:" to "no_help_line_2:", "no_event_started:" to "no_no_event_started:",
        )
        // A is op and B is not; with max_player_count at 1, A's join fills the event, so B's
        // second join is refused as full.
        assertEquals("""
            [A] §6/boss join §7- присоединиться к ивенту
            [A] §6/boss start §7- начать ивент
            [A] §6/boss stop §7- остановить ивент
            [B] Ивент не начал
            [A] §aВы присоединились к ивенту
            [B] §cИгроков уже максимум на ивенте
        """.trimIndent(), console.run("join A op", "join B", "A /boss help", "B /boss join", "A /boss start", "A /boss join", "B /boss join").trim())

        // 2401 ticks cover the countdown; the unknown DRAGON gives a piglin, and the missing
        // boss_name gives the name test.
        assertTrue("PIGLIN test world 100.0 64.0 100.0 health 2000.0/2000.0" in console.run("tick 2401", "status"))
        // Killing the boss by that fallback name, then 1201 ticks for the minute's countdown,
        // brings the reward message and a config warning for the missing reward command.
        val reward = console.run("damage test 2000", "tick 1201")
        assertTrue("[A] §6Вы победили босса!" in reward && "[WARNING] Config Error" in reward)
    }
}
