/*
 * Adapts a LiveData into a StateFlow, seeded from its current value and updated by a forever
 * observer removed on close.
 */
package com.github.dalbetix.coroutineskit.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.github.dalbetix.coroutineskit.listenerStateFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow

/**
 * The cast is unchecked because value can be null before anything has been set.
 */
@Suppress("UNCHECKED_CAST")
fun <T> LiveData<T>.toStateFlow(): StateFlow<T> {
    return listenerStateFlow(
        { value as T },
        Dispatchers.Main.immediate,
        {
            // The same Observer instance is needed for removeObserver to take effect.
            val observer = Observer<T> { emit(it) }
            observeForever(observer)
            invokeOnClose {
                removeObserver(observer)
            }
        }
    )
}
