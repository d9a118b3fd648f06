/*
 * Screen shown when the device has no network: a message and a Retry button that starts the app
 * over from the splash once a network is back. isOnline is the connectivity check the splash
 * makes before anything else.
 */
package com.ralletro.ralletro

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Button
import android.widget.Toast

class OfflineActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline)
        findViewById<Button>(R.id.offlineRetry).setOnClickListener {
            if (isOnline(this)) {
                startActivity(Intent(this, SplashActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            } else {
                Toast.makeText(this, R.string.offline_still, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        @Suppress("DEPRECATION")
        fun isOnline(ctx: Context): Boolean {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return cm.activeNetworkInfo?.isConnected == true
        }
    }
}
