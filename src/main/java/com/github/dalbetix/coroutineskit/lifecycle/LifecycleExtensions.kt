/*
 * Turns a Lifecycle's progress past a given state into a StateFlow, seeded from currentState and
 * updated by a lifecycle observer.
 */
package com.github.dalbetix.coroutineskit.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.github.dalbetix.coroutineskit.listenerStateFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow

fun Lifecycle.isAtLeast(state: Lifecycle.State): StateFlow<Boolean> {
    return listenerStateFlow(
        { currentState.isAtLeast(state) },
        Dispatchers.Main.immediate,
        {
            // Every event re-reads currentState from its source, so the event type itself is
            // ignored.
            val observer = LifecycleEventObserver { source, _ ->
                emit(source.lifecycle.currentState.isAtLeast(state))
            }
            addObserver(observer)
            invokeOnClose {
                removeObserver(observer)
            }
        }
    )
}
