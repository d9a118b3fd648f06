/*
 * Request body naming getRegistrationConfig, with an empty params map by default.
 */
package com.ralletro.ralletro.network

data class RegConfigRequest(val method: String = "getRegistrationConfig", val params: Map<String,String> = emptyMap())
