/*
 * Carries one user's account record as immutable values, nesting an OpenAISimilarData for the
 * similar-content details.
 */
package com.ralletro.ralletro.network

/**
 * Only user_id, name, email and movie_points are non-null; every other field may be null and needs
 * checking.
 */
data class UserData(
    val user_id: Long,
    val name: String,
    val email: String,
    val balance: String?,
    val movie_points: Double,
    val vip_iki: String?,
    val vip_type: String?,
    val vip_price: String?,
    val host: String?,
    val country: String?,
    val country_set: String?,
    val banned: String?,
    val hacked: Int?,
    val finish_day: Int?,
    val finish_day_vip: Int?,
    val foto: String?,
    val lastdate: String?,
    val pm_unread: Int?,
    val points_day_sum: Double?,
    val pin_locked: Int?,
    val home_content: String?,
    val openai_similar: Int?,
    val openai_similar_data: OpenAISimilarData?
)
