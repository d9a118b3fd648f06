/*
 * Watches the device's default network for the whole process. When a network comes back, queued
 * downloads that were waiting for it are started again through DownloadService.
 */
package com.ralletro.ralletro

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.content.Context
import com.ralletro.ralletro.downloads.DownloadRepository
import com.ralletro.ralletro.downloads.DownloadService

object NetworkWatcher {
    private var started = false

    fun start(app: Application) {
        if (started) return
        started = true
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                DownloadRepository.init(app)
                if (DownloadRepository.nextQueued() != null) {
                    DownloadService.start(app)
                }
            }
        })
    }
}
