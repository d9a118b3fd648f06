/*
 * Holds a success flag and an optional RegConfigData payload, null by default.
 */
package com.ralletro.ralletro.network

data class RegConfigResult(val success: Boolean, val data: RegConfigData? = null)
