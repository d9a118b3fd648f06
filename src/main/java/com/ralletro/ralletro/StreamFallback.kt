/*
 * Remembers the last stream method seen and can ask the server, through UserApi, to switch the
 * account to proxy_host. Callers record methods with note, test errors with isConnectFailure and
 * call switchToProxy when that returns true. lastMethod is volatile, so every thread sees the
 * latest write.
 */
package com.ralletro.ralletro

import android.content.Context

/**
 * Paskutinio srauto metodo stebėjimas ir atsarginis paskyros perjungimas į
 * "proxy_host" metodą per UserApi (`setStreamMethod`), kai tiesioginis serveris
 * nepasiekiamas.
 */
object StreamFallback {
    /** Paskutinis srautui naudotas metodas (proc. atmintyje). */
    @Volatile var lastMethod: String? = null

    fun note(method: String?) {
        // Null or blank values are ignored, so the last known method is kept.
        if (!method.isNullOrBlank()) lastMethod = method
    }

    /** Ar klaida (tikrinant iki 6 priežasčių grandinės lygių) yra ryšio lygio nesėkmė. */
    fun isConnectFailure(e: Throwable?): Boolean {
        var t = e
        var depth = 0
        // The depth counter allows the error itself plus up to five causes to be tested; SSL
        // errors also count as connection failures.
        while (t != null && depth++ < 6) {
            if (t is java.net.ConnectException || t is java.net.SocketTimeoutException ||
                t is java.net.UnknownHostException || t is java.net.NoRouteToHostException ||
                t is javax.net.ssl.SSLException) return true
            t = t.cause
        }
        return false
    }

    /** Perjungti į proxy_host metodą per UserApi. Grąžina sėkmę; false, jei jau perjungta. */
    suspend fun switchToProxy(ctx: Context): Boolean {
        // When lastMethod is already proxy_host the server is not called; a failed call leaves
        // lastMethod unchanged, so a later call tries again.
        if (lastMethod == "proxy_host") return false
        val r = UserApi.call(ctx, "setStreamMethod",
            mapOf("method" to "proxy_host"))
        Diagnostics.error("stream", "tiesioginis serveris nepasiekiamas, perjungta į " +
                "proxy_host: ok=${r.ok} ${r.error ?: ""}")
        if (r.ok) lastMethod = "proxy_host"
        return r.ok
    }

}
