/*
 * Holds the username or e-mail address that PasswordRemindRequest wraps as its params.
 */
package com.ralletro.ralletro.network

data class PasswordRemindParams(val identifier: String)
