/*
 * Carries one required integer count, cnt_users, which has no default value.
 */
package com.ralletro.ralletro.network

data class LiveChatInfo(
    val cnt_users: Int
)
