/*
 * Request body naming registerEmailStatus; params carry the required poll_secret.
 */
package com.ralletro.ralletro.network

data class RegStatusRequest(val method: String = "registerEmailStatus", val params: RegStatusParams)
