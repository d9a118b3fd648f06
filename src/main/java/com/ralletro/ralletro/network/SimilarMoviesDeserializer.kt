/*
 * turns a similar-movies payload into a list of MovieApiItem, accepting either an object whose
 * values are items or a plain array. null input or any other json shape gives an empty list
 * instead of an error, so callers always get a list back.
 */
package com.ralletro.ralletro.network

import android.util.Log
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class SimilarMoviesDeserializer : JsonDeserializer<List<MovieApiItem>> {
  
  private val TAG = "Deserializer"
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext?
  ): List<MovieApiItem> {
    
    if (json == null || json.isJsonNull) {
      Log.w(TAG, "received null json, returning empty list")
      return emptyList()
    }
    
    // handle json object keyed by id: collect each object value as an item
    if (json.isJsonObject) {
      Log.d(TAG, "json is object, getting keys")
      val result = mutableListOf<MovieApiItem>()
      val jsonObject = json.asJsonObject
      
      for ((key, value) in jsonObject.entrySet()) {
        // non-object values are skipped without logging, as is everything when context is null, so
        // an entry like "count": 5 adds nothing.
        if (value.isJsonObject && context != null) {
          try {
            val item = context.deserialize<MovieApiItem>(value,
              MovieApiItem::class.java)
            result.add(item)
            Log.d(TAG, "got item id from object key")
          } catch (e: JsonParseException) {
            Log.e(TAG, "error deserializing item with key $key", e)
          }
        }
      }
      
      Log.d(TAG, "object deserialization done, total: ${result.size}")
      return result
    }
    
    // handle json array with default parsing
    if (json.isJsonArray) {
      Log.d(TAG, "json array, using default parser")
      // a null context gives an empty list here instead of throwing.
      return context?.deserialize(json, typeOfT) ?: emptyList()
    }
    
    // handle unexpected json types
    Log.e(TAG, "unexpected json type: ${json.javaClass.simpleName} returning empty list")
    return emptyList()
  }
}
