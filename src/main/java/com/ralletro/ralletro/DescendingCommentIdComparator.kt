/*
 * Orders strings by numeric value, largest first; non-numeric strings count as zero, and
 * non-String elements make the cast throw.
 */
package com.ralletro.ralletro

import java.util.Comparator

class DescendingCommentIdComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return (b as String).toLongOrNull().let { id ->
            id ?: 0L
        }.compareTo((a as String).toLongOrNull().let { id -> id ?: 0L })
    }
}
