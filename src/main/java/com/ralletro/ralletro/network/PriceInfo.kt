/*
 * Pairs two required Double prices, play and download, with no defaults.
 */
package com.ralletro.ralletro.network

data class PriceInfo(val play: Double, val download: Double)
