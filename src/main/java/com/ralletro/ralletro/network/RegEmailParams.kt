/*
 * Holds the e-mail address that RegEmailRequest wraps as its params.
 */
package com.ralletro.ralletro.network

data class RegEmailParams(val email: String)
