/*
 * The play lock: set while a player screen is open (also in picture-in-picture, where the lists
 * behind it stay usable), so no second player starts beside it. Listeners (StreamAdapter) are
 * told on every change, on the main thread.
 */
package com.ralletro.ralletro

import android.os.Handler
import android.os.Looper

object PlayGate {
    private val listeners = mutableListOf<() -> Unit>()

    @Volatile var locked = false
        set(value) {
            if (field == value) return
            field = value
            Handler(Looper.getMainLooper()).post { synchronized(listeners) { listeners.toList() }.forEach { it() } }
        }

    fun register(l: () -> Unit) { synchronized(listeners) { listeners.add(l) } }
    fun unregister(l: () -> Unit) { synchronized(listeners) { listeners.remove(l) } }
}
