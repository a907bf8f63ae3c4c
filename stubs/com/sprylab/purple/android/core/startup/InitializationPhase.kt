// Stand-in for the app framework's start-up phase, which no package registry serves. It only
// keeps the tasks in the order added; the host runs them.
package com.sprylab.purple.android.core.startup

import app.startup.StartupTask

class InitializationPhase(val identifier: String) {

    val tasks = mutableListOf<StartupTask>()

    /** Adds a task. */
    fun g(task: StartupTask) {
        tasks += task
    }
}
