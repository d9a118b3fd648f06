package com.ralletro.ralletro.network

// Request Models for getUserData
data class GetUserDataParams(
    val user_id: String,
    val user_hash: String
)
