package app.startup

import com.sprylab.purple.android.core.startup.InitializationPhase

/**
 * Creates a [InitializationPhase] with a DSL-style builder.
 */
inline fun createPhase(
    identifier: String,
    block: InitializationPhase.() -> Unit,
): InitializationPhase = InitializationPhase(identifier).apply(block)

/**
 * Extension receiver lets tasks be added inside a createPhase block.
 */
fun InitializationPhase.addTask(task: StartupTask) {
    g(task)
}
