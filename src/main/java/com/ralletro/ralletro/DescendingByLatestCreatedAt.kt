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
                a: Map.Entry<String, Iterable<DownloadItem>>,
                b: Map.Entry<String, Iterable<DownloadItem>>
        ): Int =
                compareValues(
                        b.value.maxOf { it.createdAt },
                        a.value.maxOf { it.createdAt }
                )
}
