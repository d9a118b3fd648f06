/*
 * Status check outcome holding a success flag and an optional status string.
 */
package com.ralletro.ralletro.network

data class RegStatusResult(val success: Boolean, val status: String? = null)
