/*
 * Groups the user_id, password and user_hash sent with a password change.
 */
package com.ralletro.ralletro.network

data class PasswordChangeParams(
    val user_id: String,
    val password: String,
    val user_hash: String
)
