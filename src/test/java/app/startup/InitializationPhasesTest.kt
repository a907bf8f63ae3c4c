/*
 * Checks that createPhase keeps its identifier and its tasks in the order added; the test runs the
 * tasks itself, and each one records its name in ran.
 */
package app.startup

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class InitializationPhasesTest {

    @Test
    fun tasksAddedInCreatePhaseRunInOrder() {
        val ran = mutableListOf<String>()
        fun task(name: String) = object : StartupTask(name) {
            override suspend fun run() {
                ran += name
            }
        }
        val phase = createPhase("consent") {
            addTask(task("first"))
            addTask(task("second"))
        }
        assertEquals("consent", phase.identifier)
        runBlocking { phase.tasks.forEach { it.run() } }
        assertEquals(listOf("first", "second"), ran)
    }
}
