/*
 * Keeps an ordered list of selected keys in which list position is the priority: toggle adds or
 * removes a key, position reads its rank and list returns a snapshot.
 */
package com.ralletro.ralletro

/**
 * Pure ordered-priority selection model:
 *  - tapping an unselected chip appends it (assigns the next priority);
 *  - tapping a selected chip removes it (later items renumber down, so the
 *    remaining chips get lower numbers);
 *  - chips never selected have no priority.
 * Only keys in [allowed] can ever be selected, and the order is de-duplicated.
 */
class PriorityList(private val allowed: List<String>, initial: List<String>) {

    /**
     * Initial keys outside allowed are dropped, and a repeated key keeps only its first position.
     */
    private val order: MutableList<String> =
        initial.filter { it in allowed }.distinct().toMutableList()

    fun toggle(key: String): Boolean {
        if (key !in allowed) return false
        // Example: with order [a, b, c], toggling b leaves [a, c], so c's position drops from 3 to
        // 2.
        return if (order.remove(key)) {
            false                 // deselected (removed; later ones renumber down)
        } else {
            order.add(key); true  // selected (appended at the next priority)
        }
    }

    /** 1-based priority of [key], or 0 if it has none (not selected). */
    fun position(key: String): Int = order.indexOf(key) + 1

    /**
     * Returns a copy, so callers cannot change order through it.
     */
    fun list(): List<String> = order.toList()

    val isEmpty: Boolean get() = order.isEmpty()
}
