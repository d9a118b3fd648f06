/*
 * Wraps a registerEmail reply, where result and error are both nullable.
 */
package com.ralletro.ralletro.network

data class RegEmailResponse(val result: RegEmailResult? = null, val error: String? = null)
