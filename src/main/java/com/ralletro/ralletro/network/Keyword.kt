/*
 * Holds a keyword id and name, and each of them may be null.
 */
package com.ralletro.ralletro.network

data class Keyword(
    val id: Int?,
    val name: String?
)
