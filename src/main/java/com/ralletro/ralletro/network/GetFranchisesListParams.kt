/*
 * Parameters for the getCollectionsList call; list_type defaults to franchises and page is a
 * string.
 */
package com.ralletro.ralletro.network

data class GetFranchisesListParams(
    val list_type: String = "franchises",
    val page: String
)
