/*
 * Holds the PIN code that LoginPinRequest wraps as its params.
 */
package com.ralletro.ralletro.network

data class LoginPinParams(val pin: String)
