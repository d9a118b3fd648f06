/*
 * An OkHttp interceptor that rewrites JSON POST bodies, adding the app version, app type and
 * language to their "params" object before the request goes on. The body is copied into a buffer,
 * parsed, edited in place, serialised again with the given Gson and swapped into a rebuilt
 * request. When KidsLock is enabled, content calls also get an age group. Any failure in this path
 * sends the original request unchanged.
 */
package com.ralletro.ralletro.network

import android.content.Context
import android.util.Log
import com.ralletro.ralletro.KidsLock
import com.ralletro.ralletro.utils.SetLanguage
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

class AddParams(
    private val context: Context,
    private val appVersion: String,
    private val gson: Gson
) : Interceptor {

    private val TAG = "AddParams"

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // Requests with no body, and any non-POST request, pass straight through untouched.
        val body = request.body ?: return chain.proceed(request)
        if (request.method != "POST") return chain.proceed(request)

        val contentType = body.contentType()
        // A body with no declared content type is still treated as JSON and edited; only an
        // explicit non-json subtype is skipped.
        if (contentType != null && !contentType.subtype.contains("json", true)) {
            return chain.proceed(request)
        }

        try {
            val buffer = Buffer()
            body.writeTo(buffer)
            val bodyString = buffer.readUtf8()
            if (bodyString.isNotEmpty()) {
                // A body that is not a JSON object makes this throw, which the catch turns into
                // sending the original request.
                val json = JsonParser.parseString(bodyString).asJsonObject
                if (json.has("params") && json["params"].isJsonObject) {
                    val params = json.getAsJsonObject("params")

                    // The stored language wins; if it is blank, a device locale of lt gives "lt"
                    // and any other gives "en".
                    val langCode = SetLanguage.getStoredLanguage(context).ifBlank {
                        if (Locale.getDefault().language == "lt") "lt" else "en"
                    }

                    // Bendri laukai
                    params.addProperty("app_version", appVersion)
                    params.addProperty("app_type", TYPE_MOBILE_ANDROID)
                    params.addProperty("lang", langCode)

                    // Vaikų spyna: įrašyti kids parametrą tik dirbant su kontentu
                    if (KidsLock.enabled) {
                        // A missing or null method gives an empty string, so no kids field is
                        // added.
                        val method = if (json.has("method") && !json["method"].isJsonNull)
                            json["method"].asString else ""
                        when (method) {
                            "getMovieList", "getMovieData", "getDownloadPlan" -> {
                                params.addProperty("kids", KidsLock.ageGroup(context))
                            }
                        }
                    }

                    val newJson = gson.toJson(json)
                    // The new body always carries the json media type with utf-8, whatever the
                    // original content type was, and the request is rebuilt as POST.
                    val newBody = newJson.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                    request = request.newBuilder().post(newBody).build()
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "Nepavyko pakeisti body")
        }

        return chain.proceed(request)
    }

    companion object {
        private const val TYPE_MOBILE_ANDROID = "mobile_android"
    }
}
