/*
 * Home-data result with a success flag, a HomeDataItem list and HashInfo, none of them nullable.
 */
package com.ralletro.ralletro.network

data class GetHomeDataResult(
    val success: Boolean,
    val data: List<HomeDataItem>,
    val hash: HashInfo
)
