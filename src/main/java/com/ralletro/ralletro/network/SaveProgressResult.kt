/*
 * Result of saving progress: a success flag plus a required HashInfo value.
 */
package com.ralletro.ralletro.network

data class SaveProgressResult(
    val success: Boolean,
    val hash: HashInfo
)
