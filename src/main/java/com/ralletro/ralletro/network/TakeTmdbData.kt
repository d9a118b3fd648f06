/*
 * maps tmdb_data to TmdbData, treating json null or an empty array as no data and parsing an
 * object with a separate plain Gson instance. any other shape fails with JsonParseException, so []
 * gives null while [1] throws.
 */
package com.ralletro.ralletro.network

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

// deserializer to handle tmdb_data which can be empty array or object
class TakeTmdbData : JsonDeserializer<TmdbData> {
  /**
   * a fresh Gson has no adapters registered, so parsing here never routes back into this
   * deserializer, and nested types like Credits are parsed with default rules.
   */
  private val defaultGson = Gson() // avoid recursion
  override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TmdbData? {
    if (json == null || json.isJsonNull) return null
    return when {
      json.isJsonArray -> {
        // handle empty array
        val array = json.asJsonArray
        if (array.size() == 0) null
        else throw JsonParseException("unexpected tmdb_data array: $array")
      }
      json.isJsonObject -> {
        // handle normal object using default deserialization
        try {
          defaultGson.fromJson(json, TmdbData::class.java)
        } catch (e: Exception) {
          throw JsonParseException("failed to deserialize TmdbData: $json", e)
        }
      }
      else -> throw JsonParseException("unexpected type for tmdb_data: $json")
    }
  }
}
