/*
 * Three checking modes, NONE, SINGLE and MULTIPLE, with no behavior of their own.
 */
package com.ralletro.ralletro

enum class CheckType {
    NONE,
    SINGLE,
    MULTIPLE
}
