/*
 * Params element type T varies per use; all fields nullable.
 */
package com.ralletro.ralletro.network

data class FilterObjectDetail<T>(
    val params: List<T>?,
    val join: String?,
    val select: String?,
    val labels: Map<String, String>? = null // Опциональное поле
)
