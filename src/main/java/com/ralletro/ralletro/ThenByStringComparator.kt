/*
 * Breaks ties of the primary comparator with natural order, so tied "b" and "a" sort as "a", "b".
 */
package com.ralletro.ralletro

import java.util.Comparator

class ThenByStringComparator(private val primary: Comparator<String>) : Comparator<String> {
        override fun compare(a: String, b: String): Int {
            val cmp = primary.compare(a, b)
            return if (cmp != 0) cmp else compareValues(a, b)
        }
}
