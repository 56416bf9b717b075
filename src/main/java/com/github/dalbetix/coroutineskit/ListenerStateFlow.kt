/*
 * Turns a listener registration into a StateFlow: value is read fresh from getValue, while each
 * collect gets its own ListenerScope seeded with getValue. register runs once per collection,
 * optionally in context, and pushes updates through emit. When collection ends, the handler it set
 * runs even under cancellation.
 */
package com.github.dalbetix.coroutineskit

import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import kotlin.coroutines.CoroutineContext

class ListenerScope<T> internal constructor(internal val state: MutableStateFlow<T>) {
    /**
     * Default no-op, so the finally block works when register never sets a handler.
     */
    internal var onClose = {}
    fun emit(value: T) { state.value = value }
    /**
     * Each call replaces the previous handler; only the last one runs.
     */
    fun invokeOnClose(handler: () -> Unit) { onClose = handler }
}

@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
fun <T> listenerStateFlow(getValue: () -> T, context: CoroutineContext?, register: ListenerScope<T>.() -> Unit): StateFlow<T> =
    object : StateFlow<T> {
        override val value get() = getValue()
        override val replayCache get() = listOf(value)

        override suspend fun collect(collector: FlowCollector<T>): Nothing {
            // The state is seeded before register runs, so an emit inside register replaces the
            // seed before the collector reads it.
            val scope = ListenerScope(MutableStateFlow(getValue()))
            try {
                withContextOrRun(context) { scope.register() }
                scope.state.collect(collector)
            } finally {
                withContext(NonCancellable) { withContextOrRun(context) { scope.onClose() } }
            }
        }
    }
