/*
 * Wraps one FilterObjects value, which callers must null-check first.
 */
package com.ralletro.ralletro.network

data class FilterDataContainer(
    val objects: FilterObjects?
)
