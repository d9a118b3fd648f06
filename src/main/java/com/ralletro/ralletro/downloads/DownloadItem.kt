/*
 * Holds one download's metadata and live byte counters, and derives display values from them: an
 * episode label, a clamped percent, whether the download is still active, and an averaged percent
 * across a group. Status is a plain string that the getters compare against the companion
 * constants.
 */
package com.ralletro.ralletro.downloads

/**
 * One row in the downloads list. Progress fields are mutated live as the download runs.
 */
data class DownloadItem(
    val fileId: String,
    val postId: String,
    var title: String = "",
    var year: String? = null,
    var imdb: String? = null,
    var genres: String? = null,
    var poster: String? = null,
    var season: String? = null,
    var episode: String? = null,
    var quality: String? = null,
    var lang: String? = null,
    var status: String = STATUS_QUEUED,
    var bytesDone: Long = 0L,
    var bytesTotal: Long = 0L,
    var path: String? = null,
    var link: String? = null,
    var error: String? = null,
    var maxPoints: Double? = null,
    var packTitle: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
) {
    /**
     * A blank season or episode, or season "0", means this is not an episode, so episodeLabel
     * stays empty.
     */
    val isEpisode: Boolean get() = !episode.isNullOrBlank() && !season.isNullOrBlank() && season != "0"
    val episodeLabel: String get() = if (isEpisode) "$season$episode" else ""

    /**
     * Integer division, so 512 of 2048 bytes gives 25; a zero total gives 0 instead of dividing by
     * zero.
     */
    val percent: Int get() = if (bytesTotal > 0) ((bytesDone * 100 / bytesTotal).toInt().coerceIn(0, 100)) else 0

    /**
     * Paused, completed and failed items all count as inactive.
     */
    val isActive: Boolean get() = status == STATUS_QUEUED || status == STATUS_DOWNLOADING

    companion object {
        const val STATUS_QUEUED = "queued"
        const val STATUS_DOWNLOADING = "downloading"
        const val STATUS_PAUSED = "paused"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAILED = "failed"

        /** Combined percent over several items: failed items don't count as progress. */
        fun aggregatePercent(items: List<DownloadItem>): Int {
            if (items.isEmpty()) return 0
            var sum = 0.0
            for (it in items) {
                // A completed item counts as full even if its byte counters never reached the
                // total.
                sum += when (it.status) {
                    STATUS_COMPLETED -> 1.0
                    STATUS_FAILED -> 0.0
                    else -> it.percent / 100.0
                }
            }
            // For example, one completed item and one failed item average to 50.
            return (sum * 100 / items.size).toInt().coerceIn(0, 100)
        }
    }
}
