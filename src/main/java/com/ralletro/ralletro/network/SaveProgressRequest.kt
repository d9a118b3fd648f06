/*
 * Request envelope whose method name defaults to "saveProgress", wrapping the progress params.
 */
package com.ralletro.ralletro.network

data class SaveProgressRequest(
    val method: String = "saveProgress",
    val params: SaveProgressParams
)
