/*
 * The host's part of per-app languages (registered in robolectric.properties): Robolectric's
 * LocaleManager only stores the app's locales, while the platform also applies them to the app's
 * configuration, so that its resources read in the chosen language. This shadow does both.
 */
package com.ralletro.ralletro

import android.app.LocaleManager
import android.os.LocaleList
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLocaleManager

@Implements(value = LocaleManager::class, minSdk = 33)
class HostLocaleManager : ShadowLocaleManager() {
    @Implementation
    override fun setApplicationLocales(appPackageName: String, locales: LocaleList) {
        super.setApplicationLocales(appPackageName, locales)
        RuntimeEnvironment.setQualifiers("+" + locales.toLanguageTags())
    }
}
