package com.ralletro.ralletro

import com.ralletro.ralletro.network.SeasonItem

/**
 * Orders SeasonItem values in ascending order by season, using compareValues.
 */
class SeasonComparator : Comparator<SeasonItem> { override fun compare(a: SeasonItem, b: SeasonItem) = compareValues(a.season, b.season) }
