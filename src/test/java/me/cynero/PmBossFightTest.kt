/*
 * Drives the plug-in's boss event through one stub console that all tests share: console lines add
 * players, send /boss commands and advance ticks, and the assertions read printed messages, the
 * event bar, player velocity and health, and the status listing. Admin, made op once, starts and
 * stops events; players from earlier tests stay in the world, and each test joins players under
 * new names. The last two tests run the attack tasks and the end timer directly on the stub
 * scheduler.
 */
package me.cynero

import java.io.File
import me.cynero.utils.DamageTask
import me.cynero.utils.EventFunctions
import me.cynero.utils.EventTimerToEndTask
import me.cynero.utils.PushBackTask
import me.cynero.utils.PushInAirTask
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitRunnable
import org.bukkit.util.Vector
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** One plug-in for the whole class, as the plug-in's objects keep the first one's config and bar; each test stops the event. */
class PmBossFightTest {
    companion object {
        lateinit var console: Console

        @BeforeAll
        @JvmStatic
        fun enable(@TempDir pluginsFolder: File) {
            // No replacements are passed, so no config.yml is written beforehand and the one the
            // first test finds is the plug-in's own copy of the bundled file.
            console = Console(pluginsFolder)
            console.run("join Admin op")
        }

        fun player(name: String) = Bukkit.getPlayerExact(name)!!
        fun state(name: String) = player(name).run { "$velocity $health" }
        /**
         * Null both when no living non-player is in the world and when several are, since
         * singleOrNull gives null on more than one match.
         */
        fun boss() = Bukkit.getWorld("world")!!.entities.singleOrNull { it is LivingEntity && it !is Player } as LivingEntity?
    }

    @AfterEach
    fun stop() {
        console.run("Admin /boss stop")
    }

    @Test
    fun `enable writes the bundled config and help sends its four lines`() {
        assertTrue(File(console.dataFolder, "config.yml").isFile)
        assertEquals("""
            [Admin] §6/boss join §7- присоединиться к ивенту
            [Admin] §6/boss leave §7- покинуть ивент
            [Admin] §6/boss start §7- начать ивент
            [Admin] §6/boss stop §7- остановить ивент
        """.trimIndent(), console.run("Admin /boss help").trim())
    }

    @Test
    fun `start needs its permission, counts down on a bar, restarts the countdown when repeated, then spawns one boss under its health bar`() {
        // S is not op, so the start prints nothing and starts nothing, and the join a tick later
        // still finds the event unstarted.
        assertEquals("[S] §cИвент не начат", console.run("join S", "S /boss start", "tick", "S /boss join").trim())
        console.run("Admin /boss start", "tick", "S /boss join", "tick 20")
        val bar = EventFunctions.bossBar
        // 21 ticks after start the title shows 119 of 120 seconds and progress 119/120, with S the
        // only participant of the 10 allowed.
        assertEquals("§eБосс появится через 119 сек. §7| §fИгроков: 1/10 ${119 / 120.0}", "${bar.title} ${bar.progress}")
        assertTrue(player("S") in bar.players)

        // The count shows 120 at tick 1 and 119 at tick 21, which puts zero at tick 1 + 120 × 20 =
        // 2401, when the boss spawns.
        val status = console.run("Admin /boss start", "tick 2401", "status")
        assertTrue("ZOMBIE §c§lБосс world 100.0 64.0 100.0 health 2000.0/2000.0 damage 10.0 speed 0.46 velocity 0.0 0.0 0.0 glowing true" in status)
        // boss() would be null with two living non-players, so the first countdown did not spawn a
        // boss of its own.
        assertTrue(boss()!!.isCustomNameVisible)
        boss()!!.damage(500.0)
        console.run("tick 50")
        // Losing 500 of 2000 health leaves 1500/2000 = 0.75, which the bar shows within 50 ticks,
        // titled with the boss name.
        assertEquals("§c§lБосс 0.75", "${bar.title} ${bar.progress}")
    }

    @Test
    fun `the boss throws players up and pushes them away within push_range and damages them within damage_range`() {
        // P joins and so stands at the join point 103 64 100, 3 blocks from the boss; Q stands 8
        // blocks off without joining; the extra tick lets the attacks act.
        console.run("join P", "join Q", "Admin /boss start", "P /boss join", "tick 2401", "move Q 108 64 100", "tick")
        // P is pushed 3 along x, away from the boss at x 100, and loses 4 health; Q is pushed but
        // keeps full health; Admin at 0 64 0 is untouched.
        assertEquals(listOf("3.0 0.0 0.0 16.0", "3.0 0.0 0.0 20.0", "0.0 0.0 0.0 20.0"), listOf("P", "Q", "Admin").map(::state))
        assertEquals("0.0 2.0 0.0 16.0", console.run("tick 100").let { state("P") })
        assertEquals("3.0 0.0 0.0 16.0", console.run("tick 100").let { state("P") })
        // The second hit of 4 lands only within the third hundred ticks.
        assertEquals("0.0 2.0 0.0 12.0", console.run("tick 100").let { state("P") })
    }

    @Test
    fun `join saves the spot and teleports to the join point, leave returns there, once each`() {
        console.run("join J", "move J 5 64 7", "Admin /boss start")
        assertEquals("[J] §aВы присоединились к ивенту\n[J] §cВы уже на ивенте", console.run("J /boss join", "J /boss join").trim())
        assertEquals("world 103.0 64.0 100.0", player("J").location.toString())
        assertEquals("[J] §aВы покинули ивент\n[J] §cВы уже покинули ивент", console.run("J /boss leave", "J /boss leave").trim())
        assertEquals("world 5.0 64.0 7.0", player("J").location.toString())
    }

    @Test
    fun `join and leave are refused before the start and once the boss is out`() {
        assertEquals("[R] §cИвент не начат\n[R] §cИвент не начат", console.run("join R", "R /boss join", "R /boss leave").trim())
        console.run("Admin /boss start", "tick 2401")
        assertEquals(
            "[R] §cВы не можете зайти на ивент, так как он уже начался\n[R] §cВы не можете покинуть ивент, так как он уже начался",
            console.run("R /boss join", "R /boss leave").trim()
        )
    }

    @Test
    fun `stop needs its permission, then ends the attacks of every start, removes the boss, sends the participants back and resets`() {
        console.run("join P2", "join N", "move P2 5 64 7", "Admin /boss start", "P2 /boss join", "tick 2402", "P2 /boss stop")
        assertTrue(boss() != null)
        // After a second start and its spawn, N stands 1 block from the spawn point; since Q's
        // push shows attacks reach non-participants, N's untouched state after 300 ticks means the
        // attacks of both starts ended.
        console.run("move P2 0 64 0", "Admin /boss start", "tick 2402", "move N 101 64 100", "Admin /boss stop", "tick 300")
        assertNull(boss())
        // P2 returns to the spot saved at its join, not to 0 64 0, where it stood at the stop.
        assertEquals("world 5.0 64.0 7.0", player("P2").location.toString())
        assertEquals("0.0 0.0 0.0 20.0", state("N"))
        assertTrue(EventFunctions.bossBar.players.isEmpty())
        assertEquals("[P2] §cИвент не начат", console.run("P2 /boss join").trim())
    }

    @Test
    fun `the boss's death ends its attacks and bar, counts a minute down, then rewards the participants at spawn`() {
        console.run("join W", "Admin /boss start", "W /boss join", "tick 2402")
        // The stub console matches damage targets by name, so the boss is killed by its coloured
        // custom name; 2000 takes all its health.
        val ending = console.run("damage §c§lБосс 2000", "tick", "status")
        assertTrue("bar \"§aБосс повержен! Телепорт на спавн\" 1.0" in ending)
        // The ending message shows on a bar other than the event bar, which by now has no players.
        assertTrue(EventFunctions.bossBar.players.isEmpty())

        val reward = console.run("tick 1200")
        assertEquals("world 0.0 64.0 0.0 3.0 0.0 0.0 16.0", "${player("W").location} ${state("W")}")
        // The give command goes out through the console sender, and the stub only prints it.
        assertTrue("[W] §6Вы победили босса!\n[W] §aВы получили награду:\n[W] §b5 алмазов\nconsole ran: give W diamond 5" in reward)
        assertTrue("Admin" !in reward)
    }

    @Test
    fun `a participant's death drops them from the event and ends nothing`() {
        console.run("join D", "Admin /boss start", "D /boss join")
        // 20 damage is a stub player's full health, so D dies and the death event reaches the
        // plug-in; the leave that follows finds D already out.
        val out = console.run("damage D 20", "D /boss leave", "status")
        assertTrue("[D] §cВы уже покинули ивент" in out)
        assertTrue("Teleporting" !in out)
    }

    @Test
    fun `tab completion offers start and stop only with both permissions and filters by what is typed`() {
        // A trailing space leaves one empty argument, which every option matches; st keeps start
        // and stop; T, not op, gets neither; the console gets an empty list.
        assertEquals(
            "[join, leave, start, stop, help]\n[start, stop]\n[join, leave, help]\n[leave]\n[]",
            console.run("join T", "tab Admin /boss ", "tab Admin /boss st", "tab T /boss ", "tab T /boss l", "tab console /boss ").trim()
        )
    }

    @Test
    fun `a console sender is refused and a missing or unknown subcommand shows the usage`() {
        assertEquals("""
            [console] Команда только для игроков
            [console] /boss <join|leave|help|start|stop>
            [U] /boss <join|leave|help|start|stop>
            [U] /boss <join|leave|help|start|stop>
        """.trimIndent(), console.run("join U", "console /boss help", "U /boss", "U /boss dance").trim())
    }

    @Test
    fun `test throws the players within ten blocks straight up`() {
        // T2 stands exactly 10 blocks from T1 and is thrown, T3 at 11 is not, and T1, who sends
        // /test, is thrown too.
        console.run("join T1", "join T2", "join T3", "move T1 50 64 50", "move T2 50 64 60", "move T3 50 64 61", "T1 /test")
        assertEquals(listOf("0.0 15.0 0.0", "0.0 15.0 0.0", "0.0 0.0 0.0"), listOf("T1", "T2", "T3").map { player(it).velocity.toString() })
    }

    @Test
    fun `each attack task acts around its boss on every run and cancels itself once the boss is dead`() {
        val world = Bukkit.getWorld("world")!!
        val boss = world.spawnEntity(Location(world, 200.0, 64.0, 200.0), EntityType.ZOMBIE)
        console.run("join K", "move K 203 64 200")
        fun start(task: BukkitRunnable): String {
            task.runTaskTimer(PmBossFight.instance, 0, 1)
            console.run("tick")
            return state("K")
        }
        assertEquals("0.0 2.0 0.0 20.0", start(PushInAirTask(boss)))
        // PushInAir still runs each tick, but PushBack was added after it and so runs later in the
        // same tick, leaving K, 3 blocks east, with 3 along x.
        assertEquals("3.0 0.0 0.0 20.0", start(PushBackTask(boss)))
        assertEquals("3.0 0.0 0.0 16.0", start(DamageTask(boss)))
        (boss as LivingEntity).damage(20.0)
        // The 20 damage took all of the zombie's 20 health, so it is dead and gone from the world;
        // zeroing K's velocity makes any later push show.
        player("K").velocity = Vector(0.0, 0.0, 0.0)
        console.run("tick 2")
        // Neither velocity nor health changed, so none of the three tasks acted on the dead boss.
        assertEquals("0.0 0.0 0.0 16.0", state("K"))
    }

    @Test
    fun `the end timer counts counter_to_end seconds down on the event bar, then hides it`() {
        val bar = EventFunctions.bossBar
        bar.addPlayer(player("Admin"))
        EventTimerToEndTask().runTaskTimer(PmBossFight.instance, 0, 20)
        console.run("tick 21")
        // The first run comes one tick after start, so tick 21 brings the second run, which shows
        // 59 of 60 and progress 59/60.
        assertEquals("BossFight | Осталось 59 до конца! ${59 / 60.0}", "${bar.title} ${bar.progress}")
        assertTrue(player("Admin") in bar.players)
        console.run("tick 1180")
        // 21 + 1180 = 1201 = 1 + 60 × 20 ticks, so the count reaches zero and the bar loses its
        // viewers.
        assertTrue(bar.players.isEmpty())
    }
}
