/*
 * Base type for named startup work executed by a suspending run.
 */
package app.startup

abstract class StartupTask(val name: String, private val description: String = "") {
    abstract suspend fun run()
}
