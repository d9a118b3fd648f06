/*
 * Holds the poll_secret string that RegStatusRequest sends as its params.
 */
package com.ralletro.ralletro.network

data class RegStatusParams(val poll_secret: String)
