/*
 * Wraps the reply as an optional result or optional error text.
 */
package com.ralletro.ralletro.network

data class RegConfigResponse(val result: RegConfigResult? = null, val error: String? = null)
