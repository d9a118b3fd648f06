/*
 * Outer seasons reply whose result may be null, unlike the progress reply.
 */
package com.ralletro.ralletro.network

data class GetSeasonsResponse(val result: GetSeasonsResult?)
