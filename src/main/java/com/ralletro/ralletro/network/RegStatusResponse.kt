/*
 * Wraps a status reply, where result and error are both nullable.
 */
package com.ralletro.ralletro.network

data class RegStatusResponse(val result: RegStatusResult? = null, val error: String? = null)
