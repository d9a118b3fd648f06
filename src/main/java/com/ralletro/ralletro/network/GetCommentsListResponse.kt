/*
 * Comment-list reply that carries a nullable result and a nullable HashInfo.
 */
package com.ralletro.ralletro.network

data class GetCommentsListResponse(
    val result: GetCommentsListResult?,
    val hash: HashInfo?
)
