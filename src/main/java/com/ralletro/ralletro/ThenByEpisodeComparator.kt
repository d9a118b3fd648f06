/*
 * Orders download items by the primary comparator, then by episode text on ties.
 */
package com.ralletro.ralletro

import com.ralletro.ralletro.downloads.DownloadItem

import java.util.Comparator

class ThenByEpisodeComparator(
                private val primary: Comparator<DownloadItem>
        ) : Comparator<DownloadItem> {
            override fun compare(a: DownloadItem, b: DownloadItem): Int {
                val cmp = primary.compare(a, b)
                // A null episode counts as "", so it sorts first; text order puts "10" before "2".
                return if (cmp != 0) cmp
                else compareValues(a.episode ?: "", b.episode ?: "")
            }
        }
