/*
 * One franchise page result, with a nullable item list and a required integer rows_count.
 */
package com.ralletro.ralletro.network

data class GetFranchisesListResult(
    val success: Boolean,
    val data: List<FranchiseItem>?,
    val rows_count: Int
)
