/*
 * Parameters for the getFilterData call, with get_structure defaulting to true.
 */
package com.ralletro.ralletro.network

data class GetFilterDataParams(
    val get_structure: Boolean = true
)
