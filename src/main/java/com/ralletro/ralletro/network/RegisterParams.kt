/*
 * Parameters for userRegister; poll_secret defaults to null when left out.
 */
package com.ralletro.ralletro.network

data class RegisterParams(val username: String, val password: String, val email: String, val poll_secret: String? = null)
