/*
 * Delegates to the Lifecycle version, so the owner's lifecycle property supplies the flow.
 */
package com.github.dalbetix.coroutineskit.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.StateFlow

fun LifecycleOwner.isAtLeast(state: Lifecycle.State): StateFlow<Boolean> {
    return lifecycle.isAtLeast(state)
}
