package me.cynero

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class PmBossFightTest {
    @TempDir
    lateinit var pluginsFolder: File

    @Test
    fun `enable writes the bundled config and help sends its four lines`() {
        val console = Console(pluginsFolder)
        assertTrue(File(console.dataFolder, "config.yml").isFile)

        val help = console.run("join Alex", "Alex /boss help").lines().filter { it.isNotEmpty() }

        assertEquals(listOf(
            "[Alex] §6/boss join §7- присоединиться к ивенту",
            "[Alex] §6/boss leave §7- покинуть ивент",
            "[Alex] §6/boss start §7- начать ивент",
            "[Alex] §6/boss stop §7- остановить ивент",
        ), help)
    }
}
