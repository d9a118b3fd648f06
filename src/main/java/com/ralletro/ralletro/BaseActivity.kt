/*
 * Base activity that installs the shared base layout right after the themed superclass's onCreate.
 */
package com.ralletro.ralletro

import android.os.Bundle

abstract class BaseActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
    }

}
