/*
 * Request body naming registerEmail; callers must supply the RegEmailParams.
 */
package com.ralletro.ralletro.network

data class RegEmailRequest(val method: String = "registerEmail", val params: RegEmailParams)
