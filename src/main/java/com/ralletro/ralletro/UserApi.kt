/*
 * Sends one authenticated RPC call and turns every outcome into a Reply instead of throwing:
 * missing session, HTTP failure, error envelope, exception or result. call builds the params from
 * the caller's map plus the stored credentials, then unwraps the response's result object. The
 * JsonObject extensions then read fields from the returned data.
 */
package com.ralletro.ralletro

import android.content.Context
import android.util.Log
import com.ralletro.ralletro.network.RetrofitClient
import com.google.gson.JsonObject

/**
 * Wrapper around the RPC-style API (`POST {method, params}`) for user endpoints. Reads
 * `user_id` / `user_hash` from SessionManager itself so callers don't have to.
 *
 * Returns a `Reply` holding the JSON `data` of the RPC envelope plus a success flag,
 * letting call sites stay concise without exception plumbing.
 */
object UserApi {
    data class Reply(val ok: Boolean, val data: JsonObject?, val error: String?)

    suspend fun call(context: Context, method: String, extra: Map<String, Any?> = emptyMap()): Reply {
        val s = SessionManager(context)
        val uid = s.getUserId()?.toString()
        val hash = s.getUserHashValue()
        /**
         * Without stored credentials no request is made, and the error is the literal "login".
         */
        if (uid == null || hash == null) return Reply(false, null, "login")
        val params = HashMap<String, Any?>(extra)
        /**
         * The credentials are written after extra is copied, so any user_id or user_hash the
         * caller passes is overwritten.
         */
        params["user_id"] = uid
        params["user_hash"] = hash
        return try {
            val api = RetrofitClient.getApiService(context)
            val body = mapOf("method" to method, "params" to params)
            val resp = api.callRaw(body)
            val json = resp.body()
            if (!resp.isSuccessful || json == null) {
                Diagnostics.error("api", "$method HTTP ${resp.code()}")
                return Reply(false, null, "HTTP ${resp.code()}")
            }
            if (json.has("error")) {
                Diagnostics.error("api", "$method: ${json.get("error").asString}")
                return Reply(false, null, json.get("error").asString)
            }
            val result = json.getAsJsonObject("result")
            // ok depends only on result.success, so a missing result or a missing success field
            // yields false even on HTTP 200.
            val success = result?.get("success")?.asBoolean == true
            val data = when {
                result == null -> null
                // A nested data object is returned directly. Otherwise, for example when data is
                // an array, the whole result object is returned.
                result.has("data") && result.get("data").isJsonObject -> result.getAsJsonObject("data")
                else -> result
            }
            Reply(success, data, null)
        } catch (e: Exception) {
            // Only the exception class name goes to logcat.
            Log.w("UserApi", "$method failed: ${e.javaClass.simpleName}")
            Diagnostics.error("api", method, e)
            Reply(false, null, e.message ?: e.javaClass.simpleName)
        }
    }

    // Null-safe readers for JsonObject fields.
    fun JsonObject.str(k: String): String? = if (has(k) && !get(k).isJsonNull) get(k).asString else null
    /**
     * A missing or null field reads as 0.0, which cannot be told apart from a stored zero.
     */
    fun JsonObject.num(k: String): Double = if (has(k) && !get(k).isJsonNull) get(k).asDouble else 0.0
    fun JsonObject.bool(k: String): Boolean = has(k) && !get(k).isJsonNull && get(k).asBoolean
}
