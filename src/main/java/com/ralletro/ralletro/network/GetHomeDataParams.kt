/*
 * Holds the user_id and user_hash pair sent with a home-data request.
 */
package com.ralletro.ralletro.network

data class GetHomeDataParams(
    val user_hash: String,
    val user_id: String
)
