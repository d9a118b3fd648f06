/*
 * Request body naming userRegister, wrapping the required RegisterParams fields.
 */
package com.ralletro.ralletro.network

data class RegisterRequest(val method: String = "userRegister", val params: RegisterParams)
