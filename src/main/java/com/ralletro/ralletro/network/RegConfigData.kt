/*
 * Three required flags and a step count, with no defaults, so every value must be supplied.
 */
package com.ralletro.ralletro.network

data class RegConfigData(
    val wizard: Boolean,
    val paid: Boolean,
    val soft: Boolean,
    val steps: Int,
)
