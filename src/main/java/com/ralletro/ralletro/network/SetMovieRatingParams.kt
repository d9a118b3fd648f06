package com.ralletro.ralletro.network

// ─── Rating ───────────────────────────────────────────────────────────────────

data class SetMovieRatingParams(
    val rating_value: String,
    val post_id: String,
    val user_id: String,
    val user_hash: String
)
