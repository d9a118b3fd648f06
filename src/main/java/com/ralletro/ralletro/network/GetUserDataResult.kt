/*
 * Holds a success flag and user data, where data may be null.
 */
package com.ralletro.ralletro.network

data class GetUserDataResult(
    val success: Boolean,
    val data: UserData?
)
