/*
 * Robolectric tests for the coroutine helpers. The lifecycle and LiveData cases start collecting
 * on Dispatchers.Unconfined, so the subscription exists before the state is changed. They then
 * check that take(2) sees the old and new values and that ending collection removes the observer.
 */
package com.github.dalbetix.coroutineskit.lifecycle

import androidx.lifecycle.*
import com.github.dalbetix.coroutineskit.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JobsTest {
    @Test
    fun withContextOrRun() = runBlocking(CoroutineName("caller")) {
        // With a null context the launched child inherits the caller's CoroutineName. The job must
        // also be complete once the call returns.
        assertTrue(withContextOrRun(null) { launch { assertEquals("caller", coroutineContext[CoroutineName]!!.name) } }.isCompleted)
    }

    @Test
    fun listenerStateFlow() = runBlocking { assertEquals(2, listenerStateFlow({ 1 }, null) { emit(2) }.first()) }

    @Test
    fun isAtLeast() = runBlocking {
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this) }
        // A new LifecycleRegistry is below STARTED, so false is collected before RESUMED produces
        // true.
        val got = async(Dispatchers.Unconfined) { owner.isAtLeast(Lifecycle.State.STARTED).take(2).toList() }
        owner.lifecycle.currentState = Lifecycle.State.RESUMED
        assertEquals(listOf(false, true), got.await())
        // Zero observers shows the listener was removed once take(2) stopped collecting.
        assertEquals(0, owner.lifecycle.observerCount)
    }

    @Test
    fun toStateFlow() = runBlocking {
        val data = MutableLiveData("a")
        val got = async(Dispatchers.Unconfined) { data.toStateFlow().take(2).toList() }
        data.value = "b"
        assertEquals(listOf("a", "b"), got.await())
        assertFalse(data.hasObservers())
    }
}
