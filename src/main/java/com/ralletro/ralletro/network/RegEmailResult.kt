/*
 * Email registration outcome with a poll_secret that may be null.
 */
package com.ralletro.ralletro.network

data class RegEmailResult(val success: Boolean, val poll_secret: String? = null)
