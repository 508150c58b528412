/*
 * Application class marked for Hilt, which generates the Hilt_IptvApplication base class that
 * starts dependency injection for the app.
 */
package com.talrenor

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class IptvApplication : Hilt_IptvApplication()
