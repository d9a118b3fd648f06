/*
 * Orders grouped download entries newest first by each group's latest createdAt.
 */
package com.ralletro.ralletro

import com.ralletro.ralletro.downloads.DownloadItem

import java.util.Comparator

class DescendingByLatestCreatedAt : Comparator<Map.Entry<String, Iterable<DownloadItem>>> {
        /**
         * The arguments are swapped to reverse the order; maxOf throws on an empty group.
         */
        override fun compare(
                o: Map.Entry<String, Iterable<DownloadItem>>,
                o1: Map.Entry<String, Iterable<DownloadItem>>
        ): Int =
                compareValues(
                        o1.value.maxOf { it.createdAt },
                        o.value.maxOf { it.createdAt }
                )
}
