/*
 * watches successful post responses for two things: a hash rejection error and a new hash under
 * result.hash.value. the stored hash is read before the call proceeds, so a rejection is reported
 * against the value held when this request went out. the body is read once into a string,
 * inspected, and then rebuilt from that string so retrofit can still parse it. both checks run on
 * the same response, so a rejection report comes before any new hash is stored. parse failures are
 * logged and never stop the response from being returned.
 */
package com.ralletro.ralletro.network

import android.util.Log
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

private const val TAG = "TakeHash"

/**
 * okhttp interceptor that extracts hash values from api responses
 *
 * this class watches for post requests to the api and pulls the hash.value out of successful json responses. when it finds a new hash it updates and stores it through retrofitclient. non-post requests pass through untouched
 *
 * usage: add this as an interceptor when building your OkHttpClient instance
 */
class TakeHash : Interceptor {
  
  /**
   * main interceptor method that processes api responses
   *
   * checks if the request is post and the response is successful then reads the json body and pulls hash.value when available. hands any new hash to retrofitclient to update and store. recreates the response with the same body so it goes back to retrofit untouched
   *
   * parameters:
   * @param chain the interceptor chain that lets us see and modify requests and responses
   *
   * @return response with the original body restored so retrofit can still parse it
   *
   * @throws IOException if something goes wrong during the actual network call
   */
  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    
    // Keep the hash we sent on this request (if any) so we can figure out if the server rejected it.
    val sentHash = RetrofitClient.storedHash()
    
    // continue the request chain to retrofit and get the response back
    var response = chain.proceed(request)
    
    // only process post requests that were successful
    if (request.method == "POST" && response.isSuccessful) {
      // the body is only touched on this path, so non-post or unsuccessful responses keep their
      // original stream.
      val body = response.body
      
      if (body != null) {
        // read the raw json string from response body
        val responseBodyString = body.string()
        
        try {
          // parse the json string using google gson library
          val jsonObject = JsonParser.parseString(responseBodyString).asJsonObject
          
          // If the backend says "User Hash check error", treat this specific hash as bad.
          if (jsonObject.has("error") &&
            jsonObject.get("error").isJsonPrimitive &&
            jsonObject.get("error").asString == "User Hash check error"
          ) {
            // sentHash is null when nothing was stored before the call, and it is passed on as is.
            RetrofitClient.onSessionRejected(sentHash)
          }
          
          // navigate through nested json structure: result -> hash -> value
          if (jsonObject.has("result") && jsonObject.get("result").isJsonObject) {
            val resultObject = jsonObject.getAsJsonObject("result")
            
            if (resultObject.has("hash") && resultObject.get("hash").isJsonObject) {
              val hashObject = resultObject.getAsJsonObject("hash")
              
              // extract the hash value and let retrofitclient update and store it
              if (hashObject.has("value") && hashObject.get("value").isJsonPrimitive) {
                // asString also works on a number primitive, so a value like 123 is stored as the
                // text "123".
                val hashValue = hashObject.get("value").asString
                // this runs after any rejection report above, so a response carrying both the
                // error and a new hash first reports the old hash and then stores the new one.
                RetrofitClient.updateAndStoreHash(hashValue)
              }
            }
          }
        } catch (e: JsonSyntaxException) {
          // response was not valid json - this can happen with error pages or empty responses
          Log.w(TAG, "response not valid json ${e.message}")
        } catch (e: Exception) {
          // catch any other unexpected errors during parsing
          Log.e(TAG, "error getting response for hash ${e.message}")
        }
        
        // recreate the response body from the string we read earlier
        // this is necessary because the original response body stream has been consumed
        // by reading it in the try block above, so we rebuild it to return to retrofit
        val newBody = responseBodyString.toResponseBody(body.contentType())
        // newBuilder keeps the status, headers and request, and only the body is replaced, with
        // the original content type reused.
        response = response.newBuilder()
          .body(newBody)
          .build()
      }
    }
    
    // for non-post or failed calls this is the untouched original response.
    return response
  }
}
