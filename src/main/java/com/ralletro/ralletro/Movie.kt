/*
 * Models a title shown on a card and builds it from two kinds of network records: catalogue items
 * through fromApiItem and progress records through fromProgressData. Catalogue items go through a
 * shared builder that turns the raw language list into a fixed-order display list and turns the
 * two 24h flags into a one-letter badge. Progress records skip those steps and instead convert
 * their time strings into seconds. They return null when the record lacks data, a post_id or a
 * positive total time. A positive totalTime is what MovieCardAdapter uses to pick the
 * continue-watching card.
 */
package com.ralletro.ralletro

import com.ralletro.ralletro.network.MovieApiItem
import com.ralletro.ralletro.network.ProgressData
import com.ralletro.ralletro.network.UserList

data class Movie(
    val id: String, // This can be either a movie ID or a post_id for continue watching items
    val fileId: String? = null, // Holds the file_id for continue watching items
    val title: String,
    val posterUrl: String?,
    val year: String?,
    val imdbRating: String?,
    val seasonCountText: String?,
    val languageCodes: List<String>,
    val type: String?,
    val badge: String?,
    var isFavorited: Boolean = false,
    // Fields specifically for continue watching items
    val currentTime: Float? = null,
    val totalTime: Float? = null,
    val season: String? = null,
    val episode: String? = null,
    val backdropUrl: String? = null
) {
    companion object {
        private val BASE_LANGUAGES = setOf("lt", "en", "ru")
        private val SUB_TO_BASE = mapOf(
            "ltsub" to "lt",
            "ensub" to "en",
            "rusub" to "ru"
        )
        // Desired order for main display
        private val DISPLAY_ORDER = listOf("lt", "ltsub", "en", "ensub", "ru", "rusub")

        /**
         * Trims and lowercases the codes, then drops blanks and duplicates. It keeps every base
         * language and adds a subtitle code only when its base is absent, then returns the
         * survivors in DISPLAY_ORDER. Example: [" EN ", "ensub", "ltsub", "xx"] normalises to en,
         * ensub, ltsub, xx; the first pass keeps en; the second pass skips ensub because en is
         * shown and adds ltsub; the result is [ltsub, en]. Codes outside DISPLAY_ORDER never
         * appear, and a null or empty input gives an empty list.
         */
        private fun getDisplayLanguages(langAll: List<String>?): List<String> {
            if (langAll.isNullOrEmpty()) return emptyList()

            val codes = langAll
                .map { it.trim().lowercase() }
                .filter { it.isNotBlank() }
                .distinct()

            val displayed = mutableSetOf<String>() // Tracks base languages already shown
            val current = mutableListOf<String>()  // Collects codes to be displayed

            // First pass: add base languages if present
            for (code in codes) {
                if (code in BASE_LANGUAGES) {
                    current.add(code)
                    displayed.add(code)
                }
            }

            // Second pass: add sub-languages if their base counterpart isn't already shown
            for (code in codes) {
                val base = SUB_TO_BASE[code]
                if (base != null && base in BASE_LANGUAGES && base !in displayed) {
                    current.add(code)
                    displayed.add(base) // Mark base as displayed
                }
            }

            // Sort according to DISPLAY_ORDER
            return DISPLAY_ORDER.filter { it in current }
        }

        /**
         * New takes precedence over updated, so an item flagged both ways gets "N"; null flags
         * count as false.
         */
        private fun getBadge(is24hNew: Boolean?, is24hUpdated: Boolean?): String? {
            return when {
                is24hNew == true -> "N"
                is24hUpdated == true -> "A"
                else -> null
            }
        }
        
        /**
         * Private helper function to create a Movie object from common data structures
         */
        private fun createMovieFromCommonData(
            id: String,
            title: String?,
            posterUrl: String?,
            year: String?,
            imdbRating: String?,
            seasonCountText: String?,
            type: String?,
            langAll: List<String>?,
            userLists: UserList?,
            is24hNew: Boolean?,
            is24hUpdated: Boolean?
        ): Movie {
            // A missing title falls back to "No Title" and a null user list means not favorited.
            // fileId and the continue-watching fields keep their null defaults, so these items
            // always get the regular card view.
            return Movie(
                id = id,
                title = title ?: "No Title",
                posterUrl = posterUrl,
                year = year,
                imdbRating = imdbRating,
                seasonCountText = seasonCountText,
                languageCodes = getDisplayLanguages(langAll),
                type = type,
                badge = getBadge(is24hNew, is24hUpdated),
                isFavorited = userLists?.favorited ?: false
            )
        }

        // From MovieApiItem
        fun fromApiItem(id: String, apiItem: MovieApiItem): Movie {
            return createMovieFromCommonData(
                id = id,
                title = apiItem.title,
                posterUrl = apiItem.poster_small,
                year = apiItem.metai,
                imdbRating = apiItem.imdb_rating,
                seasonCountText = apiItem.season_count_text,
                type = apiItem.type,
                langAll = apiItem.lang_all,
                userLists = apiItem.user_lists,
                is24hNew = apiItem.is_24h_new,
                is24hUpdated = apiItem.is_24h_updated
            )
        }

        // From ProgressData (for continue watching items)
        fun fromProgressData(progress: ProgressData): Movie? {
            // Either missing field drops the record rather than building a partial item.
            val progressData = progress.progress_data ?: return null
            val postId = progress.post_id ?: return null
            
            // An unparsable now_time becomes 0, so the item is still kept and shows no progress;
            // only the total time decides validity.
            val currentTimeSeconds = timeStringToSeconds(progress.now_time)
            val totalTimeSeconds = timeStringToSeconds(progress.total_time)

            // Skip items without a valid total time
            if (totalTimeSeconds <= 0) return null

            return Movie(
                id = postId, // post_id is used as the primary ID for continue watching
                fileId = progress.file_id, // Store the file_id
                title = progressData.title ?: "No Title",
                posterUrl = progressData.poster,
                year = progressData.metai?.toString(), // metai is Int here
                imdbRating = null,
                seasonCountText = null,
                languageCodes = emptyList(),
                type = progressData.type,
                badge = null,
                isFavorited = false,
                // Properties for continue watching
                currentTime = currentTimeSeconds,
                totalTime = totalTimeSeconds,
                season = progressData.season,
                episode = progressData.episode,
                backdropUrl = progressData.backdrop
            )
        }

        /**
         * Splits on colons and reads two parts as minutes and seconds, or three as hours, minutes
         * and seconds. Any other count, a null string or a blank string gives 0, and a part that
         * fails to parse counts as 0 instead of throwing. Example: "1:02:30" gives 3600 + 120 + 30
         * = 3750; "45:10" gives 2710.
         */
        private fun timeStringToSeconds(timeString: String?): Float {
            if (timeString.isNullOrBlank()) return 0f
            
            val parts = timeString.split(':')
            return when (parts.size) {
                2 -> { // MM:SS
                    val minutes = parts[0].toFloatOrNull() ?: 0f
                    val seconds = parts[1].toFloatOrNull() ?: 0f
                    (minutes * 60) + seconds
                }
                3 -> { // HH:MM:SS
                    val hours = parts[0].toFloatOrNull() ?: 0f
                    val minutes = parts[1].toFloatOrNull() ?: 0f
                    val seconds = parts[2].toFloatOrNull() ?: 0f
                    (hours * 3600) + (minutes * 60) + seconds
                }
                else -> 0f // Invalid format
            }
        }
    }
}
