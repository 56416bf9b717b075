/*
 * Runs a suspending block under the given coroutine context, or under the caller's own context
 * when that context is null.
 */
package com.github.dalbetix.coroutineskit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

suspend inline fun <R> withContextOrRun(context: CoroutineContext?, noinline block: suspend CoroutineScope.() -> R) =
    if (context != null) {
        withContext(context, block)
    } else {
        // With a null context, coroutineScope still returns the block's result only after its
        // child coroutines finish.
        coroutineScope(block)
    }
