package com.welsanor.virtualmeeting.util.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * A scope on the main thread with its own job, a child of [parent] when one is given.
 */
class CoroutineScopeImpl(parent: Job?) : CoroutineScope {
    val job: Job = SupervisorJob(parent)

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
}
